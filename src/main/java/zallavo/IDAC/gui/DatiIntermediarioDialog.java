/*
 * Shows a modal dialog where the user picks who submits the document: themselves, or one of the
 * intermediary types whose codes are in intermediari. It then checks and stores the chosen tax
 * codes in a ProfiloIntermediario. initialize builds the panel through disegnaDialog, loads any
 * saved profile from the main window's persistent data, and wires the listeners. It then blocks in
 * setVisible until the dialog is disposed. Radio changes go through itemStateChanged to
 * impostaMascheraDaTipoForn, which enables fields and clears them. The buttons go through
 * actionPerformed, which validates with controlla and writes back with salvaProfiloIntermediari.
 * Callers read isAnnullato, isFinish and getProfiloIntermediario once the constructor returns.
 */
package zallavo.IDAC.gui;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.AppConstants;
import zallavo.IDAC.struct.ProfiloIntermediario;
import zallavo.IDAC.swingset.FilterInputField;
import zallavo.IDAC.swingset.LabelComponent;
import zallavo.IDAC.swingset.RadioPanel;

import it.zallavo.entrate.sco.common.v3.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DatiIntermediarioDialog implements ActionListener,WindowListener, ItemListener, AppConstants {
    public static final Font fontBold =
	new Font( "Dialog", Font.BOLD, 13 );
    public static final Font fontPlain =
	new Font( "Dialog", Font.PLAIN, 13 );
    // dimensioni minime del pannello profili intermediario
    protected static int D1_X = 500;
    protected static int D1_Y = 480;
    /**
     * Intermediary codes offered besides own-account; each is both an index into
     * intestazioniTipoIntermediario and a value summed by getTipologiaUtente.
     */
    protected int[] intermediari={6, 10, 13};
    /**
     * Indexed by intermediary code, so code 6 maps to "Amministrazione dello Stato", 10 to
     * "Incaricato..." and 13 to "Ufficio..."; a code of 14 or more would throw in
     * generaStringaIntermediari.
     */
    public static String[] intestazioniTipoIntermediario = {"","","",
	"C.A.F. dipendenti e pensionati",
	"",
	"C.A.F. Imprese",
	"Amministrazione dello Stato",
	"",
	"",
        "Società di un gruppo che invia per conto altre Società",
	"Incaricato [intermediari e società del gruppo]",
	"","","Ufficio dell'Agenzia delle Entrate"};
    protected JDialog jdUno = null;

    private ProfiloIntermediario pi = null;

    /**
     * Result flags read by the caller after the modal dialog closes: isAnnullato on cancel or
     * window close, isFinish after a validated confirm.
     */
    public boolean isAnnullato = false;
    public boolean isFinish = false;

    // se true, un cambio del tipo fornitore azzera i dati dell'intermediario
    private boolean isEditing = false;

    protected JPanel dialogSceltaProfilo = null;
    private JButton bci=null, bcp=null, bai=null, bap=null;
    protected RadioPanel tipoForn = null;
    protected FilterInputField campoPrivacyCF = null;
    protected FilterInputField
			campoCF = null,
			numeroCAF = null;
    protected boolean IS_WIZ;

    /**
     * Keeps the dialog at least D1_X by D1_Y; after growing it, shifts it back so it stays on
     * screen. Example: screen width 1280, dialog at x=900 forced to width 500 ends at 1400, so
     * winx becomes 780.
     */
    class CompAdap extends ComponentAdapter {
	public void componentResized(ComponentEvent e) {
	    if ( jdUno.getSize().width < D1_X || jdUno.getSize().height < D1_Y ) {
		jdUno.setSize(Math.max(D1_X,jdUno.getSize().width),Math.max(D1_Y,jdUno.getSize().height));

		int winx = jdUno.getLocation().x;
		int winy = jdUno.getLocation().y;
			
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		if ( jdUno.getLocation().x + jdUno.getSize().width > scrSize.width )
		    winx = scrSize.width - jdUno.getSize().width;
		if ( jdUno.getLocation().y + jdUno.getSize().height > scrSize.height )
		    winy = scrSize.height - jdUno.getSize().height;

		if ( winx != jdUno.getLocation().x || winy != jdUno.getLocation().y )
		    jdUno.setLocation(winx,winy);
	    }
	}
    }

    public DatiIntermediarioDialog ()
    {
        // Uses the default codes {6, 10, 13} and the non-wizard button layout.
        initialize();
    }
	
    public DatiIntermediarioDialog (int[] intermediari)
    {
        this(intermediari,false);
    }
	
    public DatiIntermediarioDialog (int[] intermediari,String[] text)
    {
        // The String[] argument is not read; only the codes are taken.
        this.intermediari=intermediari;
        initialize();
    }
	
    public DatiIntermediarioDialog (int[] intermediari,boolean wiz)
    {
        this.IS_WIZ=wiz;
        this.intermediari=intermediari;
        initialize();
    }
	
    public DatiIntermediarioDialog (int[] intermediari,String[] intestazioniTipoIntermediario,boolean wiz)
    {
        this.IS_WIZ=wiz;
        this.intermediari=intermediari;
        // Replaces the static label table, so every later instance uses these labels too.
        DatiIntermediarioDialog.intestazioniTipoIntermediario=intestazioniTipoIntermediario;
        initialize();
    }

    public void actionPerformed(ActionEvent e)
    {
	// Confirm does nothing unless controlla accepts the input, which has already shown its own
	// error message.
	if (e.getSource() ==bottoneConfermaProfilo() && controlla()) {

            // soggetto che presenta per proprio conto: si azzerano i dati
            // dell'intermediario e si riattiva il WIZ_ASK
            if(tipoForn.getValore().equals("01")){
                // Own-account submission keeps no intermediary data: both fields and the profile's
                // cf and ncaf are emptied before the save below.
                clearDatiIntermediario();
                clearProfiloIntemediario();
                pi.tipoFornitore="01";
                // A negative OPT_ITEM_WIZ_ASK means the option is absent; the guard avoids
                // indexing the option array with it.
                if(App.OPT_ITEM_WIZ_ASK>=0){
                    App.getWindow().getOptionItems()[App.OPT_ITEM_WIZ_ASK].setSelected(true);
                    App.getWindow().setOptionSelected(App.OPT_ITEM_WIZ_ASK, true);
                }
                jdUno.dispose();
            }
            else{
                // per ogni altro fornitore il WIZ_ASK viene disattivato
                if(App.OPT_ITEM_WIZ_ASK>=0){
                    App.getWindow().getOptionItems()[App.OPT_ITEM_WIZ_ASK].setSelected(false);
                    App.getWindow().setOptionSelected(App.OPT_ITEM_WIZ_ASK, false);
                }
            }
            
            // Copies the current field values into pi, overwriting what the branch above set; for
            // "01" the fields were just emptied, so the result is the same.
            salvaProfiloIntermediari();
            isAnnullato = false;
            isFinish = true;
            jdUno.dispose();
		    		    
            }
	if (e.getSource() ==bottoneAnnullaProfilo()) {
            isAnnullato = true;
            jdUno.dispose();
	}

    }

    /**
     * Each button factory builds its button once and returns the cached one afterwards; if
     * construction throws, handleException only logs it and null is returned.
     */
    private JButton bottoneAnnullaIntermediario() {
        if (bai == null) {
            try {
                bai = new JButton();
                bai.setName("Annulla");
                bai.setText("Annulla");
                bai.setSize(86,27);
            } catch (java.lang.Throwable exception)
                {
                    handleException(exception);
                }
        }
        return bai;
    }

    protected JButton bottoneAnnullaProfilo() {
        if (bap == null) {
            try {
                bap = new JButton();
                bap.setName("Annulla");
                bap.setText("Annulla");
                bap.setSize(86,27);
            } catch (java.lang.Throwable exception)
                {
                    handleException(exception);
                }
        }
        return bap;
    }

    private JButton bottoneConfermaIntermediario() {
        if (bci == null) {
            try {
                bci = new JButton();
                bci.setName("OK");
                bci.setText("OK");
                bci.setSize(86,27);
            } catch (java.lang.Throwable exception)
                {
                    handleException(exception);
                }
        }
        return bci;
    }

    /**
     * The confirm button reads "Fine" in wizard mode; disegnaDialog relabels it "OK" otherwise.
     */
    protected JButton bottoneConfermaProfilo() {
        if (bcp == null) {
            try {
                bcp = new JButton();
                bcp.setName("OK");
                bcp.setText("Fine");
                bcp.setSize(86,27);
            } catch (java.lang.Throwable exception)
                {
                    handleException(exception);
                }
        }
        return bcp;
    }

    protected void clearDatiIntermediario() {
        if (campoCF != null)
            campoCF.setText("");
        if (numeroCAF != null)
            numeroCAF.setText("");
    }

    /**
     * Empties only the profile's cf and ncaf; tipoFornitore and campoPrivacyCF are left as they
     * are.
     */
    private void clearProfiloIntemediario() {
        pi.cf = "";
        pi.ncaf = "";
    }

    private boolean controlla()
    {
        // campoCF is trimmed first because the checks below and the later save read it back; it
        // exists here because disegnaDialog exits the application when it cannot create it.
        campoCF.setValore(campoCF.getValore().trim());
	if (
	    campoPrivacyCF != null) {
	    campoPrivacyCF.setValore(campoPrivacyCF.getValore().trim());
	    if (campoPrivacyCF.getValore().trim().length() == 0) {
		DialogBox.showDialog(App.getWindow(),
			"Codice Fiscale del soggetto che invia è assente",
			"Errore",
			0, 3);
		return false;
	    }
	    if (campoPrivacyCF.getValore().trim().length() != 16) {
		DialogBox.showDialog(App.getWindow(),
				      "Codice Fiscale  del soggetto che invia" +
				      " deve" +
				      " essere di persona fisica ",
				      "Errore",
				      0, 3);
		return false;
	    }
	    if (! Util.controlloCFlegacy(campoPrivacyCF.getValore())) {
		DialogBox.showDialog(App.getWindow(),
			"Codice Fiscale del soggetto che invia è errato",
			"Errore",
			0, 3);
		return false;
	    }
	}
	// Own-account ("01") and code "13" need no further check; code "13" gets its tax code filled
	// in by impostaMascheraDaTipoForn.
	if (tipoForn.getValore().equals("01") || tipoForn.getValore().equals("13")) {
	    return true;
	}
	else {
	    if (campoCF.getValore().trim().length() == 0) {
		DialogBox.showDialog(App.getWindow(),
			"Codice Fiscale assente",
			"Errore",
			0, 3);
		return false;
	    }
	    if (! Util.controlloCFlegacy(campoCF.getValore())) {
		DialogBox.showDialog(App.getWindow(),
			"Codice Fiscale errato",
			"Errore",
			0, 3);
		return false;
	    }
	    // Code "06" must also pass Util.controlloCN, on top of the general check.
	    if (tipoForn.getValore().equals("06")
		&& ! Util.controlloCN(campoCF.getValore())) {
		DialogBox.showDialog(App.getWindow(),
			"Codice Fiscale non numerico o errato",
			"Errore",
			0, 3);
		return false;
	    }
	    return true;
	}
    }

    /**
     * Returns two phrases with the Italian article agreeing with App.TIPO_DOCUMENTO[0]: "Istanza"
     * gives {"la propria Istanza", "l'Istanza"}, "Documento" gives {"il proprio Documento", "il
     * Documento"}. Any other value leaves both entries null.
     */
    protected String[] descrizioneImpostazioneIntermediario(){
        String[] art = new String[2];

        if(App.TIPO_DOCUMENTO[0].equals("Istanza") || App.TIPO_DOCUMENTO[0].equals("Attestazione")){
            art[0] = "la propria "+App.TIPO_DOCUMENTO[0];
            art[1] = "l'"+App.TIPO_DOCUMENTO[0];
        }
        else if(App.TIPO_DOCUMENTO[0].equals("Dichiarazione") ||
        App.TIPO_DOCUMENTO[0].equals("Comunicazione") ||
        App.TIPO_DOCUMENTO[0].equals("Denuncia")      ||
        App.TIPO_DOCUMENTO[0].equals("Domanda")       ||
        App.TIPO_DOCUMENTO[0].equals("Richiesta")      ||
        App.TIPO_DOCUMENTO[0].equals("Scheda")){
            art[0] = "la propria "+App.TIPO_DOCUMENTO[0];
            art[1] = "la "+App.TIPO_DOCUMENTO[0];
        }
        else if(App.TIPO_DOCUMENTO[0].equals("Documento") ||
        App.TIPO_DOCUMENTO[0].equals("Formulario") ){
            art[0] = "il proprio "+App.TIPO_DOCUMENTO[0];
            art[1] = "il "+App.TIPO_DOCUMENTO[0];
        }
        return art;
    }

    protected JPanel disegnaDialog(){
	// Built only once; later calls return the cached panel, so the fields and the D1_Y setting
	// come from the first call.
	if (dialogSceltaProfilo == null) {
	    try {
		dialogSceltaProfilo =
		    new JPanel(new BorderLayout());

		JPanel northSceltaProfilo = new JPanel(new BorderLayout());
		JPanel cfPanel = new JPanel();
		cfPanel.setBorder(BorderFactory.createEmptyBorder(5,7,2,7));
		BorderLayout flcf = new BorderLayout(5,5);
		cfPanel.setLayout(flcf);
		// CF del soggetto che invia, solo per i codici previsti in privacyProfIntermediario
		if ( controllaPrivacy(App.privacyProfIntermediario) ) {
		    campoPrivacyCF =
			new FilterInputField("#A999999","Codice Fiscale del soggetto che invierà "+descrizioneImpostazioneIntermediario()[1],
					     "A",'T',16);
		    campoPrivacyCF.setToolTipText("indicare il Codice Fiscale del soggetto che invierà il file al servizio Entratel");
		    cfPanel.add("Center",campoPrivacyCF);
		}
		
		
                // testo che descrive il ruolo del soggetto nella
                // trasmissione del documento
                String[] art = descrizioneImpostazioneIntermediario();
                // The wording depends on the document code and on getTipologiaUtente: sums 2, 3
                // and 6 append a clause about the allowed intermediaries. Any other sum, 7
                // included, keeps only the base sentence.
                String desc = "Indica se sei un "+
                ( App.CODICE.startsWith("77")? "sostituto d'imposta" : "contribuente che trasmette direttamente "+art[0] );
                if(getTipologiaUtente() == 2){
                    desc+=" oppure un incaricato che trasmette "+art[1]+" per conto di altri\n ";
                }
                else if(getTipologiaUtente() == 3){
                    desc+=" o un incaricato che trasmette "+ art[1] +" per conto di altri ovvero una Amministrazione dello Stato.  Selezionare la voce Amministrazione dello Stato"+
                    " anche nel caso in cui l'Amministrazione dello Stato trasmetta "+art[1]+ " per conto di un'altra amministrazione.";
                }
                else if(getTipologiaUtente() == 6){
                    desc+=" o un incaricato che trasmette "+ art[1] +" per conto di altri ovvero un Ufficio dell'Agenzia delle Entrate.";
                }

		
		LabelComponent testoIniziale = new LabelComponent(desc,4,'L');
		testoIniziale.setFont(new Font("Dialog",Font.PLAIN,11));

		northSceltaProfilo.add("West",new JLabel(" "));
		northSceltaProfilo.add("Center",testoIniziale);
		northSceltaProfilo.add("North",cfPanel);

		JPanel centerSceltaProfilo = new JPanel();
		FormLayout fl = new FormLayout(5,5);
		centerSceltaProfilo.setLayout(fl);

		// Radio labels and values are parallel "*"-separated lists built from intermediari; this
		// dialog listens to it so every selection change reaches impostaMascheraDaTipoForn.
		tipoForn = new RadioPanel("XXX","",generaStringaIntermediari(),generaStringaValoriIntermediari(),'V');
		centerSceltaProfilo.add(tipoForn,"100%");
		tipoForn.setItemListener(this);
		fl.insertLineMarker(centerSceltaProfilo);
		D1_Y = 210;


		// Sums including code 10 (2, 3, 6, 7) get the long label and the taller 340 height; sums 1
		// and 4 get a short label and 300.
		if (getTipologiaUtente() == 6 ||	
		    getTipologiaUtente() == 2 ||
		    getTipologiaUtente() == 3 ||
		    getTipologiaUtente() == 7 ) {
		    campoCF =
			new FilterInputField("#A000005","Codice Fiscale soggetto che assume" +
					     " l'impegno a trasmettere "+descrizioneImpostazioneIntermediario()[1],
					     "A",'T',16);
		    campoCF.setToolTipText("indicare il Codice Fiscale del" +
					   " soggetto abilitato al servizio Entratel");
		    campoCF.getLabel().setBackgroundColor(dialogSceltaProfilo.getBackground());
		    centerSceltaProfilo.add(campoCF,"96%");
		    fl.insertLineMarker(centerSceltaProfilo);
		    fl.insertLineMarker(centerSceltaProfilo);
		    D1_Y = 340;
		} else if (getTipologiaUtente() == 1 ||	getTipologiaUtente() == 4) {

		    campoCF =
			new FilterInputField("#A000005","Codice Fiscale ","A",'T',16);
		    campoCF.setToolTipText("indicare il Codice Fiscale del soggetto abilitato al servizio Entratel");
		    campoCF.getLabel().setBackgroundColor(dialogSceltaProfilo.getBackground());
		    centerSceltaProfilo.add(campoCF,"100%");

		    fl.insertLineMarker(centerSceltaProfilo);
		    D1_Y = 300;
		} else {
		    // Any other sum, including 0 from an empty code list or 5 from {6, 13}, is treated as
		    // a bad configuration and ends the application.
		    MainWin.showMsgDialog("File di inizializzazione errato (Profili Intermediario).", "Errore dell'Applicazione");
		    System.exit(0);
		}

		JPanel southSceltaProfilo = new JPanel();
		FormLayout fl2=new FormLayout(5,5);
		// Wizard mode shows Annulla then Fine; otherwise the same two buttons are relabelled OK
		// and Chiudi, swapped and centred with 20% spacers.
		if(IS_WIZ){
		    southSceltaProfilo.setLayout(fl2);
		    southSceltaProfilo.add(UIFactory.getMenuSeparator(),"100%");
		    fl2.insertLineMarker(southSceltaProfilo);
		    southSceltaProfilo.add(bottoneAnnullaProfilo(),"30%");
		    fl2.insertSpacing(southSceltaProfilo,"40%");
		    southSceltaProfilo.add(bottoneConfermaProfilo(),"30%");
		}
		else{
		    southSceltaProfilo.setLayout(fl2);
		    southSceltaProfilo.add(UIFactory.getMenuSeparator(),"100%");
		    fl2.insertLineMarker(southSceltaProfilo);
		    bottoneConfermaProfilo().setText("OK");
		    bottoneAnnullaProfilo().setText("Chiudi");
		    fl2.insertSpacing(southSceltaProfilo,"20%");
		    southSceltaProfilo.add(bottoneConfermaProfilo(),"30%");
		    southSceltaProfilo.add(bottoneAnnullaProfilo(),"30%");
		    fl2.insertSpacing(southSceltaProfilo,"20%");
		}
	
		dialogSceltaProfilo.add("North",northSceltaProfilo);
		dialogSceltaProfilo.add("South",southSceltaProfilo);
		dialogSceltaProfilo.add("Center",centerSceltaProfilo);

		southSceltaProfilo.doLayout();
		centerSceltaProfilo.doLayout();
		dialogSceltaProfilo.doLayout();
		dialogSceltaProfilo.validate();
		dialogSceltaProfilo.repaint();
	    } catch (java.lang.Throwable exception)
		{
		    handleException(exception);
		}

	}
	return dialogSceltaProfilo;
    }

    protected boolean controllaPrivacy(String[] privacyProfIntermediario) {
	// Case-insensitive match of App.CODICE against the configured list; a null entry in the list
	// would throw.
	for (int i=0;i<privacyProfIntermediario.length;i++)
	    if (privacyProfIntermediario[i].equalsIgnoreCase(App.CODICE))
		return true;
	return false;
    }

    /**
     * First item is always own-account, then one label per code, joined with "*", e.g. for {6, 10}
     * "...per proprio conto*Amministrazione dello Stato*Incaricato [...]".
     */
    protected String generaStringaIntermediari() {
	String out="Soggetto che presenta "+descrizioneImpostazioneIntermediario()[1]+" per proprio conto";
	for (int i=0;i<intermediari.length;i++)
	    out+="*"+intestazioniTipoIntermediario[intermediari[i]];
	return out;
    }
	
    /**
     * Values line up one-to-one with generaStringaIntermediari, starting with "01";
     * impostaMascheraDaTipoForn and controlla compare against "06", "10" and "13", so
     * Util.formNum(2, code) has to give those strings.
     */
    protected String generaStringaValoriIntermediari() {
	String out="01";
	for (int i=0;i<intermediari.length;i++)
	    out+="*"+Util.formNum(2,intermediari[i]);
	return out;
    }

    public ProfiloIntermediario getProfiloIntermediario() {
	return pi;
    }

    /**
     * Logs to standard output and swallows the exception, so callers carry on with whatever was or
     * was not built.
     */
    protected void handleException(Throwable exception) {
	System.out.println("--------- ECCEZIONE NON TRATTENUTA ---------");
	exception.printStackTrace(System.out);
    }

    protected void impostaMascheraDaTipoForn() {
	// Confirm stays disabled while no provider type is selected.
	if (tipoForn.getValore().trim().length() == 0) {
	    bottoneConfermaProfilo().setEnabled(false);
	} else {
	    bottoneConfermaProfilo().setEnabled(true);
	}
	// "10" enables both fields, "06" only the tax code, every other choice disables both;
	// numeroCAF is checked for null because this class never creates it.
	if (tipoForn.getValore().equals("10")) {
	    if (campoCF != null)
		campoCF.setEnabled(true);
	    if (numeroCAF != null)
		numeroCAF.setEnabled(true);
	}
	else if (tipoForn.getValore().equals("06")) {
	    if (campoCF != null)
		campoCF.setEnabled(true);
	    if (numeroCAF != null)
		numeroCAF.setEnabled(false);
	} else {
	    if (campoCF != null)
		campoCF.setEnabled(false);
	    if (numeroCAF != null)
		numeroCAF.setEnabled(false);
	}
	// On the first run after initialize isEditing is false, so the loaded profile values survive;
	// from then on each selection change empties the fields.
	if ( isEditing )
	    clearDatiIntermediario();
	// Runs after the clearing above so this fixed value is not wiped; together with controlla
	// skipping "13", the user never has to type it.
	if (tipoForn.getValore().equals("13"))
	    campoCF.setValore("06363391001");

	isEditing = true;

	tipoForn.repaint();
	jdUno.doLayout();
	jdUno.repaint();
    }

    /**
     * Pushes the saved profile into the widgets; tipoFornitore must be one of the generated radio
     * values for the selection to match.
     */
    private void impostaProfiloIntemediario() {
	tipoForn.setValore(pi.tipoFornitore);
	if (campoPrivacyCF != null)
	    campoPrivacyCF.setValore(pi.campoPrivacyCF);
	if (campoCF != null)
	    campoCF.setValore(pi.cf);
	if (numeroCAF != null)
	    numeroCAF.setValore(pi.ncaf);
    }

    private void initConnections() {
	bottoneConfermaIntermediario().addActionListener(this);
	bottoneConfermaProfilo().addActionListener(this);
	bottoneAnnullaIntermediario().addActionListener(this);
	bottoneAnnullaProfilo().addActionListener(this);
	jdUno.addWindowListener(this);
	// CompAdap is added here, after the first setSize, so the initial sizing does not go through
	// the minimum-size check.
	jdUno.addComponentListener(new CompAdap());
    }

    protected void initialize() {

	App.getController().changeCardColors("system");
	
	isEditing = false;
	// Modal: setVisible(true) at the end blocks until the dialog is disposed, so the constructors
	// return only after the user has finished.
	jdUno = new JDialog(App.getWindow(),"Scelta Profilo Utente",true);
	// jdUno has to exist before disegnaDialog, because impostaMascheraDaTipoForn later lays out
	// and repaints it.
	jdUno.setContentPane(disegnaDialog());
	jdUno.setSize(D1_X,D1_Y);
	this.jdUno.setLocationRelativeTo(App.getWindow());

	// Slot 1 of the main window's persistent data holds the saved profile; without one a new empty
	// profile is used.
	if ((pi = (ProfiloIntermediario) App.getWindow().persistentData.elementAt(1)) != null)
	    impostaProfiloIntemediario();
	else
	    pi = new ProfiloIntermediario();
	initConnections();
	// Reset again just before the mask update so the values just loaded are not cleared, whatever
	// earlier calls left in the flag.
	isEditing = false;
	impostaMascheraDaTipoForn();
	
	jdUno.validate();
	jdUno.repaint();
		App.getWindow().setWaiting(false);
		jdUno.setVisible(true);
    }
    
    /**
     * True when code 6 ("Amministrazione dello Stato") is among the offered types.
     */
    public boolean isAmmStato()
    { 
	for(int i=0; i<intermediari.length; i++)
	    if(intermediari[i]==6)
		return true;
	
	return false;
    }
    
    
    /**
     * Weights 1, 2 and 4 for codes 6, 10 and 13. The default {6, 10, 13} gives 7, {10} gives 2 and
     * {10, 13} gives 6. Other codes add nothing, and a repeated code counts twice.
     */
    protected int getTipologiaUtente() {		// somma dei pesi dei tipi intermediario ammessi
	int out = 0;
	for (int i=0;i<intermediari.length;i++) {
	    if (intermediari[i]==6)
	        out += 1;
	    if (intermediari[i]==10)
	        out += 2;
	    if (intermediari[i]==13)
	        out += 4;
	}
	return out;
    }

    public void itemStateChanged(ItemEvent e) {
	impostaMascheraDaTipoForn();
    }

    private void salvaProfiloIntermediari() {
	// Fields that were never created are stored as empty strings, so the profile never holds null
	// from here.
	pi.tipoFornitore = tipoForn.getValore();
	pi.campoPrivacyCF = campoPrivacyCF != null ? campoPrivacyCF.getValore() : "";
	pi.cf = campoCF != null ? campoCF.getValore() : "";
	pi.ncaf = numeroCAF != null ? numeroCAF.getValore() : "";
    }

    public void windowActivated(WindowEvent e) {
    }
    public void windowClosed(WindowEvent e) {
    }
    /**
     * Closing the window counts as cancel: isAnnullato is set and nothing is saved.
     */
    public void windowClosing(WindowEvent e) {
	isAnnullato = true;
	jdUno.dispose();
    }
    public void windowDeactivated(WindowEvent e) {
    }
    public void windowDeiconified(WindowEvent e) {
    }
    public void windowIconified(WindowEvent e) {
    }
    public void windowOpened(WindowEvent e) {
    }
	/**
	 * Returns the isEditing.
	 * @return boolean
	 */
	public boolean isEditing() {
		return isEditing;
	}

	/**
	 * Sets the isEditing.
	 * @param isEditing The isEditing to set
	 */
	public void setEditing(boolean isEditing) {
		// Setting false keeps the current field text on the next selection change;
		// impostaMascheraDaTipoForn sets it back to true when it runs.
		this.isEditing = isEditing;
	}

}
