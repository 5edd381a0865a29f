package zallavo.IDAC.gui;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.FilterInputField;
import zallavo.IDAC.swingset.LabelComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog modale presentante una lista di file
 */
public class HelpIndexDialog extends BasicDialog implements ListSelectionListener {

    /**
     * lo serial UID
     */
    private static final long serialVersionUID = 8462058496830382797L;

    protected LabelComponent labc1;

    protected FilterInputField campo = null;

    protected JList list;

    protected String valLista; // valore selezionato nella lista

    protected String fileName = null;

    protected boolean closeMe = false;

    protected String helpDir;

    public static final int OPEN_DIALOG = 0;

    public static final String dlgType = "Apri file di istruzioni";

    public class DichFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(".pdf");
        }
    }

    private static class FileCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {

        private static final long serialVersionUID = 5174122456921360256L;

        public FileCellRenderer() {

            // Every entry shows the same icon.
            setIcon(UIFactory.createFolderOpenIcon(ConstColor.gialloCartella));
            setFont(zallavo.IDAC.gui.MainWin.formFont2);

        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setText(value == null ? "" : value.toString());

            return this;

        }

    }

    /**
     * Construttore
     *
     * @param owner
     *         frameComponent
     * @param dialogType
     *         tipologia del dialog
     * @param pathDir
     *         path della directory dove sono posizionati i file di istruzioni
     */
    public HelpIndexDialog(JFrame owner, int dialogType, String pathDir) {

        // Chains to the modal constructor, which creates the list in initialize before it is
        // filled here.
        this(owner, dlgType, true);

        Vector<String> helpList = new Vector<String>();
        URL lista = null;

        try {

            // path lista
            lista = new URL(App.WEB_RESOURCES + pathDir + App.separator + "lista.txt");

            // Each line of lista.txt is one entry. If the file cannot be read the list stays
            // empty, and an OPEN_DIALOG falls into the message branch.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(lista.openStream()))) {
                String inputLine;

                while ((inputLine = in.readLine()) != null)

                    helpList.add(inputLine);

            }

        }
        catch (Exception e) {

            e.printStackTrace();

        }

        helpDir = pathDir;

        String[] lst = new String[helpList.size()];

        for (int i = 0; i < lst.length; i++)
            lst[i] = helpList.elementAt(i);
        
        // lst is never null here. The list is shown when it has entries or when the dialog is not
        // an OPEN_DIALOG.
        if (lst != null && lst.length > 0 || 
            dialogType != OPEN_DIALOG) {

            for (int i = 0; i < lst.length; i++) {
                
                // Everything from the first ".pdf" on is dropped and underscores become spaces,
                // e.g. "note_generali.pdf" gives "note generali". Entries without ".pdf" are shown
                // unchanged.
                int extIndex = lst[i].indexOf(".pdf");

                if (extIndex > -1) {
                    
                    lst[i] = lst[i].substring(0, extIndex);
                    lst[i] = lst[i].replace('_', ' '); // solo per la visualizzazione grafica

                    // Two-character names and VLsez1/VLsez2 get a "Quadro " prefix, e.g. "XY"
                    // gives "Quadro XY".
                    if (lst[i].length() == 2 || lst[i].equals("VLsez1") || lst[i].equals("VLsez2"))
                        lst[i] = "Quadro " + lst[i];

                }

            }

            // Replaces the height of 18 set in initialize.
            getList().setFixedCellHeight(32); // default 18
            getList().setFont(App.getWindow().getApplicationPlainFont(getFont()));
            getList().setListData(lst);

        } else { // uscita soft...

            MainWin.showMsgDialog("Nessun file di istruzioni presente in archivio.\n" +
                    "E' necessario avere attivo il collegamento internet",
                    "Nessun file trovato");
            // Makes showAndGetFileName return without showing the dialog; fileName is still null.
            closeMe = true;

        }

    }

    /**
     * Costruttore utilizzato per forzare la modalità del dialog
     *
     * @param owner
     *         Frame
     * @param title
     *         titolo del dialog
     * @param modal
     *         se il dialog dovrà essere modale
     */
    public HelpIndexDialog(JFrame owner, String title, boolean modal) {

        super(owner, title, modal);

        initialize();

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        if (e.getActionCommand().equals("Cancel")) {

            fileName = null;

        } else if (e.getActionCommand().equals("Apri")) {

            // Apri is enabled only after a non-empty selection, so valLista is set here.
            // getFileLista removes the added prefix; spaces are turned back into underscores.
            fileName = getFileLista(valLista);
            fileName = fileName.replace(' ', '_');

            // apertura del file in un thread separato
            new Thread() {
                @Override
                public void run() {
                    // Runs on its own thread; closeDialog below does not wait for it.
                    App.getWindow().executeCommandWeb(helpDir + fileName + ".pdf");
                }
            }.start();

        }

        // Runs for every command, Cancel included.
        closeDialog();

    }

    /**
     * Ricava il nome del file dal valore selezionato nella lista.
     *
     * @param valueSelected
     *         valore selezionato nella lista
     * @return il valore ricevuto, senza il prefisso "Quadro " aggiunto dal costruttore
     */
    public String getFileLista(String valueSelected) {

        // Maps a display name to a file name: "Quadro XY" gives "XY", as do VLsez1 and VLsez2.
        String nome = valueSelected.startsWith("Quadro ") ? valueSelected.substring(7) : valueSelected;
        return (nome.length() == 2 || nome.equals("VLsez1") || nome.equals("VLsez2")) ? nome : valueSelected;

    }

    public JList getList() {
        return list;
    }

    @Override
    protected void initialize() {

        setSize(330, 250);
        super.initialize();
        panCenter.setLayout(new BorderLayout());
        JPanel panTop = new JPanel(new BorderLayout());
        panTop.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4));
        labc1 = new LabelComponent("Selezionare un argomento tra quelli presenti nella lista:", 2);
        panTop.add(labc1, BorderLayout.NORTH);
        butMainOp.setText("   Apri   ");
        butMainOp.setActionCommand("Apri");
        // Enabled only by valueChanged, once a non-empty entry is selected.
        butMainOp.setEnabled(false);
        validate();
        list = new JList();
        list.setCellRenderer(new FileCellRenderer());
        list.setFixedCellHeight(18);

        list.addListSelectionListener(this);

        JScrollPane scroll = new JScrollPane(list);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 4, 4, 4), scroll
                .getBorder()));
        panCenter.add(scroll, BorderLayout.CENTER);
        getContentPane().add(panTop, BorderLayout.NORTH);

    }

    /**
     * Metodo per visualizzare la dialog e ritornare il valore del file di
     * istruzioni selezionato.
     *
     * @return il nome del file selezionato, oppure null se annullato.
     */
    public String showAndGetFileName() {

        // The dialog is modal, so setVisible blocks until it is closed. The result is null on
        // Cancel or when nothing could be listed.
        if (!closeMe)
            setVisible(true);

        return fileName;

    }

    /**
     * writeback di eventuale scelta da parte dell'utente del path
     * selezionato...
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {

        // Ignores intermediate events while the selection is still changing.
        if (!e.getValueIsAdjusting() // discard any mouse drag
                && (e.getSource() == list)) {

            if (list.getSelectedValue() != null && !((String) list.getSelectedValue()).equals(""))

            {

                valLista = (String) list.getSelectedValue();
                if (campo != null)
                    campo.setText(valLista);
                if (butMainOp != null)
                    butMainOp.setEnabled(true);

            } else { // caso di string vuota

                // An empty entry cannot be opened: the button is disabled and the selection
                // cleared.
                valLista = ""; // default per sicurezza, sempre attivo il
                // controllo interno

                if (butMainOp != null)
                    butMainOp.setEnabled(false);
                list.clearSelection();
            }

        }

    }
}
