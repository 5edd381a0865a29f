/*
 * Imports a fixed-width archive of 1900-character records into the current Modello's declaration.
 * preload checks the file without storing anything: that it exists and is readable, its size and
 * line lengths, an opening A record whose supply code acceptFornitura admits, and one B record
 * ahead of any data record. load then reads the file in 1900-byte blocks. The B record sets or
 * checks the declarant, and each accepted data record goes through importRecord and then
 * parseRecord into the declaration. Errors are reported through the Trace, and reading ends once
 * the return code reaches 16; the protected methods with empty bodies are called at fixed points
 * of load and do nothing here.
 */
package zallavo.IDAC.struct;

import it.zallavo.entrate.sco.common.v3.Assistenza;
import it.zallavo.entrate.sco.common.v3.BaseTelem;
import it.zallavo.entrate.sco.common.v3.Modello;
import it.zallavo.entrate.sco.common.v3.Trace;
import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.resources.v3.RecordParser;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JProgressBar;

public class DataImport extends DiaRecorder {
    
    /**
     * Shared by all instances and reset by each constructor; while it is true, the loops of both
     * load and preload stop before their next record.
     */
    public static boolean cancelled = false;
    protected String codFornitura;
    protected String dichFileName;
    protected String fileName;
    String errMsg;
    public boolean[] hasRecordStudi = {false, false, false};
    /**
     * Filled only through markAsInvalid and returned as it is by getInvalidQM.
     */
    private Vector<String> invalidQM = new Vector<>();
    protected Component progressDisplay = null;
    protected Trace t = null;

    public DataImport(String fileName, Modello modello, Trace trace) {
        this(fileName, modello, trace, true);
    }

    /**
     * With writeLog false the DiaRecorder gets a null log path, otherwise import.log under the
     * application path. errMsg is the prefix put before every error message that load returns.
     */
    public DataImport(String fileName, Modello modello, Trace trace, boolean writeLog) {
        super(modello, writeLog ? App.ABSOLUTE_PATH + App.PATH + "import.log" : null);
        this.fileName = fileName;
        this.errMsg = "Impossibile interpretare il contenuto dell'archivio '" + fileName + "'.\n";
        this.t = trace;
        cancelled = false;
    }
    
    /**
     * The result depends only on codFornitura and the selected model: the code must equal the
     * model type followed by the year.
     */
    protected boolean acceptFornitura(boolean isNewDich) {
        return codFornitura.equals(App.TIPO_MODELLO[Controller.selectedModello] + App.ANNO);
    }
    
    /**
     * Linear search of the record types listed for the selected model; load skips types that are
     * not listed, and preload does not check their order.
     */
    protected boolean acceptRecord(char tipoRec) {
        for (int i = 0; i < App.TIPI_RECORD[Controller.selectedModello].length; i++)
            if (App.TIPI_RECORD[Controller.selectedModello][i] == tipoRec)
                return true;
        return false;
    }

    protected void addImportedData() {
        
    }
    
    protected void dichMapping() {
        
    }
    
    public String getCodFornitura() {
        return codFornitura;
    }
    
    public String getDichFileName() {
        return dichFileName;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public Vector<String> getInvalidQM() {
        return invalidQM;
    }
    
    public Component getProgressDisplay() {
        return progressDisplay;
    }
    
    protected String getResRecB() {
        return codFornitura;
    }

    /**
     * Checks the fixed head of a data record before its fields are parsed. Characters 1–16 must
     * hold the codice fiscale from record B, and characters 17–24 must hold a numeric module
     * number other than all zeros. Each failing check overwrites retMsg, so the last one wins;
     * "00000000" passes the numeric test and is caught by the next one. An empty return means the
     * record was parsed.
     */
    protected String importRecord(String record, int rc, int contatoreRecord)
    throws FileNotFoundException, IOException {
        String retMsg = new String();
        boolean fl_carica = true;
        String codFisc = this.modello.BS(2);
        String CFCurrRec = record.substring(1, 17).trim();

        if (!codFisc.trim().equals(CFCurrRec)) {
            rc = this.t.DIA(rc, 16, codFisc, "1035", "", CFCurrRec, "");
            fl_carica = false;
            retMsg =
                "Codice Fiscale dichiarante del record " + contatoreRecord +
                " diverso da quello indicato nel record di tipo 'B'";
        }

        if (!Util.isNumericoAssoluto(record.substring(17, 25))) {
            rc = this.t.DIA(rc, 16, codFisc, "1034", "", record.substring(17, 25), "");
            retMsg = "Progressivo modulo del record " + contatoreRecord + " non numerico";
            fl_carica = false;
        }

        if (record.substring(17, 25).equals("00000000")) {
            rc = this.t.DIA(rc, 16, codFisc, "1034", "", record.substring(17, 25), "");
            retMsg =
                "Progressivo modulo del record " + contatoreRecord +
                " assente";
            fl_carica = false;
        }

        if (fl_carica)
            rc = Util.aggRc(rc, parseRecord(record));
        
	    return retMsg;
    }

    public void initializeImportedTrees() {
        
    }

    /**
     * Reads the whole archive and, when no error message results, hands the model over: for a new
     * declaration record B and the declaration go to the Controller, otherwise addImportedData is
     * called. Returns an empty string on success, or errMsg plus the reason. An exception from
     * reading or closing is rethrown only after the file and log are closed and the application
     * state is reset.
     */
    public String load(boolean isNewDich) throws Exception {

        FileInputStream fileIn=null;
        String rigaString;
        byte[] rigaByte;
        int i = 0;
        int rc = 0;
        String retMsg = new String();
        int contatoreRecord = 0;
        Exception rethrowError = null;

        // Set for the duration of the import and put back to 0 in the finally block, whatever
        // happens.
        App.getWindow().t.getInf().currentSystem = 3;
        this.t.setDataImporter(this);
        BaseTelem.getInstance().getControlli(this.modello.TIPO_MODELLO, this.modello.ANNO);
        try
        {
        	rigaByte = new byte[1900];
            rigaString = "";

            // Blocks are read raw, not by line, so record boundaries come only from the 1900-byte
            // size that preload checked; the bytes are decoded with the platform default charset.
            fileIn = new FileInputStream(this.fileName);
            i = fileIn.read(rigaByte);
            rigaString = new String(rigaByte);
            contatoreRecord++;
            // Stops at the first read that does not return 1900 (read returns -1 at end of file),
            // when rc reaches 16, or on cancel. Example: a 5700-byte file gives three full blocks,
            // and the fourth read returns -1.
            while (i == 1900 && rc < 16 && !cancelled)
            {
                // The bar receives the 1-based number of the block being handled.
                if (this.progressDisplay != null && this.progressDisplay instanceof JProgressBar)
                    ((JProgressBar) this.progressDisplay).setValue(contatoreRecord);
                // Dispatch on the record type in the first character; A records carry nothing load
                // needs, since preload already took the supply code from them.
                switch (rigaString.charAt(0)) {
                    case 'A':
                    	break;
                    	
                    case 'B':
                    	
                        // Anonymous subclass so every value read from record B comes back trimmed.
                        RecordParser recB = new RecordParser(rigaString)
                            {
                                private static final long serialVersionUID = 5125438447193084733L;

                                @Override
                                protected Object createValue(String value) {
                                    return ((String)super.createValue(value)).trim();
                                }
                            };
                        
                        // The field layout comes from a resource named after the supply code, e.g.
                        // an archive coded UPF05 reads UPF05_recb.res.
                        recB.load(getResRecB() + "_recb" + ".res");
                        // A new declaration takes a copy of the file's record B. An existing one
                        // keeps the Controller's record B and only checks that its field 2, the
                        // value importRecord compares as codice fiscale, matches the file's.
                        if (isNewDich) {
                            this.modello.setRecordB((RecordParser)recB.clone());
                        }
                        else {
                            this.modello.setRecordB(App.getController().getRecordB());
                            if (!recB.prendiValore(2).equals(this.modello.BS(2))) {
                                rc = this.t.DIA(rc, 16, this.modello.BS(2).trim(), "1048", "", "", "");
                                retMsg = this.errMsg + "L'archivio selezionato non contiene dati relativi al dichiarante";
                                // This break leaves only the switch; the loop goes on unless DIA
                                // has raised rc to 16.
                                break;
                            }
                        }
                        
                    	// Checked after either branch, so it also applies to the Controller's
                    	// record B; an empty or all-zero value is reported with 1014.
                    	if (this.modello.BS(2).trim().length() == 0 ||
                    		this.modello.BS(2).trim().equals("00000000000")) {
                    		retMsg = this.errMsg + "Codice Fiscale del dichiarante assente";
                            rc = this.t.DIA(rc, 16, "", "1014", "", "", "");
                            break;
                    	}
                    	
                        this.dichFileName = this.modello.BS(2).trim();
                        break;
                    
                    default:
                        // Types not accepted for the selected model are passed over without a
                        // message.
                        if (acceptRecord(rigaString.charAt(0))) {
                            String recErrMsg = importRecord(rigaString, rc, contatoreRecord);

                            // importRecord works on a copy of rc: a record it rejects (level 16)
                            // ends the loop here. Field errors of parseRecord are logged and the import goes on.
                            if (recErrMsg.length() != 0) {
                                retMsg = this.errMsg + recErrMsg;
                                rc = Util.aggRc(rc, 16);
                            }
                        }
                        break;
                }

                rigaByte = null;
                rigaByte = new byte[1900];
                i = fileIn.read(rigaByte);
                rigaString = new String(rigaByte);
                contatoreRecord++;
            }
            
            // Any message, even one set while reading record B, skips the hand-over, so nothing
            // from a rejected archive reaches the Controller.
            if (retMsg.length() == 0) {
				if (isNewDich) {
                    // With the intermediary profile on, the data is remapped and the intermediary
                    // section of record B is rewritten from the Controller's profile before the
                    // hand-over; the cast requires the model to be an Assistenza here.
                    if (App.profiloEnabled) {
                        dichMapping();
                        updateCodComuneCatast();
                        ProfiloIntermediario pi = App.getController().getProfiloIntermediario();
                        String[] datiInterm = {pi.tipoFornitore, pi.cf, pi.ncaf, "", "", pi.campoPrivacyCF};
                        ((Assistenza) this.modello).resetSezioneIntermediario(this.modello.getRecordB(), datiInterm);
                    }
                
                    App.getController().setRecordB(this.modello.getRecordB());
                    App.getController().setDichiarazione(this.modello.getDichiarazione());
				}
				else {
					addImportedData();
				}
			}
        } catch (Exception e) {
        	// Kept so the finally block can close the file and log before rethrowing it.
        	rethrowError = e; 
            e.printStackTrace();
		} finally {
            try {
            	if (fileIn != null)
            		fileIn.close();
				// Closes the recorder's log output as well; a failure in either close replaces any
				// earlier exception.
				this.visual.getBufferedOutput().close();
			} catch (IOException e) {
				rethrowError = e;
				e.printStackTrace();
			}
            App.getWindow().t.getInf().currentSystem = 0;
            if (rethrowError != null)
            	throw rethrowError;
        }

        return retMsg;
    }
    
    @Override
    public void markAsInvalid(String quadroModulo) {
        if (!this.invalidQM.contains(quadroModulo))
            this.invalidQM.addElement(quadroModulo);
    }

    /**
     * Writes the fields of one data record into the declaration and returns the code chained
     * through DIA. Each key is the field's 8 characters plus the record's 8-character module
     * number, so the same field in different modules stays separate. Example: field AB001002 in
     * module 00000003 is stored as AB00100200000003.
     */
    protected int parseRecord(String record)
        throws FileNotFoundException, IOException {

        // Data fields start after the 89-character fixed head.
        int lfissa = 89;
        String codiceDa6, codice, valore;
        int rc = 0;
        int i, j, tipoControllo;

        String currQuadro, currModulo;

        currModulo = record.substring(17, 25);
        i = lfissa;
        j = 0;
        // after the fixed part: up to 75 fields of 8-char code plus 16-char value
        while (i < 1900 && j < 75) {
            currQuadro = record.substring(i, i + 2);
            codiceDa6 = currQuadro + record.substring(i + 2, i + 5) +
                record.substring(i + 5, i + 8);
            codice = codiceDa6 + currModulo;

            valore = record.substring(i + 8, i + 24).trim();

            // A slot blank in both code and value is padding and is skipped.
            if (codiceDa6.trim().length() != 0 || valore.trim().length() != 0) {

                if (this.modello.getDichiarazione().esisteCampo(codice)) {

                    // A value starting with '+' after trimming continues an existing field: the
                    // text after the '+' is appended to what is stored. Any other repeat of a
                    // field is reported with 1022, and the stored value is kept.
                    if (valore.startsWith("+")) {
                        valore = this.modello.getDichiarazione().prendiValoreCampo(codice) +
                            valore.substring(1);
                        this.modello.getDichiarazione().scriviValoreCampo(codice, valore);
                    }
                    else {

                        rc = this.t.DIA(rc, 16, this.modello.BS(2),
                            "1022", "", codice, "", 0.0, new String());
                    }
                }

                else {
                    // A new field is stored only if the controls know its format and its middle
                    // three characters are not XXX; otherwise it is reported with 1024 and
                    // dropped.
                    tipoControllo = this.modello.getControlli().getFormato(codiceDa6);
                    if (tipoControllo == -1 || codiceDa6.substring(2, 5).equals("XXX")) {
                        rc = this.t.DIA(rc, 16, this.modello.BS(2),
                            "1024", "", codice, "", 0.0, new String());
                    }
                    else {
                        this.modello.getDichiarazione().scriviValoreCampo(codice, valore);
                    }
                }
            }

            i += 24;
            j++;
        }
        return rc;
    }

    /**
     * Checks the archive without touching the model and returns an empty string when it may be
     * loaded, otherwise the first problem found. The file is opened twice: once for the supply
     * code, which decides whether the size rule applies, and once to walk the records.
     */
    public String preload(boolean isNewDich) {
        File file;
        FileReader fr;
        BufferedReader br;
        String strMsg = new String();
        String strLine;
        int recProg;
        boolean foundB = false;
        String errMsg = "Impossibile interpretare il contenuto dell'archivio '" +
                        fileName + "'.\n";
        
        file = new File(this.fileName);
        
        if (!file.exists()) {
            strMsg = "L'archivio '" + this.fileName + "' \u00e8 inesistente.";
        }
		else {
	           if (!file.canRead()) {
				strMsg =
				    "Impossibile leggere l'archivio '" + this.fileName + "'.\nIl file \u00e8 probabilmente in uso da un'altra applicazione.";
	           }
			else {
	            try {
					fr = new FileReader(file);
					br = new BufferedReader(fr);
					strLine = br.readLine();
		           // The code is needed before the size check, because UPF05 archives are exempt
		           // from it. An empty file or a shorter first line has none.
		           this.codFornitura = strLine != null && strLine.length() >= 20 ? strLine.substring(15, 20) : "";
	               br.close();
				} catch (IOException ex) {
	                strMsg = "Errore durante la lettura del file '" + this.fileName + "':";
	                ex.printStackTrace();
				}
				
	            // Example: 3800 bytes passes, while 3801 fails unless the code is UPF05.
	            if ((file.length() % 1900L != 0L)
	            		&& !"UPF05".equals(this.codFornitura)) {
	                strMsg = errMsg + "La dimensione dell'archivio selezionato non \u00e8 un multiplo di 1900 caratteri.";
	            }
				else {
	                try {
						fr = new FileReader(file);
						br = new BufferedReader(fr);
		               strLine = br.readLine();
	                   if (strLine == null || !strLine.startsWith("A"))
		                    strMsg = errMsg + "Primo record della fornitura diverso dal tipo Record A.";
		               else {
                           this.codFornitura = strLine.substring(15, 20);
		            	
						   if (!acceptFornitura(isNewDich))
					           strMsg = errMsg + "La funzione non pu\u00f2 essere utilizzata per l'archivio selezionato.";
		                   else {
		                       recProg = 1;
                               // Only the first problem is reported. A message set in the body
                               // ends the loop at the next test, after one more line has been
                               // read.
                               while ((strLine = br.readLine()) != null && strMsg.length() == 0 && !cancelled) {
							       recProg++;
							
							       // readLine drops the line end, so a 1900-character record
							       // ending in a two-character line end such as CR LF reads as
							       // 1898. Under UPF06, lines of any other length are skipped
							       // unchecked; under any other code they stop the check.
							       if (strLine.length() != 1898) {
								       if (!this.codFornitura.equals("UPF06")) {
									       strMsg = errMsg + "Presenza di record con lunghezza diversa da 1900 caratteri.";
									       continue;
								       }
			            		       System.out.println("Sto leggendo un record dic precompilata del 2006 lungo: " + strLine.length() + " byte");
			            		       continue;
							       }
					                    
							       switch ((strLine.charAt(0))) {
								       case 'A':
									       // recProg is 1 for the first line and is raised before
									       // this test, so any A after the first line is an error.
									       if (recProg > 1)
										       strMsg = errMsg + "Presenza di pi\u00f9 record di testa della fornitura (Record A).";
									       break;
							
								       case 'B':
									       // Only one B is allowed, and it must come before any
									       // data record of an accepted type; types that are not
									       // accepted are not checked for order.
									       if (foundB)
										       strMsg = errMsg + "L'archivio selezionato contiene pi\u00f9 di una dichiarazione.";
									       else
										       foundB = true;
									       break;
								
								       default:
									       if (acceptRecord(strLine.charAt(0)) &&
										       !foundB) {
										       strMsg = errMsg + "Errore nella sequenza dei tipi record.";
									       }
									       break;
							       }
		                       }
		                   }
		               }
	                   fr.close();
					} catch (IOException ex) {
	                    strMsg = "Errore durante la lettura del file '" + this.fileName + "':";
	                    ex.printStackTrace();
					}
				}
			}
		}

        return strMsg;
    }
    
    public void setDichFileName(String newValue) {
        this.dichFileName = newValue;
    }

    public void setProgressDisplay(Component newValue) {
        this.progressDisplay = newValue;
    }
    
    /**
     * Called by load just before the intermediary section is reset; does nothing here.
     */
    protected void updateCodComuneCatast() { }
}
