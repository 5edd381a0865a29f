package zallavo.IDAC.gui;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.Controller;
import zallavo.IDAC.struct.DataField;
import zallavo.IDAC.swingset.ComboProvCom;
import zallavo.IDAC.swingset.FilterInputField;
import zallavo.IDAC.swingset.FormSection;
import zallavo.IDAC.swingset.LabelComponent;

import it.zallavo.entrate.bdf.common.ComuniProvincia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog per la richiesta dei dati Ufficio
 */
public class UserProfileDialog extends JDialog   implements ActionListener, ItemListener
{
    

    private static final long serialVersionUID = 6821750291182553278L;

    /**
     * Pannello dei bottoni OK /Annulla.
     */
    JPanel       panBut;

    /**
     * Dizione dell'Ufficio  
     */    
    FilterInputField inDenom;

    /**
     * Via, numero civico dell'Ufficio  
     */    
    FilterInputField inVia;

    /**
     * C.a.p. dell'Ufficio 
     */    
    FilterInputField inCap;

    /**
     * Combo comuni   
     */    
    ComboProvCom     inComun;

    /**
     * Combo province
     */    
    ComboProvCom     inProv;

    /**
     * Pannello forma
     */    
    JPanel       form;


    
    /**
     * Chiude il dialog se si clicca la X nel bordo della finestra.
     */
    class WinAdap extends WindowAdapter
    {
        public void windowClosing(WindowEvent we)
        {
            closeDialog();
        }
    }

    /**
     * Costruisce un dialogo per la modifica dei dati profilo,
     * riportando i dati già salvati.
     * 
     * @param owner  La Frame che richiede l'operazione.
     */
    public UserProfileDialog(Frame owner)
    {
        // firstTime false means the saved office data is loaded into the fields.
        this (owner, false);
    }


    /**
     * Costruisce un dialogo per l'inserimento dei dati profilo
     * per la prima volta o al cambio degli stessi
     * 
     * @param owner  La Frame che richiede l'operazione.
     * @param firstTime se true non riporta i dati salvati.
     */
    public UserProfileDialog(Frame owner, boolean firstTime)
    {
        // Modal: setVisible(true) blocks the caller until the dialog is hidden.
        super(owner, "Dati dell'Ufficio", true);
        setSize(354, 300);
        setLocationRelativeTo(owner);
        setBackground(Color.lightGray);

        form = new JPanel();
        
    	// Both panels are built before fillSavedData(), which writes into the form fields.
    	panBut  = initializeButtonPanel();
    	initializeForm();
    	
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(panBut, BorderLayout.SOUTH);
        addWindowListener(new WinAdap());
        
        if (!firstTime)
            fillSavedData();
    }

    
    /**
	 * Implementato per gestire l'interazione con l'utente da parte dei componenti del dialog.
	 */
    public void actionPerformed(ActionEvent e)
    {
        // Only the commands "Annulla" and "SalvaProf" set in initializeButtonPanel are handled;
        // others are ignored.
        String action = e.getActionCommand();

        if (action.equals("Annulla"))
        {
            closeDialog();
            return;
        }

        if (action.equals("SalvaProf"))
        {
            // Fields are checked in this order. The first failing one gets the message and focus,
            // and nothing is saved.
            if (inDenom.getValore().trim().length() == 0 || hasAllZeros(inDenom)) 
            {
            	validationMsg("Indicare la dizione dell'ufficio.", inDenom);
            	return;
            }
            
            if (inComun.getValore().trim().length() == 0) 
            {
            	validationMsg("Selezionare il comune.", inComun);            	
            	return;
            }
            
            if (inProv.getValore().trim().length() == 0) 
            {
            	validationMsg("Selezionare la provincia.", inProv);
            	return;
            }
            
            if (inVia.getValore().trim().length() == 0 || hasAllZeros(inVia)) 
            {
            	validationMsg("Indicare via e numero civico", inVia);
            	return;
            }
                        
            // The trimmed CAP must be exactly 5 characters and not all zeros, so "1234" and
            // "00000" are both rejected.
            if (inCap.getValore().trim().length() != 5 || inCap.getValore().length() == 0 || hasAllZeros(inCap)) 
            {
            	validationMsg("C.a.p. errato.", inCap);
            	return;
            }            
        	
            saveProfile();
            closeDialog();
            return;
        }
    }
    
    
    /**
     * Nasconde il dialog; se mancano i dati dell'ufficio chiede
     * se terminare l'applicazione.
     */
    public void closeDialog()
    {
    	// Hidden first so the confirmation dialog is not covered by this modal one.
    	setVisible(false);

    	
    	if (App.getWindow().userOptions.profiloOK == false) 
    	{        
    		int close = MainWin.showConfirmDialog("Impossibile continuare ad utilizzare l'applicazione\n" +
    				                              "senza i dati dell'ufficio.\n" +
    		                                      "Scegliere 'SI' se si vuole terminare l'applicazione,\n'NO' per riempire " +
    		                                      "i dati dell'ufficio.", "Attenzione!");
    		// Answer 1 re-shows the dialog and stops here; any other answer calls
    		// closeApplication().
    		if ( close == JOptionPane.NO_OPTION) 
    		{
    		     // Being modal, this call blocks until the dialog is hidden again, possibly by a
    		     // nested closeDialog().
    		     setVisible( true );
    		     return;
    		}
    		
    		App.getWindow().closeApplication();
    	}
    	
    	App.getWindow().updateMenuItems();
    	this.dispose();
    }

   

    /**
     * Utilizzata per visualizzare la grafica del Profilo Utente
     * con i dati Profilo già salvati precedentemente.
     */
    public void fillSavedData()
    {
        // Only non-null saved values are copied; missing ones leave the field empty.
        if (App.getWindow().userOptions.denominUff != null)
            inDenom.setValore(App.getWindow().userOptions.denominUff);

        // The province is set before the comune. If selecting a province fires itemStateChanged,
        // the comune list is rebuilt, which would drop a comune set earlier.
        if (App.getWindow().userOptions.provUff != null)
            inProv.setValore(App.getWindow().userOptions.provUff);

    	if (App.getWindow().userOptions.comuneUff != null)
            inComun.setValore(App.getWindow().userOptions.comuneUff);

        if (App.getWindow().userOptions.viaUff != null)
            inVia.setValore(App.getWindow().userOptions.viaUff);

        if (App.getWindow().userOptions.capUff != null)
            inCap.setValore(App.getWindow().userOptions.capUff);
    }

    
    /*
     * Ritorna true se il valore del componente è errato 
     * (contiene tutti numeri 0)
     */
    private boolean hasAllZeros(DataField comp) 
    {
    	boolean ret = false;
    	
    	try 
    	{
        	// Any text parsing to 0 counts, e.g. "0", "00000", "-0". Empty, non-numeric or
        	// out-of-int-range values throw NumberFormatException and give false.
        	if ( Integer.parseInt(comp.getValore()) == 0 ) ret = true;
    	}
    	catch (NumberFormatException ex) { ; }
    	
    	return ret;    	
    }

    /**
     * Crea il pannello dei bottoni Annulla/Conferma.
     * @return JPanel
     */
    private JPanel initializeButtonPanel()
    {
        JPanel panBut = new JPanel();

        JButton butOK = new JButton("    Salva    ");
        butOK.setActionCommand("SalvaProf");
        butOK.addActionListener( this );
        panBut.add(butOK);

        JButton butCancel = new JButton("Annulla");
        butCancel.setActionCommand("Annulla");
        butCancel.setPreferredSize(butOK.getPreferredSize());
        butCancel.addActionListener( this );
        panBut.add(butCancel);

        panBut.setBorder(UIFactory.createLightGrayBorder(true));

        return panBut;
    }

    
    /**
     * Aggiunge al pannello 'form' i componenti
     * e imposta layout e colore di sfondo standard.
     */
    private void initializeForm()
    {
        FormLayout fl = new FormLayout();        
        App.getController().changeCardColors("");
        form.setBorder(BorderFactory.createEtchedBorder());
        form.setLayout(fl);

        LabelComponent l = new LabelComponent("Dizione dell'Ufficio\n(ad es. UFFICIO DELLE ENTRATE DI ...)", 2);
        form.add(l, "100%");
        fl.insertLineMarker(form);

        inDenom = new FilterInputField("",   "", "A", 'L', 60, Color.lightGray);
        form.add(inDenom, "100%");
        fl.insertLineMarker(form);
        fl.insertLineMarker(form);

        
        // Static assignment: the colour stays changed for any form built after this dialog.
        ConstColor.formFace = Color.lightGray; 
        FormSection fs = new FormSection("Sito in:");
        form.add(fs, "100%");
        fl.insertLineMarker(form);

        l = new LabelComponent("Comune", 1);
        form.add(l, "29%");
        inComun = new ComboProvCom("", "", 'L');
        // Placeholder entry until a province is chosen.
        inComun.updateList( new String[] { "Selezionare prima la Provincia" } );
        inComun.addItemListener(this);
        form.add(inComun, "71%");
        fl.insertLineMarker(form);

        l = new LabelComponent("Provincia", 1);
        form.add(l, "29%");
        inProv = new ComboProvCom("", "", App.provinceElems, App.provinceVals, 'L', Color.lightGray);
        inProv.addItemListener(this);
        form.add(inProv, "71%");
        fl.insertLineMarker(form);

        
        inVia = new FilterInputField("",   "Via e numero civico", "A", 'U', 35, Color.lightGray);
        form.add(inVia, "85%");
        inCap = new FilterInputField("",   "C.a.p.", "N", 'U', 5, Color.lightGray);
        form.add(inCap, "15%");
    }


	/**
     * Implementato per gestire gli eventi da parte dei componenti del dialog.
     */
	public void itemStateChanged(ItemEvent e)
	{
		// A province selection rebuilds the comuni without a popup. On the comune combo, picking
		// "Altri Comuni per la stessa Provincia..." reloads the list through Controller with the
		// two-argument opUpdateComuni, which shows the popup.
		if (e.getSource() instanceof ComboProvCom)
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
			    ComboProvCom cmbSource = (ComboProvCom) e.getSource();
			    if (cmbSource.isComboComune() == false)
			        opUpdateComuni(cmbSource, inComun, false);
			    else
			    {
			        Object sel = cmbSource.getSelectedItem();
			        if (sel.equals("Altri Comuni per la stessa Provincia..."))
			        	Controller.processOperation(this, "opUpdateComuni",
								 	 new Object[] { inProv, cmbSource });
			    }
			}
	}

	
	/**
	 * Questo metodo aggiorna la combo cmbComuni con l'elenco dei
	 * comuni per la provincia indicata.
	 */
	public void opUpdateComuni(ComboProvCom cmbProv, ComboProvCom cmbComuni)		
	{
	    opUpdateComuni( cmbProv, cmbComuni, true );
	}
	
	public void opUpdateComuni(ComboProvCom cmbProv, ComboProvCom cmbComuni, boolean showPopup)
	{
	    String msgVuota = "Indicare una provincia...";
	    String[] comuni = new String[] { msgVuota };
	    // An empty province leaves only the msgVuota entry, and the popup is then suppressed.
	    if (cmbProv.getValore().trim().equals("") == true)
		    System.out.println("----Combo province sel. vuota----");
		else
		    comuni = ComuniProvincia.getComDaProv(cmbProv.getValore());
		    
	    // The popup is closed before the list is replaced.
	    cmbComuni.hidePopup();
		cmbComuni.updateList(comuni);
		
		// Reads comuni[0], so getComDaProv must return a non-empty array.
		if (showPopup && !comuni[0].equals(msgVuota))
		    cmbComuni.showPopup();
	}	



	private void saveProfile()
	{
	    // Writes into userOptions; profiloOK true is what closeDialog checks before letting the
	    // dialog close quietly.
	    App.getWindow().userOptions.denominUff = inDenom.getValore();
		App.getWindow().userOptions.comuneUff = inComun.getValore();
	    App.getWindow().userOptions.provUff = inProv.getValore();
	    App.getWindow().userOptions.viaUff = inVia.getValore();
	    App.getWindow().userOptions.capUff = inCap.getValore();
	    App.getWindow().userOptions.profiloOK = true;
	}


	
	/**
	 * Lancia il Profilo Utente solo la prima volta che l'Applicazione
	 * viene caricata nelle macchine utente
	 * @param owner Frame responsabile del dialog 
	 */
	public static void showIfFirstTime(Frame owner)
	{
	    File optFile = new File(App.ABSOLUTE_PATH + App.PATH_FILE +"userOptions.ser");
	    // Shown when the options file is missing or the profile is not marked complete, even if
	    // the file exists.
	    if (optFile.exists() == false || App.getWindow().userOptions.profiloOK == false)
	    {
	        System.out.println("Profilo Utente necessario");
	        new UserProfileDialog(owner, true).setVisible(true);
	    }
	}



	/** 
	 * Mostra un messaggio (titolo "Dati dell'Ufficio") e quindi
	 * riabilita il dialog.
	 * 
	 * @param msg Il messaggio da visualizzare.
	 */
	public void validationMsg(String msg)
	{
	    // Hidden around the message box so the two modal dialogs do not overlap; setVisible(true)
	    // blocks again afterwards.
	    setVisible(false);
	    MainWin.showMsgDialog(msg, "Dati dell'Ufficio", 1);
	    setVisible(true);
	}

	/** 
	 * Messaggio utilizzato dalla validazione dati.<br> 
	 * Dà un feedback all'utente, richiede il fuoco per il componente
	 * problematico.
	 */
	public void validationMsg(String msg, Component comp)
	{
	    // Focus is requested before the hide and re-show.
	    comp.requestFocus();
	    validationMsg(msg);
	}
	
	
}
