package zallavo.IDAC.gui;

import zallavo.IDAC.swingset.LabelComponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;

/**
 * <P>Dialog di benvenuto dell'applicazione.</P>
 */
public class WelcomeDialog extends BasicWizDialog
{
	private static final long serialVersionUID = 457438740706485930L;
	/**
     * Valore che diventa a true se si e' indicato di passare ai dati Utente.
     */
    public boolean insProfilo = false;

    
    /**
     * Costruttore di base.
     * @param titlo
     */
    public WelcomeDialog(String titlo)
    {
        super(titlo);
        initialize();
    }
    


    /**
	 * viene chiamato dal bottone Chiudi o dal bottone "Avanti" e chiude comunque
	 * il dialog.
	 */
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // Only "Avanti" sets insProfilo; every command closes the dialog, and the flag is never
        // reset to false.
        if (command.equals("Avanti"))
            insProfilo = true;
        closeDialog();
    }


    protected void initialize()
    {
        setSize(450, 350);
        
        super.initialize();  //  Inizializzazione comune ai Wizard dialog

        // butIndietro is relabelled only after super.initialize(), which sets up the shared wizard
        // parts.
        butIndietro.setText("    Chiudi   ");

        FormLayout fl = new FormLayout(10, 10);        
        getCentralPanel().setLayout(fl);

        LabelComponent lab;
        
        // getTitle() returns the title passed to super(titlo) before initialize() runs.
        lab = new LabelComponent("Benvenuto in \n" + getTitle(), 3, 'C');
        lab.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 32));
        lab.setForeground(new Color(0, 0, 192));
        getCentralPanel().add(lab, "100%");
        fl.insertLineMarker(getCentralPanel());

        lab = new LabelComponent("Per iniziare a compilare un documento sarà necessario attivare la prima voce di menu 'File', " +
                "in alto a sinistra, e selezionare la prima voce nella lista 'Nuova'.",  3);
        lab.setFont(new Font("Dialog", Font.PLAIN, 14));
        getCentralPanel().add(lab, "100%");
        fl.insertLineMarker(getCentralPanel());



    }
}
