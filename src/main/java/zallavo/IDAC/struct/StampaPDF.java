package zallavo.IDAC.struct;

import zallavo.IDAC.gui.MainWin;
import zallavo.IDAC.print.PuntamentiPDF;
import zallavo.IDAC.print.QuadriStampa;
import zallavo.IDAC.print.RigaPDF;
import zallavo.IDAC.print.VectorQuadri;
import zallavo.IDAC.resources.LoadGenericResources;

import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Campo;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;
import it.zallavo.entrate.sfe.logging.AssistenzaLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public abstract class StampaPDF
{

	/**
	 * PAGINA_PRIMA and PAGINA_CONTINUAZIONE share the values 0 and 1 with SOLO_CODFISC_PICCOLO and
	 * PROGCOMUNIC_CF_GRANDE, so a topPosition result cannot tell them apart.
	 */
	protected final int PAGINA_PRIMA = 0;
	protected final int PAGINA_CONTINUAZIONE = 1;

	/**
	 * topPosition returns the 'codice' numbers from the properties file's 'pdf' elements
	 * unchanged, alongside these codes.
	 */
	protected final int SOLO_CODFISC_PICCOLO 		 = 0;
	protected final int PROGCOMUNIC_CF_GRANDE 		 = 1;
	protected final int CF_PROGCERTIF_PICCOLO 		 = 2;
	protected final int MOD_CODFISC_GRANDE 			 = 3;
	protected final int SOLO_CODFISC_GRANDE 		 = 4;
	protected final int SOLO_PROTOCOLLO				 = 5;
	protected final int MOD_CODFISC_PICCOLO 		 = 6;
	protected final int SOLO_CODFISC_PICCOLO_DESTRA  = 7;
	protected final int DATI_RECORD_B				 = 8;
	protected final int SENZA_INTESTAZIONE           = 9;
	
	protected final int IVA_BASE = 60;
	protected VectorQuadri quadriStampa = null;
	private PuntamentiPDF fieldPuntamenti = new PuntamentiPDF();
	
	/**
	 * Questa classe serve per stabilire in che modo vanno stampate le intestazioni
	 * dei modelli di stampa nella prima pagina. In genere nella prima pagina si 
	 * scrive il codice fiscale e il protocollo, alcuni Modelli di stampa richiedono
	 * di scrivere ancheil modulo attuale.
	 * @see #topPosition 
	 * @see #intestazioneParticolareCodici
	 * @see #intestazioneParticolareQuadri
	 */
	public class IntestazioniParticolari
	{
		/**
		 * Each entry is stored as "pdf*codice" and split at the first '*'. A pdf name must not
		 * contain '*', and codice must parse as an int; a missing codice attribute is stored as
		 * "null", and getCodice then throws.
		 */
		private Vector<String> pdfCodici = new Vector<String>();
		public void add(String pdf, String codice)
		{
			pdfCodici.addElement(pdf+"*"+codice);
		}
		public String getPdf(int i)
		{
			String appo = pdfCodici.elementAt(i);
			return appo.substring(0,appo.indexOf("*"));
		}
		public int getCodice(int i)
		{
			String appo = pdfCodici.elementAt(i);
			return Integer.parseInt(appo.substring(appo.indexOf("*")+1,appo.length()));
		}
		public int getSize() 
		{
			return pdfCodici.size();
		}
	}
	protected IntestazioniParticolari intPar = new IntestazioniParticolari();
	/**
	 * Nome del file contente le propietà che determinano in che modo uno o più
	 * modelli di stampa  va in pasto alla classe di stampa
	 * @see #readXML
	 * @see #printProperties
	 */
	protected String printProperties="printProperties";
	protected String[] intestazioneParticolareQuadri = new String[0];
	protected  int[] intestazioneParticolareCodici = new int[0];
	protected  String[] quadriPerQuadro = new String[0];
	protected  String[] quadriPerModulo = new String[0];
	protected  String[] nomiPuntamenti = new String[0];
	private String[] puntamentiDaCancellare= new String[0];
	private String[] codiciCampoIntegrativa=new String[0];
	protected String[][] gruppiTxT = new String[0][0];
	protected int cont$File=0;
	protected String keyGruppiTxt="MODULO";
	protected PdfLib printManager = null;

	protected void aggiungiPuntamenti(RecordParser recB) 
	{

		// Each configured file is read from the current model's quadri folder and merged into the
		// same puntamenti set.
		for(int i=0; i < nomiPuntamenti.length;i++)    
			riempiPuntamenti(App.QUADRI_DIR[Controller.selectedModello]+nomiPuntamenti[i]);

		if(dicIsIntegrativa(recB)) cambiaPuntamenti();
	}

	protected void cambiaPuntamenti()
	{
		try
		{
			// For an integrativa, the listed codes are re-added with type "SX", so trattamento
			// prints them as plain text. Any exception stops the loop, and later codes keep their
			// type.
			for(int i=0; i<codiciCampoIntegrativa.length;i++)
			{
				RigaPDF rigaPDF=getPuntamenti().restituisciRiga(codiciCampoIntegrativa[i]);
				rigaPDF.setTipologia("SX");
				getPuntamenti().addElementSort(rigaPDF);
			}
		}
		catch(Exception e)
		{
			AssistenzaLogger.warning("Attenzione errore Stampa Integrativa.",e);
		}
	}
	protected boolean dicIsIntegrativa(RecordParser recB)
	{
		  // Always false here, so cambiaPuntamenti runs only where this method is overridden.
		  return false;
	}
	
	protected void cancellaPuntamentiNonNecessari(boolean stampaInvio)
	{
		// The cancellaCodici codes are dropped when this is not the print for sending, or when the
		// profile has tipoFornitore "10". The profile is read only in the sending case.
		if(
		  	 !stampaInvio ||
		  	 ((ProfiloIntermediario)App.getWindow().persistentData.elementAt(1)).tipoFornitore.equals("10") 	
		  ) 
		{
			for(int i=0; i<puntamentiDaCancellare.length;i++)
			{
				getPuntamenti().eliminaCodice(puntamentiDaCancellare[i]);
			}
		}
	}

	/**
	 * Piazza sul template la X nelle caselle da spuntare.
	 * <br>
	 * <b>Precondizioni:</b><br>
	 * Nessuna
	 * <br>
	 * <b>Postcondizioni:</b><br>
	 * tutte le caselle IVA devono essere spuntate<br>
	 * 
	 * @param campo codice del campo
	 * @param valore sequenza di codici quadro di due caratteri
	 * @param pagina pagina di stampa
	 */
	private void caselleIva(String campo, String valore, int pagina)
	{
			if (campo.startsWith("V1"))
			{
				 
					
				// The value is a run of two-character quadro codes, and each code ticks the box
				// found under it: "VAVB" ticks VA and VB. An odd trailing character is ignored,
				// and only field codes starting with "V1" are handled.
				for (int p=0; p < valore.trim().length()-1; p=p+2)
				{
					String quadro = valore.substring(p,p+2);
					if (valore.indexOf(quadro)>=0)
					{
						RigaPDF riga = getPuntamenti().restituisciRiga(campo,quadro);
						if (riga != null)
						{

							int f=riga.getFontSize();
							int x=riga.getX();
							int y=riga.getY();
							printManager.printText(pagina,x,y,"X",f);
						}
					}							
				}				
			}

		}

	private void cb(String campo, String valore, int pagina)
	{
			// Only "1" and "C" tick the box. The field must have a row, since there is no null
			// check or catch here.
			if (valore.equals("1") || valore.equals("C"))
			{
									
				RigaPDF riga=getPuntamenti().restituisciRiga(campo);
				int f=riga.getFontSize();
				int x=riga.getX();
				int y=riga.getY();
				printManager.printText(pagina,x,y,"X",f);

			}

	}

	private void cf(String campo, String valore,int pagina)
	{
						
			RigaPDF riga = getPuntamenti().restituisciRiga(campo);
			int f=riga.getFontSize();
			int x=riga.getX();
			int y=riga.getY();
			String c_f ="";
			// A space goes between characters so each one lands in its own box: "ABC" prints "A B
			// C".
			for (int i=0; i<valore.length(); i++)
			{
				c_f = c_f + valore.charAt(i) + " ";
			}
			printManager.printText(pagina,x,y,c_f.trim(),f);
	}

	protected VectorQuadri	createQuadriList(Dichiarazione dic)
	{
		// Pages are added in output order: the anagrafica, then each per-quadro quadro for every
		// module where it exists, then the per-module quadri module by module. The top quadro for
		// module 1 comes last and is always added.
		StampaFactory sf= new StampaFactory();
		sf.setGruppi(this.gruppiTxT);
		sf.setGruppiPer(keyGruppiTxt);
		//pagine anagrafiche (max 1 modulo anagrafico)
		sf.addQuadriStampa("AN","DatiAnagrafici",1);

		//Pagine Quadri (1 quadro può comprendere più pagine)
		for (int y=0; y<quadriPerQuadro.length; y++)
		{
			String quadro=quadriPerQuadro[y];
			int maxModuli=dic.maxModuliDaQuadro(quadro);
			for(int i=1;i<=maxModuli;i++)
			{

				if(dic.esisteQuadroModulo(quadro,Util.formNum(8,i)))
				{
					sf.addQuadriStampa(quadro,quadro,i);
				}
			}
		}
		//Pagine top moduli
		int maxModuli = dic.maxModuli();
		for(int i=1;i<=maxModuli;i++)
		{
			boolean flagVLSez2=false;
			for (int y=0; y<quadriPerModulo.length; y++)
			{
				String quadro;
				// Both VL sections are checked as quadro "VL". Once any quadro has been added for
				// the current module, a later VL section entry is added without checking the
				// declaration.
				if (quadriPerModulo[y].equals("VLsez1") || quadriPerModulo[y].equals("VLsez2")) quadro = "VL";
				else quadro = quadriPerModulo[y];
				if((quadro.equals("VL") && flagVLSez2) || dic.esisteQuadroModulo(quadro,Util.formNum(8,i)))
				{
					sf.addQuadriStampa(quadriPerModulo[y],quadriPerModulo[y],i);
					flagVLSez2=true;
				}
			}
		}
		//Pagina Table Quadro dove c'è la protocollazione (max 1 )
		sf.addQuadriStampa(App.TOP_QUADRO[Controller.selectedModello],App.TOP_QUADRO[Controller.selectedModello],1);
		System.out.println("VECT="+sf.quadri);
		return sf.quadri;
	}

	public VectorQuadri	createQuadriList(String[] quadriSelected,Dichiarazione dic)
	{
		// Parses the properties first, so quadriPerQuadro and quadriPerModulo come from the
		// current model.
		readXML();
		StampaFactory sf= new StampaFactory();
		
		// Qualora si voglia che siano stampati dei gruppi di moduli in un unico file di stampa
		// setGruppi indica dove leggere i file. In particolare ocorre specificare la casella da cui derivano
		// e se quel file viene letto solo se la casella ha quel valore o è diverso da quel valore
		sf.setGruppi(this.gruppiTxT);
		sf.setGruppiPer(this.keyGruppiTxt);
	
		//pagine anagrafiche (max 1 modulo anagrafico)
		String quadroperQuadro="";
		// The anagrafica is printed only when it is the first selected quadro.
		boolean esisteQuadroInQuadri=false;
		// si controlla solo il primo quadro selezionato
		if( quadriSelected.length > 0 && quadriSelected[0].equals("AN") )
		{
			sf.addQuadriStampa("AN","DatiAnagrafici",1);
		}

		//Pagine Quadri (1 quadro può comprendere più pagine)
		//cerco i quadri che devo stampare
		for (int y=0; y<quadriPerQuadro.length; y++)
		{
			for (int j=0; j<quadriSelected.length; j++)
			{
				if(quadriPerQuadro[y].equals(quadriSelected[j]))
				{					
					quadroperQuadro=quadriPerQuadro[y];
					esisteQuadroInQuadri=true;
					break;
				}
			}			
			int maxModuli=dic.maxModuliDaQuadro(quadroperQuadro);
			for(int numModulo=1;numModulo<=maxModuli;numModulo++)
			{
				
				// The top quadro is skipped here; only the last loop adds it, for module 1.
				if(esisteQuadroInQuadri && dic.esisteQuadroModulo(quadroperQuadro,Util.formNum(8,numModulo)) && !quadroperQuadro.equals(App.TOP_QUADRO[Controller.selectedModello]))
				{
					sf.addQuadriStampa(quadroperQuadro,quadroperQuadro,numModulo);
				}
				
			}			
		    esisteQuadroInQuadri=false;
		}
		

		
		Vector<String> v1=new Vector<String>();
		for (int y=0; y<quadriSelected.length;y++)
		{
			for (int j=0; j<quadriPerModulo.length; j++)
			{
				if(quadriSelected[y].equals(quadriPerModulo[j]))
				{					
					v1.addElement(quadriSelected[y]);
					break;
				}
			}

		}
		
		//Pagine top moduli
		
		for(int numModulo=1; numModulo<=dic.maxModuli();numModulo++)
		{	
			for (int countQuadri=0;countQuadri<quadriPerModulo.length;countQuadri++ )
			{
				String quadro=quadriPerModulo[countQuadri];
				// At most one per-module quadro is added for each module: the first in
				// quadriPerModulo order that is both selected and present.
				if(dic.esisteQuadroModulo(quadro,Util.formNum(8,numModulo)) && v1.contains(quadro))
				{
					sf.addQuadriStampa(quadro,quadro,numModulo);
					break;
				}
			}
		}


		//Pagina Table Quadro dove c'è la protocollazione (max 1 )

		for (int y=0; y<quadriSelected.length; y++)
		{
			if( quadriSelected[y].equals(App.TOP_QUADRO[Controller.selectedModello]) 
				&& 
				dic.esisteQuadroModulo(App.TOP_QUADRO[Controller.selectedModello],Util.formNum(8,1)))
			{	
					sf.addQuadriStampa(App.TOP_QUADRO[Controller.selectedModello],App.TOP_QUADRO[Controller.selectedModello],1);				
			}
			
		}
		v1.removeAllElements();
		System.out.println("VECT="+sf.quadri);
		return sf.quadri;
	}

	/**
	 * Stampa le informazioni personalizzate nella prima pagina.
	 * 
	 * @param recB record con i dati di intestazione
	 */
	protected abstract void datiIntestazione(RecordParser recB);

	private void dt(String campo, String valore, int pagina) 
	{
		try
		{
			RigaPDF riga = getPuntamenti().restituisciRiga(campo);
			int f=riga.getFontSize();

			String gg="";
			String mm="";
			String aa="";
			String pr="";
			// The length selects the layout. Six characters are MMAAAA, four are GGMM, and
			// anything else is GGMMAAAA followed by an optional progressive: "12345678" gives gg
			// "12", mm "34", aa "5678" and pr "". Any other value shorter than 8 characters
			// throws, and nothing prints.
			if (valore.length()==6)
			{
				mm = valore.substring(0,2);
				aa = valore.substring(2,valore.length());
			} else
				if (valore.length()==4)
			{		
				gg = valore.substring(0,2);
				mm = valore.substring(2,valore.length());
			} else
			{
				gg = valore.substring(0,2);
				mm = valore.substring(2,4);
				aa = valore.substring(4,8);
				pr = valore.substring(8,valore.length());
			}
			riga = getPuntamenti().restituisciRiga(campo,"GG");
			int x=0;
			int y=0;
			if (riga != null)
			{
				x=riga.getX();
				y=riga.getY();
				printManager.printText(pagina,x,y,gg,f);
			}
			riga = getPuntamenti().restituisciRiga(campo,"MM");
			if (riga != null)
			{
				x=riga.getX();
				y=riga.getY();
				printManager.printText(pagina,x,y,mm,f);
			}
			
			riga = getPuntamenti().restituisciRiga(campo,"AAAA");
			if (riga != null)
			{
			   x=riga.getX();
			   y=riga.getY();
			   printManager.printText(pagina,x,y,aa,f);
			}
	
			// AAA prints the last three year digits and AA the last two. When aa is empty, as with
			// 4-character values, these positions throw and the catch skips the positions after
			// them.
			riga = getPuntamenti().restituisciRiga(campo,"AAA");
			if (riga != null)
			{
			  x=riga.getX();
			  y=riga.getY();
			  printManager.printText(pagina,x,y,aa.substring(1,aa.length()),f);
			}
		
			riga = getPuntamenti().restituisciRiga(campo,"AA");
			if (riga != null)
			{
				x=riga.getX();
				y=riga.getY();
				printManager.printText(pagina,x,y,aa.substring(2,aa.length()),f);
			}
			
			riga = getPuntamenti().restituisciRiga(campo,"PROG");
			if (riga != null)
			{
				x=riga.getX();
				y=riga.getY();
				printManager.printText(pagina,x,y,pr,f);
			}
		}
		catch(Exception e){}
	}
	
	
	private void dtl(String campo, String valore,int pagina)
	{
		RigaPDF riga=getPuntamenti().restituisciRiga(campo);
		int f=riga.getFontSize();
		int x=riga.getX();
		int y=riga.getY();
		// Needs at least 8 characters: "12345678" prints as "12/34/5678". A shorter value throws,
		// and there is no catch here.
		printManager.printText(pagina,x,y,valore.substring(0,2) +"/"+ valore.substring(2,4) +"/"+ valore.substring(4,8),f);
	}
	
	
	private void dts(String campo, String valore, int pagina)
	{
		try
		{
			RigaPDF riga = getPuntamenti().restituisciRiga(campo);
			int f=riga.getFontSize();

			// Needs at least 8 characters, and each part gets a space after every digit: "12"
			// becomes "1 2 ". A missing "G G" or "M M" position ends the method through the catch.
			String gg = valore.substring(0,2);
			String g_g ="";
			for (int i=0; i<gg.length(); i++)
			{
				g_g = g_g + gg.charAt(i) + " ";
			}

			String mm = valore.substring(2,4);
			String m_m ="";
			for (int i=0; i<mm.length(); i++)
			{
				m_m = m_m + mm.charAt(i) + " ";
			}

			String aa = valore.substring(4,8);
			String a_a ="";
			for (int i=0; i<aa.length(); i++)
			{
				a_a = a_a + aa.charAt(i) + " ";
			}


			riga = getPuntamenti().restituisciRiga(campo,"G G");
			int x=riga.getX();
			int y=riga.getY();
			printManager.printText(pagina,x,y,g_g,f);

			riga = getPuntamenti().restituisciRiga(campo,"M M");
			x=riga.getX();
			y=riga.getY();
			printManager.printText(pagina,x,y,m_m,f);


			riga = getPuntamenti().restituisciRiga(campo,"A A");
			x=riga.getX();
			y=riga.getY();
			if (riga != null)
			{
				printManager.printText(pagina,x,y,a_a,f);
			}
		}
		catch(Exception e){}
	}
	
	
	public int eseguiStampa(RecordParser recB,Dichiarazione dic,String nomeFile)
	{
		return eseguiStampa(recB,dic,nomeFile,false);
	}


	/**
	 * Esegue la stampa del modello di stampa scelto.
	 * <br>
	 * <b>Precondizioni:</b><br>
	 * Preselezionato il modello di stampa su "Controller.selectedModello"<br>
	 * <br>
	 * <b>Postcondizioni:</b><br>
	 * Vengono resi pronti inizialmente le risorse necessarie alla stampa, quindi si
	 * inizia a stampare ogni pontamento su ciascuna delle pagine presenti su "pagine".
	 *  Viene visualizato un messagio specifico in caso di errore.
	 * 
	 * @param recB record di configurazione dei dati di intestazione
	 * @param dic dichiarazione da stampare
	 * @param nomeFile nome del modello di stampa iniziale
	 * @param stampaInvio indica se si tratta della stampa per l'invio
	 * @return 0 se la stampa è andata a buon fine, 16 se la generazione del pdf è fallita,
	 *         8 se l'apertura del file prodotto è fallita
	 */
	@Deprecated
	public int eseguiStampa(RecordParser recB,Dichiarazione dic,String nomeFile, boolean stampaInvio)
	{
		// Runs only when no quadri list has been set. createQuadriList(String[], ...) parses the
		// properties itself.
		if (quadriStampa==null)
		{
			readXML(); 
		}
		// Rebuilt from intPar on every call, so the arrays reflect every 'pdf' element parsed so
		// far.
		intestazioneParticolareQuadri = new String[intPar.getSize()];
		intestazioneParticolareCodici = new int[intPar.getSize()];
		for (int y=0; y<intPar.getSize(); y++)
		{
			intestazioneParticolareCodici[y] = intPar.getCodice(y);
			intestazioneParticolareQuadri[y] = intPar.getPdf(y);
		}
		
		if (quadriStampa==null)
		{
			quadriStampa = createQuadriList(dic);
		}

		String fileout = generaNomeFileOut(recB);
		// sede del file risultante nella cartella 
		//     .../IDAC/stampe/
		File dir = new File(App.ABSOLUTE_PATH+"stampe");
		// mkdir creates only the stampe folder, so ABSOLUTE_PATH must already exist; its result is
		// not checked.
		if(!dir.exists() || !dir.isDirectory())
		{
				dir.mkdir();
		}

		try
		{

			// leggo i puntamenti
			aggiungiPuntamenti(recB);
			// Deletion runs after loading, so codes from the puntamenti files can be removed,
			// including those switched to "SX" for an integrativa. Both steps must finish before
			// makeStampa looks up positions.
			cancellaPuntamentiNonNecessari(stampaInvio);
			// stampo
			makeStampa(nomeFile,fileout,quadriStampa,dic,recB, stampaInvio);
		}
		catch (Exception e)
		{
			System.out.println("Errore Stampa: " + e.getMessage());
			e.printStackTrace();

			MainWin.showMsgDialog("Errore di Stampa. Controllare che il file di stampa non sia aperto.","Errore di Stampa");
			// 16 means the PDF was not produced; 8 below means it was produced but the command
			// opening it failed.
			return 16;
		}
		try
		{
			// mando a stampare
			System.out.println("stampe"+File.separator+fileout);
			System.out.println("....Fine Stampa");

			App.getWindow().executeCommand("stampe"+File.separator+fileout);
			return 0;
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			if (e.getMessage().length()>20 && e.getMessage().equals("Unable to write PDF file."))
			{
				MainWin.showMsgDialog("Stampa non possibile per errore in scrittura!" +
						" \n(Controllare che la stampa precedente non sia ancora aperta)","Errore di Stampa");
			}
			else
			{
				MainWin.showMsgDialog(e.getMessage(),"Errore di Stampa");
			}

			return 8;
		}
	}

	private void figlio(String campo, String valore, int pagina) 
	{
		try
		{	
			RigaPDF riga = getPuntamenti().restituisciRiga(campo);
			int f=riga.getFontSize();

			// The font comes from the field's own row, and the value picks which box gets the X. A
			// value with no row leaves the box empty through the catch.
			riga = getPuntamenti().restituisciRiga(campo, valore);
			int x=riga.getX();
			int y=riga.getY();
			printManager.printText(pagina,x,y,"X",f);
		}
		catch(Exception e){}
	}
	
	
	private void firma(String campo, String valore, int pagina) {


			RigaPDF riga = getPuntamenti().restituisciRiga(campo);
			int f=riga.getFontSize();
			int x=riga.getX();
			int y=riga.getY();
			String firma = "";
			// Any value other than "1" prints an empty string.
			if (valore.trim().equals("1"))
			{
				firma = "APPOSTA FIRMA";
			}
			printManager.printText(pagina,x,y,firma,f);
	}

	
	private void gc(String campo, String valore, String tipo, int pagina)
	{
		try
		{
			for(int i=0; i<valore.length(); i++)
			{

				RigaPDF riga = getPuntamenti().restituisciRiga(campo);
				int f=riga.getFontSize();

				int casella = i + 1; 

				// Each '1' at position i ticks the position "GC"+(i+1), so "0101" ticks GC2 and
				// GC4.
				if (valore.charAt(casella-1)=='1')
				{
					riga = getPuntamenti().restituisciRiga(campo,"GC" + casella);
					int x=riga.getX();
					int y=riga.getY();
					printManager.printText(pagina,x,y,"X",f);
				}
			}
		}
		catch(Exception e){}
	}
	
	
	private void gcb(String campo, String valore,int pagina)
	{
		try
		{
			RigaPDF riga = getPuntamenti().restituisciRiga(campo);
			int f=riga.getFontSize();

			riga = getPuntamenti().restituisciRiga(campo, valore);
			int x=riga.getX();
			int y=riga.getY();


			printManager.printText(pagina,x,y,"X",f);
		}
		catch(Exception e){}
	}
	
	
	protected String generaNomeFileOut(RecordParser recB) 
	{
			// The same record B field 2, model and year always give the same name, so each print
			// overwrites the previous file. If that file is still open elsewhere, the write fails,
			// which is what the error dialogs point to.
			return recB.prendiValore(2).trim()+ "_"+ App.TIPO_MODELLO[Controller.selectedModello]+ App.ANNO +".pdf" ;
	}
	
	
	protected PuntamentiPDF getPuntamenti()
	{
		return fieldPuntamenti ;
	}

	/**
	 * Questo metodo esegue un comando di sistema e ne attende la terminazione.
	 * <br>
	 * <b>Precondizioni:</b><br>
	 * Nessuna
	 * <br>
	 * <b>Postcondizioni:</b><br>
	 * viene eseguito il comando di sistema "np" specificato come parametro.
	 * Quindi ritorna un intero relativo all'esito del'esecuzione
	 * 
	 * @param np Comando di sistema da eseguire. 
	 * @return il codice di uscita del comando, -1111 se non è stato possibile avviarlo,
	 *         0 se l'attesa è stata interrotta
	 */
	public static int handleExt(String np)
	{
		Process p = null;
		boolean ex = false;
		try
		{
			Runtime r = Runtime.getRuntime();
			p = r.exec(np);
			ex = true;
		}
		catch (Exception e)
		{
			ex = false;
			return -1111;
		}
		if (ex)
		{
			try
			{
				// Blocks the calling thread until the process ends, and a return of 0 may mean
				// either success or an interrupted wait.
				int exitCode = p.waitFor();
				p.destroy();
				return exitCode;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Viene chiamato durante il parsing del file di configurazione della stampa
	 * per ogni elemento xml incontrato; esegue il parsing delle informazioni
	 * contenute in "attributes", alla ricerca delle informazioni utili alla
	 * configurazione della stampa. 
	 * <br>
	 * <b>Precondizioni:</b><br>
	 * Ricezioni dei comandi di xml
	 * <br>
	 * <b>Postcondizioni:</b><br>
	 * Le informazioni contenute vengono summite alle varie strutture dati su cui
	 * trovano memorizzazione
	 * 
	 * @param name nome dell'elemento xml
	 * @param attributes attributi dell'elemento
	 */
	private void initProperties(String name, Attributes attributes)
	{
		String[] appo = null;
		String key = "";
		if (name.equals("quadri"))
		{
			key = attributes.getValue("quadriPerQuadro");
			if (key!=null)
			{
				// (char) 42 is '*'. Each attribute replaces the previous array rather than adding
				// to it.
				appo = tokenizePropertyValue(key, (char) 42);
				quadriPerQuadro = new String[appo.length];
				System.arraycopy( appo, 0, quadriPerQuadro, 0, appo.length);
				appo = null;
			}
			key = attributes.getValue("quadriPerModulo");
			if (key!=null)
			{
				appo = tokenizePropertyValue(key, (char) 42);
				quadriPerModulo = new String[appo.length];
				System.arraycopy( appo, 0, quadriPerModulo, 0, appo.length);
				appo = null;
			}
		} else
		if (name.equals("gruppi"))
		{
			key = attributes.getValue("gruppiTxt");
			String[] arrayString=null;
			// Groups are separated by '-' and the items within a group by '*', so "A*B-C" gives
			// {{"A","B"},{"C"}}. A missing gruppiTxt attribute throws, which ends the whole parse
			// in readXML.
			appo = tokenizePropertyValue(key, (char) 45);
			gruppiTxT = new String[appo.length][];
			for(int i=0;i<appo.length;i++)
			{
				arrayString = tokenizePropertyValue(appo[i], (char) 42);
				gruppiTxT[i] = new String[arrayString.length];
				for (int y=0;y<arrayString.length; y++)
					gruppiTxT[i][y] = arrayString[y];
				arrayString=null;
			}
		} else
		if (name.equals("puntamenti"))
		{
			// nomefile is required: without it the tokenizer throws and the parse stops.
			// cancellaCodici and codiciIntegrativa are optional.
			key = attributes.getValue("nomefile");
			appo = tokenizePropertyValue(key, (char) 42);
			nomiPuntamenti = new String[appo.length];
			System.arraycopy( appo, 0, nomiPuntamenti, 0, appo.length);
			appo = null;
			key = attributes.getValue("cancellaCodici");
			if (key!=null)
			{
				appo = tokenizePropertyValue(key, (char) 42);
				puntamentiDaCancellare = new String[appo.length];				
				System.arraycopy( appo, 0, puntamentiDaCancellare, 0, appo.length);
				appo = null;
			}
			key = attributes.getValue("codiciIntegrativa");
			if (key!=null)
			{
				appo = tokenizePropertyValue(key, (char) 42);
				codiciCampoIntegrativa = new String[appo.length];				
				System.arraycopy( appo, 0, codiciCampoIntegrativa, 0, appo.length);
				appo = null;
			}
		} else
		if (name.equals("pdf"))
			intPar.add(attributes.getValue("nome"),attributes.getValue("codice"));
	}

	protected boolean isZero(String s)
	{
		// An empty string counts as zero; "0,00" does not, because of the comma.
		for (int i=0;i<s.length(); i++)
		{
			if (s.charAt(i)!='0')
				return false;
		}
		return true;
	}

	protected Vector<String> ligthParseScript(Vector<String> campi,String fileName)
	{

		// Record B field 11 equal to "1" marks a riservata declaration; without a controller, the
		// declaration counts as not riservata.
		boolean isRiservata= App.getController()==null?
																										 false:
																										 App.getController().getRecordB().prendiValore(11).equals("1");
		String line;
		BufferedReader in = null;
		try
		{
			LoadGenericResources lgr = new LoadGenericResources();
			System.out.println("File name script x lightParseScript:" + fileName);


			in = new BufferedReader(new InputStreamReader(lgr.load(fileName),"UTF-8"));
			boolean isStampa = true;
			while((line = in.readLine()) != null)
			{
				// Estraggo il comando dalla linea
				String comando = parseComando(line);

				// Lines between InizioNoStampa and FineNoStampa add nothing. The markers
				// themselves need a '(' to be recognised as commands.
				if (comando.equals("InizioNoStampa")) isStampa = false;

				if (comando.equals("FineNoStampa")) isStampa = true;


				// Lines without '(' are skipped, blank lines included.
				if (comando.equals("EMPTY"))
				{
					continue;
				}
				// Ne estraggo i parametri
				String parametri = parseParameters(line);
				// Eseguo il comando
				if (isStampa)
				{
					if (comando.equals("CampoInput")||
						 comando.equals("CampoInputML")||
							comando.equals("ComboInputML")||
							comando.equals("CampoDataML")||
							comando.equals("CampoOutputML")||
							comando.equals("SingleCheckPannelloML")||
						 comando.equals("CampoOutput")||
							comando.equals("CampoOutputNoCalcolati")||
						 comando.equals("ComboInput")||
							comando.equals("RadioPannello")||
							comando.equals("CheckPannello")||
							comando.equals("CampoData")||
							comando.equals("CampoDataInput")||
							comando.equals("CampoDataOutput")||
							comando.equals("CampoDoppio")||
							comando.equals("SingleRadio")||
							comando.equals("CampiStampa")||
							comando.equals("ComboEdit")||
							comando.equals("CFAnagrafica")||
							comando.equals("CampoText")||
							comando.equals("InputText")
							)
					{
						StringTokenizer st = new StringTokenizer(parametri, ";");
						String campo = st.nextToken();
						// Only the first ';'-separated parameter, the field code, is kept; codes
						// starting with '^' are left out.
						if (campo.charAt(0)!='^') campi.addElement(campo);
					} else
						if (comando.equals("NextPage"))
					{
						// "*" is the page-break marker that makeStampa consumes. NextPageRis adds
						// it only for riservata declarations, and NextPageNonRis only for the
						// others.
						campi.addElement("*");
					} else
						if (comando.equals("NextPageRis"))
					{
						if(!isRiservata)
						{
							System.out.println("Caso Non Riservata");
						}
						else
						{
							campi.addElement("*");
						}
					} else
						if (comando.equals("NextPageNonRis"))
						{
						if(!isRiservata)
						{
							campi.addElement("*");
						}
						else
						{
							System.out.println("Caso Riservata");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Errore in ligthParseScript");
		}
		finally
		{
			try { if (in != null) in.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		return campi;
	}

	protected void addBozzaText(int pagina)
	{
		// Position and size are fixed and do not depend on the template layout.
		printManager.addBozza(pagina,140f,250f,"B O Z Z A",  100);
	}
	
	private void numeroPerfetto(String campo,String valore, int pagina)
	{
		RigaPDF riga = getPuntamenti().restituisciRiga(campo);
		String tipocampo = riga.getTipologia();
		int f=riga.getFontSize();
		int x=riga.getX();
		int y=riga.getY();
		
		int l=valore.length();		
		
		// The type code carries the alignment at index 3 ('D' for right, 'S' for left) and the
		// maximum digit count as a single digit at index 5. A code shorter than 6 characters
		// throws.
		String allineamento = tipocampo.substring(3, 4);
		int numeroDelleCifre = Integer.parseInt(tipocampo.substring(5,6));

		// Right alignment moves x left by (int)(f/1.8) per digit, then adds 3. With f=10 the step
		// is 5, so 4 digits give x-17. At most numeroDelleCifre digits are counted.
		if (allineamento.equals("D"))
		{
			if (numeroDelleCifre<valore.length())
				x = x - ((int) (((double)f)/1.8))*numeroDelleCifre + 3;
			else
				x = x - ((int) (((double)f)/1.8))*l + 3;
			
		}
		
		// An over-long value keeps its last digits when right-aligned and its first digits when
		// left-aligned; any other alignment prints it whole.
		if (numeroDelleCifre<
					valore.length())
		{					
			if (allineamento.equals("D"))
			{
				valore = valore.substring(valore.length()-numeroDelleCifre,valore.length());
			} 
			else if (allineamento.equals("S"))
				valore = valore.substring(0,numeroDelleCifre);
		}
		printManager.printText(pagina,x,y,valore,f);
		
	
}

	protected String parseComando(String line)
	{
		// Returns the trimmed text before the first '(': "CampoInput (AB;1)" gives "CampoInput".
		if (line.indexOf("(")>-1)
			return line.substring(0,line.indexOf("(")).trim();
		else
			return "EMPTY";
	}

	protected String parseParameters(String line)
	{
		if (line.trim().equals("")) return "";
		// Returns the text between the first and second '(' minus its last character, expected to
		// be ')': "CampoInput(AB;1)" gives "AB;1". A further '(' in the line cuts the parameters
		// there.
		StringTokenizer st = new StringTokenizer(line,"(");
		st.nextToken();
		String out = st.nextToken();
		if (out==null) return "";
		return out.substring(0, out.length()-1);
	}

	/**
	 * Stampa la Categoria di Impresa.
	 * <br>
	 * <b>Precondizioni:</b><br>
	 * Nessuna
	 * <br>
	 * <b>Postcondizioni:</b><br>
	 * I valori 1, 2 e 3 vengono stampati come X, P e M; gli altri valori
	 * vengono stampati così come sono
	 * 
	 * @param campo codice del campo
	 * @param valore valore del campo
	 * @param pagina pagina di stampa
	 */
	private void piccoleMedieImprese(String campo, String valore,int pagina)
	{
			
			
			RigaPDF riga = getPuntamenti().restituisciRiga(campo);
			int f=riga.getFontSize();
			int x=riga.getX();
			int y=riga.getY();
			if (valore.trim().equals("1"))
				valore = "X";
			else if (valore.trim().equals("2"))
				valore = "P";
			else if (valore.trim().equals("3"))
				valore = "M";
			printManager.printText(pagina,x,y,valore,f);
		

	}

	/**
	 * Riempie l'oggetto puntamenti con tutti i record contenuti sul file
	 * "fileName" recuperandoli dal file  di configurazione.
	 * <br>
	 * <b>Precondizioni:</b><br>
	 * Nessuna
	 * <br>
	 * <b>Postcondizioni:</b><br>
	 * Memorizza tutti i puntamenti di default su "Puntamenti".
	 * 
	 * @param fileName nome file di partenza contenente i puntamenti
	 */
	protected void riempiPuntamenti(String fileName)
	{
		
		BufferedReader in = null;
		String line = "";
		int lastLineIndex = 1;
		LoadGenericResources lgr = new LoadGenericResources();
		try 
		{
			
            in = new BufferedReader(new InputStreamReader(lgr.load(fileName)));
 			while((line = in.readLine()) != null)
			{
				// Each line has the form "codice;x;y;fontSize;tipologia", and rows are kept
				// sorted. A malformed line stops loading at that point but keeps the earlier rows,
				// and lastLineIndex gives its 1-based number in the message.
				StringTokenizer st = new StringTokenizer(line,";");
				// Aggiungo il puntamento
				RigaPDF c = new RigaPDF();
				c.setCodice(st.nextToken());
				c.setX(Integer.parseInt(st.nextToken()));
				c.setY(Integer.parseInt(st.nextToken()));
				c.setFontSize(Integer.parseInt(st.nextToken()));
				c.setTipologia(st.nextToken());
				getPuntamenti().addElementSort(c);
				lastLineIndex= lastLineIndex + 1;
			}
		} catch(IOException e)
		{
				System.out.println("puntamenti non presenti");
				System.out.println("file :"+fileName);
		} catch(Exception e)
		{
			System.out.println("errore nel caricamento dei puntamenti per la stampa");
			if(line==null || line.trim().equals(""))
				System.out.println("la linea numero '"+lastLineIndex+"' sul file '"+fileName+"' è vuota");
			else
				System.out.println("linea in errore ("+lastLineIndex+"):" + line + "' sul file '"+fileName+"'");
		} finally
		{
			try { if (in != null) in.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	

	/**
	 * Questo metodo carica e riconosce i nomi e i contenuti dei tag del file 
	 * di configurazione della stampa.
	 * <br>
	 * <b>Precondizioni:</b><br>
	 * Nessuna
	 * <br>
	 * <b>Postcondizioni:</b><br>
	 * tutte le proprietà essenziali ad una corretta configurazione della stampa
	 * vengono riempite
	 * 
	 * @see #initProperties
	 */
	protected void readXML()
	{
		try
		{
			XMLReader parser = XMLReaderFactory.createXMLReader();
			// nessuna risoluzione di entità esterne
			try
			{
				// External entities are switched off. A parser that rejects either feature throws
				// SAXException, which is ignored so that parsing still goes ahead.
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e) {}
			DefaultHandler handler = new DefaultHandler()
					{
						
						@Override
						public void startElement(String uri, String localName, String qName, Attributes attributes)
						{
							// Elements are matched by local name, without any namespace prefix.
							initProperties(localName,attributes);
						}	
					};
			parser.setContentHandler(handler);
			parser.setErrorHandler(handler);
			LoadGenericResources lgr = new LoadGenericResources();
			InputSource source = new InputSource(lgr.load( App.QUADRI_DIR[Controller.selectedModello]+printProperties+".ini"));
			// Each parse appends its 'pdf' elements to intPar, which nothing clears, while the
			// other properties are overwritten.
			parser.parse(source);
		}
		catch (Exception ex)
		{
			// On failure, the properties keep earlier values plus whatever was set by elements
			// parsed before the error.
			System.out.println("Error in the Initialize Print Properties");
		}		
	}
	
	  
	/** Spunta la casella corrispondente al sesso. */
	private void sesso(String campo, String valore,int pagina)
	{
		try
		{
			RigaPDF riga = getPuntamenti().restituisciRiga(campo);
			int f=riga.getFontSize();
			riga = getPuntamenti().restituisciRiga(campo, valore);
			int x=riga.getX();
			int y=riga.getY();
			printManager.printText(pagina,x,y,"X",f);
		}
		catch(Exception e){}
	}
	
	
	/**
	 *  Sostituisce il parametro globale fieldPuntamenti con il parametro passato
	 * 
	 *@param Puntamenti 
	 */
	protected void setPuntamenti(PuntamentiPDF Puntamenti) 
	{
		this.fieldPuntamenti = Puntamenti;
	}


	public void setQuadriStampa(VectorQuadri vq)
	{
		this.quadriStampa=vq;
	}	
	
	
	private void settore(String campo, String valore,int pagina)
	{
		try
		{
			RigaPDF riga = getPuntamenti().restituisciRiga(campo);
			int f=riga.getFontSize();
			riga = getPuntamenti().restituisciRiga(campo, valore);
			int x=riga.getX();
			int y=riga.getY();
			printManager.printText(pagina,x,y,"X",f);
		}
		catch(Exception e) {}
	}


	protected abstract void stampaCFeNumeroModulo(String protocollo,int numModulo, String codiceFiscale, int posizione,RecordParser recB,int topPosition,int pagina,int numFile);
	


	private void tc(String campo,String valore,int pagina)
	{
		RigaPDF riga = getPuntamenti().restituisciRiga(campo);
		int f=riga.getFontSize();
		int x=riga.getX();
		int y=riga.getY();

		printManager.printText(pagina,x,y,valore,f);
	}
	
	
	
    protected void textArea(String campo,String valore,int pagina, int numMaxCaratteriPerRiga,int interlineaStampa)
	{
		RigaPDF riga = getPuntamenti().restituisciRiga(campo);
		int f=riga.getFontSize();
		int x = riga.getX();
		int y = riga.getY();
		String valoreAcapo = Util.accapo(numMaxCaratteriPerRiga,valore);
		String righe[] = valoreAcapo.split("\n");
		// Lines come from Util.accapo split on "\n", and each line after the first is printed
		// interlineaStampa lower. trattamento passes 100 and 24.
		for(int i = 0;i<righe.length;i++)
		{
			if(i!=0)
			{
				y = y-interlineaStampa;				
			}
			printManager.printText(pagina,x,y,righe[i],f);
		}
	}
	
	// tipo SXnn: testo spezzato su più righe di al massimo nn caratteri
	private void tcxxx(String tipoCampo, String campo, String valore, int pagina)
	{
		RigaPDF riga = getPuntamenti().restituisciRiga(campo);
		int f=riga.getFontSize();
		int x=riga.getX();
		int y=riga.getY();
		int cut = 0;
		int start = 0;
		int indexEnd = 0;
		int fissoAccapo = 10;
		int numRighe = 0;
		int len = valore.length();
		try
		{
			// The width follows the "SX" prefix, so "SX10" allows 10 characters per line. A
			// non-numeric suffix prints nothing.
			cut = Integer.parseInt(tipoCampo.substring(2));
			
			for (;start<len;start=start+indexEnd +1)
			{
				String appo = "";
				numRighe++;
				if (start+cut>len){
					appo = valore.substring(start);
					indexEnd = len;	
				}
				else
				{
					appo = valore.substring(start,start+cut);
				
					// Each line breaks at the last space in its window, and the next line starts
					// just after that space. With width 10, "ciao mondo bello" prints "ciao",
					// "mondo" and "bello". A window with no space is cut at full width.
					indexEnd = appo.lastIndexOf(" ");
			
					// Without a space the next line starts right at the cut, not one past it.
					if(indexEnd<0)
					{
						indexEnd = appo.length();
						start--;
					}
					appo =	appo.substring(0,indexEnd);		
				}
					// The first line already sits 10 units below the anchor, and each further line
					// 10 more.
					printManager.printText(pagina,x,y-numRighe*fissoAccapo,appo,f);
				
			}
		}
		catch (NumberFormatException e)
		{
			System.out.println("Errore di sintassi puntamenti");
		}
	}

	
	private void tn(String campo,String valore, int pagina)
	{
		float vDelta=1.7f;
		valore = Util.aggiungiMigliaia(valore);
		RigaPDF riga = getPuntamenti().restituisciRiga(campo);
		int f=riga.getFontSize();
		int x=riga.getX();
		int y=riga.getY();
		int l=valore.length();
		if( f <= 5) vDelta=1.5f;
		// Right-aligns on the anchor after Util.aggiungiMigliaia. With f=8 and a 5-character
		// result, 8/1.7*5 is about 23.5 and rounds to 24, so x becomes x-18. Fonts of size 5 or
		// less use 1.5 as the divisor.
		x = x - Math.round(f/vDelta*l) + 6;
		printManager.printText(pagina,x,y,valore,f);
	}
	

	/**
	 *  Viene utilizzato internamente per recuperare le informazioni riportate su
	 *  una propietà xml separate dal "separator".
	 *  
	 * @param value 
	 * @param separator 
	 * @return array dei token di "value" separati da "separator"
	 */
	private String[] tokenizePropertyValue(String value, char separator)
	{
		int start = 0;
		int index = 0;
		Vector<String> tokens= new Vector<String>();



		// Splits on every separator and keeps empty tokens: "A*B" gives ["A","B"], "A*" gives
		// ["A",""], and an empty value gives [""]. A null value throws.
		while((index = value.indexOf(separator, index)) !=-1 )
		{
			tokens.addElement(value.substring(start,index++));
			start = index;
		}

		tokens.addElement(value.substring(start));

		String[] retArray = new String[tokens.size()];
		tokens.copyInto(retArray);
		return retArray;
	}


	/**
	 * Questo metodo permette di scegliere come stampare o non stampare il codice fiscale
	 * e il protocollo della dichiarazione in determinate dichiarazioni. Alcuni
	 * Modelli di stampa, richiedono di scrivere ancheil modulo attuale.
	 * 
	 * @param pdf
	 * 
	 * @see #intPar
	 * @see #intestazioneParticolareCodici
	 */
	protected int topPosition(String pdf)
	{

	  // Configured 'pdf' entries win, matched ignoring case. Otherwise, a template name ending in
	  // '1' gives PAGINA_PRIMA and any other final character gives PAGINA_CONTINUAZIONE.
	  for (int j=0; j<intestazioneParticolareQuadri.length; j++ )
	  {
		  if (pdf.equalsIgnoreCase(intestazioneParticolareQuadri[j]))
			return intestazioneParticolareCodici[j];
	  }
	  int pag = Character.getNumericValue(pdf.charAt(pdf.length()-1));
	  if (pag == 1) return PAGINA_PRIMA;
	  return PAGINA_CONTINUAZIONE;
	}


	/**
	 * Questo metodo permette di smistare i dati del modello di stampa
	 * a questo o quel'altro metodo della classe addetto alla scrittura del
	 * dato, in modo appropriato al suo contenuto.
	 * 
	 * @param tipoCampo
	 * @param valoreCampo
	 * @param codiceCampo
	 * @param pagina
	 */
	protected void trattamento(String tipoCampo, String valoreCampo, String codiceCampo, int pagina)
	{

		tipoCampo = tipoCampo.trim();

		// The checks run in this order and the first match wins. "SX" followed by a width goes to
		// tcxxx before the plain "SX" test, "F" reaches sesso before figlio, and "A" reaches
		// figlio before settore. Reordering the branches changes which handler a type code gets,
		// and a type matching no branch prints nothing.
		if(tipoCampo.length()>2 && tipoCampo.substring(0,2).equals("SX"))
				tcxxx(tipoCampo,codiceCampo, valoreCampo, pagina);
		 else
		if(tipoCampo.equals("SX"))
			   tc(codiceCampo, valoreCampo,pagina);
		 else 
		if(tipoCampo.equals("TA"))
				textArea(codiceCampo, valoreCampo,pagina,100,24);
		 else 
		if(tipoCampo.equals("DX"))
				tn(codiceCampo, valoreCampo, pagina);
		 else
			if(tipoCampo.equals("DT"))
				dtl(codiceCampo, valoreCampo, pagina);
		 else 
		if(tipoCampo.length()>2 && tipoCampo.substring(0,2).equals("GC"))
		{
				gc(codiceCampo, valoreCampo,tipoCampo, pagina);
		} 
		else
		if(tipoCampo.equals("CB"))
		{
			cb(codiceCampo, valoreCampo,pagina);
		} 
	    else
		if(tipoCampo.equals("FIRMA"))
				firma(codiceCampo, valoreCampo,pagina);
		 else 
		if(  tipoCampo.equals("GG")  ||
		 	 tipoCampo.equals("MM")  ||
		 	 tipoCampo.equals("AA")  ||
		 	 tipoCampo.equals("AAA") ||
		 	 tipoCampo.equals("AAAA")) 
				dt(codiceCampo, valoreCampo, pagina);
		 else
		if(
		 	 tipoCampo.equals("G G")  ||
		 	 tipoCampo.equals("M M")  ||
		 	 tipoCampo.equals("A A")
			)
		{
				dts(codiceCampo, valoreCampo, pagina);
		} 
		else
		if(tipoCampo.equals("CF"))
				cf(codiceCampo, valoreCampo,pagina);
		 else 
		if(tipoCampo.equals("XCF"))
				tc(codiceCampo, valoreCampo,pagina);
		 else 
		if(tipoCampo.equals("M") || tipoCampo.equals("F"))
				sesso(codiceCampo, valoreCampo,pagina);//riquadro Sesso (Cod fisc Pers Fisiche)
		 else 
		if(tipoCampo.equals("F") || 
				tipoCampo.equals("A")|| 
		  		tipoCampo.equals("D") 
		   )
				figlio(codiceCampo, valoreCampo,pagina);
		 else 
		if(tipoCampo.equals("PMI")/* categoria di impresa */)
				piccoleMedieImprese(codiceCampo,valoreCampo,pagina);
		 else 
		if(tipoCampo.equals("A")||tipoCampo.equals("T"))
				settore(codiceCampo,valoreCampo,pagina);
		 else 
		if(tipoCampo.equals("INT") || tipoCampo.equals("DEC"))
				virgola(codiceCampo, valoreCampo, pagina);
		 else 
		if(tipoCampo.equals("INT1") || tipoCampo.equals("DEC1") )
				virgola_space(codiceCampo, valoreCampo, pagina);
		 else 
		if(tipoCampo.equals("VA")||
		   tipoCampo.equals("VB")||
		   tipoCampo.equals("VC")||
		   tipoCampo.equals("VD")||
		   tipoCampo.equals("VE")||
		   tipoCampo.equals("VF")||
		   tipoCampo.equals("VG")||
		   tipoCampo.equals("VH")||
		   tipoCampo.equals("VK")||
		   tipoCampo.equals("VL")||
		   tipoCampo.equals("VO")||
		   tipoCampo.equals("VR")||
		   tipoCampo.equals("VS")||
		   tipoCampo.equals("VT")||
		   tipoCampo.equals("VV")||
		   tipoCampo.equals("VW")||
		   tipoCampo.equals("VY")||
		   tipoCampo.equals("VZ"))
			caselleIva(codiceCampo, valoreCampo,pagina);
		else
		if (tipoCampo.length()>=2 && tipoCampo.substring(0, 2).equals("NP"))
			numeroPerfetto(codiceCampo, valoreCampo, pagina);
		else
		if(Util.numerico(tipoCampo))
			gcb(codiceCampo, valoreCampo, pagina);
	}

	
	private void virgola_space(String campo,String valore, int pagina)
	{
	  try
	  {
          RigaPDF riga = getPuntamenti().restituisciRiga(campo);
		  int f=riga.getFontSize();

		  String interi="";
		  String decimali="";
		  StringTokenizer numero = new StringTokenizer(valore,",");


		  if (numero.countTokens()==2)
		  {
		  		  interi=numero.nextToken();
				  decimali=numero.nextToken();
		  } else
		  {
		  			interi=numero.nextToken();
					decimali="00";
		  }

		  decimali=Util.formStr(2,decimali,'R').trim();
		

		  if (decimali.length()==1)
		  {
		  		decimali = decimali + "0";
		  } else
		  	if (decimali.length()==0) decimali="00";

		  String decimaliConSpazi = "";
		  // Each decimal digit is followed by two spaces to fill its box, so "50" becomes "5  0
		  // ".
		  for (int i=0;i<decimali.length();i++)
		  	decimaliConSpazi = decimaliConSpazi + decimali.charAt(i) + "  ";

		  riga = getPuntamenti().restituisciRiga(campo,"INT1");
		  int x=0;
		  int y=0;
		  if (riga != null)
		  {
				x=riga.getX();
				y=riga.getY();
				float vDelta=1.7f;

				interi = Util.aggiungiMigliaia(interi);
				int l=interi.length();
				// Same right alignment as virgola, but with divisor 1.7 and offset 9. With f=9 the
				// step is (int)5.29=5, so 5 characters put x at x-16.
				x = x - ((int) (((double)f)/vDelta))*l + 9;
				printManager.printText(pagina,x,y,interi,f);
		  }

		  riga = getPuntamenti().restituisciRiga(campo,"DEC1");
		  if (riga != null)
		  {
				x=riga.getX();
				y=riga.getY();

				printManager.printText(pagina,x,y,decimaliConSpazi,f);
		  }
		}
		catch(Exception e){}
	}


		/**
		 * Stampa un importo separato da virgola: la parte intera sul puntamento
		 * "INT" e i decimali sul puntamento "DEC".
		 *
		 * @param campo codice del campo
		 * @param valore valore prelevato su "dic"
		 * @param pagina pagina di stampa
		 */
		private void virgola(String campo,String valore, int pagina)
		{
		  try
		  {
		  //prendo il nome del campo
		  RigaPDF riga = getPuntamenti().restituisciRiga(campo);
		  //prendo il font size associato al campo
		  int f=riga.getFontSize();
		  String interi="";
		  String decimali="";
		  // Only a comma splits off the decimals; without one, the decimals become "00". An empty
		  // value throws on nextToken, and the catch leaves the field blank.
		  StringTokenizer numero = new StringTokenizer(valore,",");
		  //Se il valore ha parte intera e decimali
		  if (numero.countTokens()==2)
		  {
			 //Tokenizzo gli interi
			 interi=numero.nextToken();
			 //e i decimali
			 decimali=numero.nextToken();
		  //Se non ci sono decimali
		  } else
			 {
				interi=numero.nextToken();
				decimali="00";
			 }

		 decimali=Util.formStr(2,decimali,'R').trim();

		 // A single decimal digit is padded on the right, so "5" becomes "50".
		 if (decimali.length()==1)
		 {	
			 //e il decimale ha una sola cifra
			 decimali = decimali + "0";
		   //Se il valore decimale non esiste
		 } else if (decimali.length()==0) decimali="00";
		 //Cerco il codice associato ai caratteri interi
		 riga = getPuntamenti().restituisciRiga(campo,"INT");
		 int x=0;
		 int y=0;
		 if (riga != null)
		 {
					x=riga.getX();
					y=riga.getY();

					interi = Util.aggiungiMigliaia(interi);
					int l=interi.length();
					// The integer part is right-aligned on the INT anchor. With f=9 the step is
					// (int)(9/1.8)=5, so a 5-character integer part puts x at x-22.
					x = x - ((int) (((double)f)/1.8))*l + 3;
					printManager.printText(pagina,x,y,interi,f);
		   }
		   //Cerco il codice associato ai caratteri decimali
		   riga = getPuntamenti().restituisciRiga(campo,"DEC");
		  if (riga != null)
		  {
					x=riga.getX();
					y=riga.getY();
					printManager.printText(pagina,x,y,decimali,f);
		  }
		}
		catch(Exception e){}
	}

	
	protected void makeStampa(String infile,String outfile, VectorQuadri quadriStampa,Dichiarazione dic, RecordParser recordB, boolean stampaInvio) throws Exception
	{
		// prot is record B field 4, trimmed and passed through Util.formNum with width 3; the same
		// value is passed for every page.
		String prot=Util.formNum(3,recordB.prendiValore(4).trim());

		Vector<String> listaTemplate = new Vector<String>();
		int pagina = 1;
		// pagina is the 1-based output page being written. pagineNonCalcolate is the number of
		// pages before the first quadro template, so pagina - pagineNonCalcolate indexes
		// arrayTopPosition. With the initial page both start at 2, without it both start at 1, and
		// the first quadro page maps to index 0 either way.
		int pagineNonCalcolate = 1;
		// eventuale pagina iniziale del modello di stampa
		InputStream is = new LoadGenericResources().load( App.QUADRI_DIR[Controller.selectedModello]+infile+".pdf" );
		// The initial template is optional; when it loads it becomes page 1 and the quadro pages
		// start at 2.
		if(is!=null)
		{
			is.close();
			listaTemplate.add(App.QUADRI_DIR[Controller.selectedModello]+infile+".pdf");
			pagina++;
			pagineNonCalcolate++;
		}

		// cont$File ends at one more than the number of quadro templates, whether or not the
		// initial page was found.
		cont$File = 1;


		//# pagine aggiuntive per i quadri (con o senza script aggiuntivi)
		int j = 0;
		// Holds one entry per quadro template, in output order, with the header layout that
		// topPosition returns for that page.
		int[] arrayTopPosition=new int[quadriStampa.sizePdf()];


		//caso "normale" (intestazioni lineari, ecc...)
		for(QuadriStampa quadroStampaLine:quadriStampa)
		{
				for (int i=0; i<quadroStampaLine.getFilePDF().length;i++)
				{
					String pdf = quadroStampaLine.getFilePDF()[i];

					//qui gestire il topPosition
					arrayTopPosition[j]=topPosition(pdf);
					j++;
					listaTemplate.add(App.QUADRI_DIR[Controller.selectedModello]+pdf+".pdf");
					cont$File++;
				}
		 }// fine "normale"
		
		// After the loop, j equals the number of quadro templates. Dropping one when there is no
		// initial page makes j+1 the total number of pages in the output in both cases.
		if (is==null)
			j--;
		
		printManager = new PdfLib(listaTemplate
				                                             ,App.ABSOLUTE_PATH+"stampe"+File.separator+outfile);

		//stampa intestazione prima pagina:<--------------
		datiIntestazione(recordB);

		//# pagine aggiuntive per i quadri (con o senza script aggiuntivi)
		for(QuadriStampa quadroStampaLine:quadriStampa)
		{
		  	    //stampo le seguenti informazioni: modulo corrente; codice fiscale; progressivo comunicazione
				stampaCFeNumeroModulo(
									  prot,
	   				                  quadroStampaLine.getNumModulo(),
					                  recordB.prendiValore(2),
					                  quadroStampaLine.getNumModulo(),
					                  recordB,
                                       arrayTopPosition[pagina-pagineNonCalcolate],
                                       pagina,
                                       j+1
									);
				// While the controller reports the top quadro as not filled, the draft mark goes
				// on every page, continuation pages included. Without a controller, no mark is
				// added.
				if(App.getController()!=null&&!App.getController().isTopFilled())addBozzaText(pagina);
		   		Vector<String> campi = new Vector<String>();
				
				for (int i=0; i<quadroStampaLine.getFileScriptPagina().length;i++)
				{
					String file = quadroStampaLine.getFileScriptPagina()[i];
					//lettura file script
					ligthParseScript(campi,App.SCRIPT_DIR[Controller.selectedModello] + file + ".txt");
				}
				
				for (String codiceCampo:campi)
				{
					String valoreCampo = "";

					if (codiceCampo.charAt(0)=='*')
					{
						//***************************************//
						pagina++;
						
						// Each '*' marker starts the next template page of the same quadro. The
						// scripts of a quadro must therefore hold exactly one marker fewer than
						// its templates, or the pages drift away from arrayTopPosition and from
						// the templates.
						stampaCFeNumeroModulo(
								prot,
								quadroStampaLine.getNumModulo(),
								recordB.prendiValore(2),
								quadroStampaLine.getNumModulo(),
								recordB,
								arrayTopPosition[pagina-pagineNonCalcolate],
								pagina,
								j+1
									);
						if(App.getController()!=null&&!App.getController().isTopFilled())addBozzaText(pagina);
						//****************************************//
						continue;
					}
					if (codiceCampo.charAt(0)=='#')
					{
						// For codes starting with '#', the value comes from record B. The digits
						// from index 5 onward are the field number, so the first five characters
						// act as a fixed prefix.
						valoreCampo = recordB.prendiValore(Integer.parseInt(codiceCampo.substring(5,codiceCampo.length())));
						
					}else
					{
						if (codiceCampo.length()>8)
						{
							System.out.print("Campo " + codiceCampo + "dello script. Errato");
						}
						// Other codes are looked up in the declaration with the module number
						// appended through Util.formNum(8, ...). A code over 8 characters is only
						// reported and is still looked up.
						Campo campoDaValutare = new Campo(codiceCampo+Util.formNum(8,quadroStampaLine.getNumModulo()),null);
						valoreCampo = dic.prendiValoreCampo(campoDaValutare);
					}
					valoreCampo = Util.convertiAccentate(valoreCampo);  //converto caratteri con accento : é à ù
					//si stampano solo i campi valorizzati e diversi da 0
					if (valoreCampo.trim().length()!=0 && !isZero(valoreCampo))
					{
						// Only non-blank values that are not all zeros reach this point: "000" is
						// skipped but "0,00" prints. A code with no row in the puntamenti is
						// reported and skipped.
						RigaPDF riga=getPuntamenti().restituisciRiga(codiceCampo);
						if(riga!=null)
						{
							String tipoCampo=riga.getTipologia();
							if (tipoCampo.length()!=0)
							{
								trattamento(tipoCampo, valoreCampo, codiceCampo, pagina);
							}
						}else
							System.out.println("Non trovato Codice Campo "+codiceCampo);
					}
				}
				// Moves past the last page of this quadro, so the next quadro starts on its own
				// template page.
				pagina++;
		}
		printManager.close();

    }
	 
}
