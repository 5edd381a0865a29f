/*
 * Builds the main frame: a card panel on the left switches between a hint label and the
 * FormViewer, and a tabbed pane inside a DesktopPane on the right holds one tree per model of the
 * open declaration. Menu items and toolbar buttons share Action objects that all route through
 * esegui, so enabling an action greys its menu item and its button together. Three fields drive
 * everything else: savedData (null when no declaration is open), containerShown (a form is open)
 * and dichModified; the enabling masks, the window title and the close prompt are all derived from
 * them. User options live in the persistentData vector and userOptions, which are read once at
 * construction and rewritten to userOptions.ser after each change. The dialog helpers hand their
 * work to the event thread and wait, so the import thread and the xdg-open watcher can call them.
 */
package zallavo.IDAC.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import it.zallavo.entrate.sco.common.v3.Trace;
import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.AppConstants;
import zallavo.IDAC.struct.Controller;
import zallavo.IDAC.struct.ControllerCER;
import zallavo.IDAC.struct.DataImport;
import zallavo.IDAC.struct.GhostFolderState;
import zallavo.IDAC.struct.GhostState;
import zallavo.IDAC.struct.ProfiloIntermediario;
import zallavo.IDAC.struct.Quadro;
import zallavo.IDAC.struct.SavedData;
import zallavo.IDAC.struct.StampaPDF;
import zallavo.IDAC.struct.State;
import zallavo.IDAC.struct.StateChangeListener;
import zallavo.IDAC.struct.TreeFactory;
import zallavo.IDAC.struct.UserOptions;
import zallavo.IDAC.swingset.CustomToolBar;

/**
 * Finestra principale: a sinistra il contenitore delle form (un FormViewer), a destra gli alberi
 * della dichiarazione; menu, barra degli strumenti, opzioni e dati persistenti dell'utente.
 */
public class MainWin extends JFrame implements AppConstants, StateChangeListener, PropertyChangeListener {

	private static final long serialVersionUID = -2171655402391211386L;

	/** parametri della riga di comando (nome=valore) */
	public static Hashtable<String, String> parameters = new Hashtable<String, String>();

	/** uscita dal programma (i test la sostituiscono) */
	static Runnable uscita = () -> System.exit(0);

	/** posizioni di persistentData oltre a quelle di AppConstants */
	static final int PERS_CARATTERI = 3;
	/**
	 * Parallel to NOMI_CARATTERI: index 1 is "Grande" and gives 14-point fonts.
	 */
	static final int[] DIM_CARATTERI = {12, 14, 16};
	static final String[] NOMI_CARATTERI = {"Normale", "Grande", "Molto grande"};

	/**
	 * Set by showContainer before any EDT work runs. While true, tab changes are undone, tree
	 * selection is limited, and closing the declaration is refused.
	 */
	public boolean containerShown;
	/**
	 * Adds " *" to the title and makes chiudiDichiarazione ask to save. It is cleared by new, open
	 * and save, and set after an import.
	 */
	public boolean dichModified;
	public DesktopPane desktop;
	public Component glassLayer;
	/**
	 * Four slots created in caricaOpzioni in this order: an integer (0), the intermediary profile,
	 * the option bitmask (default 0b111) and the font index. The whole vector is written to
	 * userOptions.ser.
	 */
	public Vector<Object> persistentData;
	/**
	 * Null whenever no declaration is open; in that state mostraAlberi builds no tabs and the
	 * save, close and print entries stay disabled.
	 */
	public SavedData savedData;
	public Trace t;
	public JTabbedPane tabbed;
	public UserOptions userOptions;

	private FormViewer container;
	private JPanel sinistra;
	private CardLayout carte;
	/**
	 * Non-null only while a form is shown: it holds the focus manager that was in place before, so
	 * hiding the form can put it back.
	 */
	private KeyboardFocusManager focusPrecedente;
	/**
	 * Item i maps to bit i of the option mask stored in persistentData.
	 */
	private JCheckBoxMenuItem[] optionItems;
	private JRadioButtonMenuItem[] voceCaratteri;
	private JMenu menuNuova, menuCaratteri;
	private JMenuItem miSalvaConNome, miImporta, miArchivio, miStampaInvio, miEsci, miProfilo, miUfficio;
	/**
	 * Each Action is used by both a menu item and a toolbar button, so one setEnabled call updates
	 * both.
	 */
	private Action aNuova, aApri, aSalva, aStampa, aChiudi, aEditNode, aDeleteNode, aRestoreNode,
			aCalcolatrice, aHelpQuadro;

	public MainWin() {
		App.setWindow(this);
		t = new Trace();
		// Must come before creaMenu and impostaCaratteri, which unbox the option mask and the font
		// index from persistentData.
		caricaOpzioni();
		// The window is not closed directly; closing goes through closeApplication, which can be
		// cancelled by the save prompt.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeApplication();
			}
		});
		setMinimumSize(new Dimension(WINDOW_MIN_WIDTH, WINDOW_MIN_HEIGHT));
		setSize(1024, 720);
		setLocationRelativeTo(null);

		container = new FormViewer();
		carte = new CardLayout();
		sinistra = new JPanel(carte);
		JLabel suggerimento = new JLabel("<html>Selezionare un quadro nell'albero e premere 'Apri' "
				+ "(o fare doppio clic) per compilarlo.</html>");
		suggerimento.setBorder(new EmptyBorder(20, 20, 20, 20));
		suggerimento.setVerticalAlignment(JLabel.TOP);
		// The card names "vuoto" and "form" are the keys that showContainer passes to the
		// CardLayout.
		sinistra.add(suggerimento, "vuoto");
		sinistra.add(container, "form");
		sinistra.setMinimumSize(new Dimension(CONTAINER_MIN_WIDTH, WINDOW_MIN_HEIGHT / 2));

		tabbed = new JTabbedPane();
		tabbed.addChangeListener(e -> tabCambiato());
		desktop = new DesktopPane(tabbed);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sinistra, desktop);
		split.setBorder(UIFactory.createSplitBorder(getBackground()));
		// Resize weight 1 gives all extra width to the form side. The divider at 704 leaves 320
		// pixels for the trees at the initial width of 1024.
		split.setResizeWeight(1.0);
		split.setDividerLocation(1024 - 320);

		// A transparent glass pane with an empty mouse listener absorbs clicks across the whole
		// frame; setWaiting shows it, with the wait cursor, while an operation runs.
		JPanel vetro = new JPanel();
		vetro.setOpaque(false);
		vetro.addMouseListener(new MouseAdapter() { });
		vetro.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setGlassPane(vetro);
		glassLayer = vetro;

		creaAzioni();
		setJMenuBar(creaMenu());
		getContentPane().add(creaToolBar(), BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);

		// The controller is created after the menus and toolbar exist; the form container's
		// buttons report to it.
		Controller controller = new ControllerCER(container);
		App.setController(controller);
		container.setButtonsListener(controller);
		// Called with the stored index, so the "changed" test fails and nothing is written; it
		// only applies the fonts and ticks the radio item.
		impostaCaratteri(indiceCaratteri());
		// savedData is still null here, so chiudiDichiarazione returns true at once and model 0 is
		// opened without prompting.
		nuovaDichiarazione(0);
	}

	// ------------------------------------------------------------------ menu e barra strumenti

	private Action azione(String nome, String comando, Icon abilitata) {
		// Every action only forwards its fixed command string to esegui; the Action itself holds
		// no behaviour of its own.
		Action a = new AbstractAction(nome, abilitata) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				esegui(comando, e);
			}
		};
		a.putValue(Action.SHORT_DESCRIPTION, nome);
		// pulsante reads the command back from this key when adding the button to the toolbar.
		a.putValue(Action.ACTION_COMMAND_KEY, comando);
		return a;
	}

	private void creaAzioni() {
		aNuova = azione("Nuova", "Nuova", UIFactory.createFileNewEnabled());
		aApri = azione("Apri...", "ApriFile", UIFactory.createFileOpenEnabled());
		aSalva = azione("Salva", "Salva", UIFactory.createFileSaveEnabled());
		aStampa = azione(menuTextStampa, "Stampa", UIFactory.createFilePrintEnabled());
		aChiudi = azione("Chiudi", "Chiudi", UIFactory.createFileCloseEnabled());
		aEditNode = azione("Apri il quadro selezionato", "Apri", UIFactory.createEditNodeIconEnabled());
		aDeleteNode = azione("Elimina i dati del quadro selezionato", "Elimina", UIFactory.createDeleteNodeIconEnabled());
		aRestoreNode = azione("Abilita il quadro selezionato", "Abilita", UIFactory.createRestoreNodeIconEnabled());
		aCalcolatrice = azione("Calcolatrice euro", "Calcolatrice", UIFactory.createCalcolatriceEnabled());
		aHelpQuadro = azione("Istruzioni del quadro", "HelpQuadro", UIFactory.createHelpQuadroEnabled());
	}

	private CustomToolBar creaToolBar() {
		CustomToolBar tb = new CustomToolBar();
		tb.setFloatable(false);
		pulsante(tb, aNuova, UIFactory.createFileNewDisabled());
		pulsante(tb, aApri, UIFactory.createFileOpenDisabled());
		pulsante(tb, aSalva, UIFactory.createFileSaveDisabled());
		pulsante(tb, aStampa, UIFactory.createFilePrintDisabled());
		pulsante(tb, aChiudi, UIFactory.createFileCloseDisabled());
		tb.addSeparator();
		pulsante(tb, aEditNode, UIFactory.createEditNodeIconDisabled());
		pulsante(tb, aDeleteNode, UIFactory.createDeleteNodeIconDisabled());
		pulsante(tb, aRestoreNode, UIFactory.createRestoreNodeIconDisabled());
		tb.addSeparator();
		pulsante(tb, aCalcolatrice, UIFactory.createCalcolatriceDisabled());
		pulsante(tb, aHelpQuadro, UIFactory.createHelpQuadroDisabled());
		return tb;
	}

	private void pulsante(CustomToolBar tb, Action a, Icon disabilitata) {
		JButton b = tb.add(a, (String) a.getValue(Action.ACTION_COMMAND_KEY));
		// The toolbar shows its own greyed image when the shared action is disabled.
		b.setDisabledIcon(disabilitata);
	}

	private JMenu menu(JMenuBar barra, String testo) {
		JMenu m = new JMenu(testo);
		m.setUI(UIFactory.createMenuUI());
		UIFactory.addPopupMenuBorder(m, 4);
		barra.add(m);
		return m;
	}

	private JMenuItem voce(JMenu m, Action a) {
		JMenuItem mi = m.add(a);
		// Menu items drop the action's icon; only the toolbar button shows it.
		mi.setIcon(null);
		return mi;
	}

	private JMenuItem voce(JMenu m, String testo, String comando) {
		// These actions are not kept in fields; they are enabled and disabled through the returned
		// menu item.
		return voce(m, azione(testo, comando, null));
	}

	private JMenuBar creaMenu() {
		JMenuBar barra = new JMenuBar();
		JMenu file = menu(barra, "File");
		menuNuova = new JMenu("Nuova");
		for (int i = 0; i < App.TIPO_MODELLO.length; i++) {
			final int modello = i;
			JMenuItem mi = new JMenuItem(App.TIPO_DOCUMENTO[i] + " " + App.TIPO_MODELLO[i] + App.ANNO);
			// Each entry opens its model index directly, while the toolbar's "Nuova" reuses
			// Controller.selectedModello.
			mi.addActionListener(e -> nuovaDichiarazione(modello));
			menuNuova.add(mi);
		}
		menuNuova.setOpaque(true);
		file.add(menuNuova);
		voce(file, aApri);
		voce(file, aSalva);
		miSalvaConNome = voce(file, "Salva con nome...", "SalvaConNome");
		voce(file, aChiudi);
		file.addSeparator();
		miImporta = voce(file, "Importa...", "Importa");
		miArchivio = voce(file, "Archivio multiplo...", "Archivio");
		file.addSeparator();
		voce(file, aStampa);
		miStampaInvio = voce(file, menuTextStampaInvio, "StampaInvio");
		file.addSeparator();
		miEsci = voce(file, "Esci", "Esci");

		JMenu strumenti = menu(barra, "Strumenti");
		voce(strumenti, aCalcolatrice).setText("Calcolatrice euro");
		strumenti.addSeparator();
		miProfilo = voce(strumenti, "Profilo utente...", "Profilo");
		miUfficio = voce(strumenti, "Dati dell'Ufficio...", "Ufficio");
		menuCaratteri = new JMenu("Dimensione caratteri");
		ButtonGroup gruppo = new ButtonGroup();
		voceCaratteri = new JRadioButtonMenuItem[DIM_CARATTERI.length];
		for (int i = 0; i < DIM_CARATTERI.length; i++) {
			final int indice = i;
			voceCaratteri[i] = new JRadioButtonMenuItem(NOMI_CARATTERI[i]);
			voceCaratteri[i].addActionListener(e -> impostaCaratteri(indice));
			gruppo.add(voceCaratteri[i]);
			menuCaratteri.add(voceCaratteri[i]);
		}
		menuCaratteri.setOpaque(true);
		strumenti.add(menuCaratteri);

		JMenu opzioni = menu(barra, "Opzioni");
		optionItems = new JCheckBoxMenuItem[] {
				new JCheckBoxMenuItem("Conferma prima di eliminare"),
				new JCheckBoxMenuItem("Elenco segnalazioni dopo la conferma"),
				new JCheckBoxMenuItem("Procedura guidata per i quadri vuoti")};
		// Bit i ticks item i. With the default 0b111 all three options start checked.
		int maschera = (Integer) persistentData.elementAt(PERS_OPTMASK);
		for (int i = 0; i < optionItems.length; i++) {
			optionItems[i].setSelected((maschera & (1 << i)) != 0);
			// Each toggle rebuilds the whole mask and rewrites the options file.
			optionItems[i].addActionListener(e -> salvaMaschera());
			opzioni.add(optionItems[i]);
		}

		JMenu aiuto = menu(barra, "Aiuto");
		voce(aiuto, "Indice istruzioni...", "Indice");
		voce(aiuto, aHelpQuadro);
		return barra;
	}

	/** L'euroconvertitore, dal menu, dalla barra e dai form: il dialogo si chiude solo con closeDialog */
	public void apriCalcolatrice() {
		// A new dialog is built on every call; the listener routes the window's close box to
		// closeDialog.
		EuroCalcDialog calc = new EuroCalcDialog();
		calc.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				calc.closeDialog();
			}
		});
		calc.setVisible(true);
	}

	/**
	 * Esegue il comando di un menu o di un pulsante; le operazioni sui nodi vanno al controller.
	 */
	private void esegui(String comando, ActionEvent e) {
		Controller c = App.getController();
		switch (comando) {
		case "Apri": case "Elimina": case "Abilita":
			// The controller receives a fresh event with the same source and id, carrying the
			// command string ("Apri", "Elimina" or "Abilita") as its action command.
			c.actionPerformed(new ActionEvent(e.getSource(), e.getID(), comando));
			break;
		// The toolbar's "Nuova" reopens the model that is currently selected.
		case "Nuova": nuovaDichiarazione(Controller.selectedModello); break;
		case "ApriFile": apri(); break;
		case "Salva": salva(false); break;
		case "SalvaConNome": salva(true); break;
		case "Chiudi": chiudi(); break;
		case "Importa": importa(); break;
		case "Archivio": archivioMultiplo(); break;
		case "Stampa": Controller.processOperation(c, "opStampaDichiarazione"); break;
		// The operation name matches opStampaInvio below, and it is processed on this frame, while
		// ordinary printing is processed on the controller.
		case "StampaInvio": Controller.processOperation(this, "opStampaInvio"); break;
		case "Esci": closeApplication(); break;
		case "Calcolatrice": apriCalcolatrice(); break;
		case "Profilo": profiloIntermediario(false); break;
		case "Ufficio":
			new UserProfileDialog(this).setVisible(true);
			// The file is written after the modal dialog returns, so it holds userOptions as the
			// dialog left them.
			salvaOpzioni();
			break;
		case "Indice":
			new HelpIndexDialog(this, HelpIndexDialog.OPEN_DIALOG, App.PATH).showAndGetFileName();
			break;
		case "HelpQuadro":
			// The page path is App.PATH, "inf", the separator, the current quadro's code and
			// ".htm"; executeCommandWeb prefixes App.WEB_RESOURCES. The entry is enabled only
			// while a form is shown.
			executeCommandWeb(App.PATH + "inf" + App.separator + App.getCurrentNode().getQuadro().getValue() + ".htm");
			break;
		}
	}

	// ------------------------------------------------------------------ stato di menu e pulsanti

	public void updateMenuItems() {
		// Exit is always enabled. With a form open only help is added; otherwise new, open,
		// profile and font size are enabled, save and close if a declaration exists, and print if
		// its anagrafica is also filled. For example, with no form, a declaration open and an
		// empty anagrafica, everything except print and help is enabled.
		int maschera = MENU_EXIT_ENAB;
		if (containerShown) {
			maschera |= MENU_HELP_QUADRO_ENAB;
		} else {
			maschera |= MENU_OPEN_ENAB | MENU_PROFILE_ENAB | MENU_CHARDIM_ENAB;
			if (savedData != null) {
				maschera |= MENU_SAVE_ENAB | MENU_CLOSE_ENAB;
				if (App.getController().isAnagraficaFilled())
					maschera |= MENU_PRINT_ENAB;
			}
		}
		final int m = maschera;
		// The mask is computed on the calling thread and applied on the EDT without waiting;
		// copying it to a final local lets the lambda capture it.
		suEDT(() -> applicaMaschera(m), false);
	}

	private void applicaMaschera(int m) {
		// The single MENU_OPEN_ENAB bit controls new, open, import and multiple archive together.
		boolean apri = (m & MENU_OPEN_ENAB) != 0;
		aNuova.setEnabled(apri);
		menuNuova.setEnabled(apri);
		aApri.setEnabled(apri);
		miImporta.setEnabled(apri);
		miArchivio.setEnabled(apri);
		aSalva.setEnabled((m & MENU_SAVE_ENAB) != 0);
		miSalvaConNome.setEnabled((m & MENU_SAVE_ENAB) != 0);
		aChiudi.setEnabled((m & MENU_CLOSE_ENAB) != 0);
		aStampa.setEnabled((m & MENU_PRINT_ENAB) != 0);
		miStampaInvio.setEnabled((m & MENU_PRINT_ENAB) != 0);
		miEsci.setEnabled((m & MENU_EXIT_ENAB) != 0);
		aHelpQuadro.setEnabled((m & MENU_HELP_QUADRO_ENAB) != 0);
		miProfilo.setEnabled((m & MENU_PROFILE_ENAB) != 0);
		miUfficio.setEnabled((m & MENU_PROFILE_ENAB) != 0);
		menuCaratteri.setEnabled((m & MENU_CHARDIM_ENAB) != 0);
	}

	public void updateToolbarAndMenuItems() {
		NodeObject n = App.getController().getCurrentNode();
		// Node buttons work only when no form is open, a declaration exists and a node is
		// selected; otherwise all three end up disabled.
		boolean libero = !containerShown && savedData != null && n != null;
		State s = libero ? n.getState() : null;
		boolean ghost = s instanceof GhostState || s instanceof GhostFolderState;
		// Without a data object, deletion counts as DEL_NEVER.
		byte elimina = libero && n.getDataObject() != null ? n.getDataObject().getAllowDelete() : DEL_NEVER;
		suEDT(() -> {
			// Only non-ghost leaves can be opened, only non-root non-ghost nodes can be deleted,
			// and only ghost nodes can be restored, unless their data object forbids it.
			aEditNode.setEnabled(libero && n.isLeaf() && !ghost);
			aDeleteNode.setEnabled(libero && !n.isRoot() && !ghost && elimina != DEL_NEVER);
			aRestoreNode.setEnabled(libero && ghost && elimina != RESTORE_NEVER);
		}, false);
		// The menu mask is computed afterwards, from the same fields.
		updateMenuItems();
	}

	public void showStateChangedMessage() {
		suEDT(() -> {
			aggiornaTitolo();
			tabbed.repaint();
		}, false);
		updateToolbarAndMenuItems();
	}

	private void aggiornaTitolo() {
		String nome = savedData == null ? "" : " - "
				+ (savedData.dichFileName != null ? savedData.dichFileName : "nuova " + App.TIPO_DOCUMENTO[Controller.selectedModello]);
		// The title is "IDAC ", the model and App.ANNO, then " - " with the file name, or "nuova "
		// and the document type for an unsaved declaration, then " *" if modified.
		setTitle(titoloApplicazione() + nome + (dichModified ? " *" : ""));
	}

	static String titoloApplicazione() {
		return "IDAC " + App.TIPO_MODELLO[Controller.selectedModello] + App.ANNO;
	}

	// ------------------------------------------------------------------ alberi e contenitore

	/** Vero mentre riempiAlberi porta negli alberi i dati importati: i cambi di stato non sono modifiche */
	private boolean riempimento;

	public void stateChanged(Quadro quadro) {
		// While riempiAlberi is filling the trees from imported data, state changes do not reach
		// the controller; the tabs are still repainted.
		if (App.getController() != null && !riempimento) {
			App.getController().updateNodeState(quadro);
		}
		tabbed.repaint();
	}

	public void propertyChange(PropertyChangeEvent e) {
		tabbed.repaint();
	}

	/** Mostra gli alberi della dichiarazione corrente, uno per scheda */
	private void mostraAlberi() {
		Controller c = App.getController();
		// Rebuilds every tab from savedData's trees. Each tree gets the controller as its mouse
		// listener and a selection listener that knows its tab index.
		tabbed.removeAll();
		for (int i = 0; savedData != null && i < App.MODEL_XML.length; i++) {
			final JTree albero = savedData.getTreeType(i);
			final int tab = i;
			albero.addMouseListener(c);
			albero.addTreeSelectionListener(e -> selezioneAlbero(albero, tab));
			albero.setFont(getApplicationPlainFont(albero.getFont()));
			// The tab title is the text of the tree's root node.
			tabbed.addTab(TreeFactory.getTreeRoot(albero).getText(), new JScrollPane(albero));
		}
		// The controller is reset to tree 0, tab 0 and no node, whether or not trees were built.
		c.setCurrentTree(savedData == null ? null : savedData.getTreeType(0));
		c.setCurrentTab(0);
		c.setCurrentNode(null);
	}

	private void tabCambiato() {
		// getSelectedIndex is -1 when there are no tabs, for example right after removeAll.
		int i = tabbed.getSelectedIndex();
		Controller c = App.getController();
		if (i < 0 || c == null || savedData == null)
			return;
		if (containerShown) {
			if (i != c.getCurrentTab())
				SwingUtilities.invokeLater(() -> tabbed.setSelectedIndex(c.getCurrentTab()));
			return;
		}
		JTree albero = savedData.getTreeType(i);
		c.setCurrentTree(albero);
		c.setCurrentTab(i);
		// The node is null if nothing is selected in the newly shown tree.
		c.setCurrentNode((NodeObject) albero.getLastSelectedPathComponent());
	}

	/**
	 * Selezione di un nodo: a form chiusa diventa il nodo corrente; a form aperta si può passare
	 * solo a un'altra pagina confermata dello stesso quadro, altrimenti torna la selezione
	 * del nodo in modifica.
	 */
	private void selezioneAlbero(JTree albero, int tab) {
		Controller c = App.getController();
		// The node can be null when the selection is cleared.
		NodeObject n = (NodeObject) albero.getLastSelectedPathComponent();
		if (!containerShown) {
			c.setCurrentTree(albero);
			c.setCurrentTab(tab);
			c.setCurrentNode(n);
			return;
		}
		NodeObject corrente = c.getCurrentNode();
		if (n == null || n == corrente)
			return;
		// A jump is allowed only to a sibling in the same tree under the same folder, when the
		// edited node is multi-module or multi-row, no field is being edited, and the sibling's
		// index is below getMaxPage. With a maximum page of 3, siblings 0 to 2 are reachable;
		// index 3 brings back the edited node's selection.
		if (albero == c.getCurrentTree() && n.getParent() == corrente.getParent()
				&& (corrente.isMultiModulo() || corrente.isMultiRigo()) && !container.isEditing()
				&& n.getParent().getIndex(n) < container.getMaxPage()) {
			c.setCurrentNode(n);
			c.moveToSelection();
		} else {
			c.selectEditedNode();
		}
	}

	public FormViewer getContainer() {
		return container;
	}

	public FormViewer getFormViewer() {
		return container;
	}

	public void showContainer(boolean show) {
		// Set on the calling thread first, so updateToolbarAndMenuItems sees the new value
		// whichever thread called.
		containerShown = show;
		suEDT(() -> {
			carte.show(sinistra, show ? "form" : "vuoto");
			// The previous manager is saved only once, so a second showContainer(true) cannot save
			// the form's own manager as the one to restore.
			if (show && focusPrecedente == null) {
				focusPrecedente = KeyboardFocusManager.getCurrentKeyboardFocusManager();
				FocusManager.setCurrentManager(container.createFormFocusManager());
			} else if (!show && focusPrecedente != null) {
				KeyboardFocusManager.setCurrentKeyboardFocusManager(focusPrecedente);
				focusPrecedente = null;
			}
		}, true);
		updateToolbarAndMenuItems();
	}

	public void setWaiting(boolean waiting) {
		suEDT(() -> {
			// The glass pane blocks mouse input on the whole frame, and the tree pane shows the
			// wait cursor too.
			glassLayer.setVisible(waiting);
			desktop.setWaiting(waiting);
		}, false);
	}

	// ------------------------------------------------------------------ opzioni e caratteri

	public JCheckBoxMenuItem[] getOptionItems() {
		return optionItems;
	}

	public boolean isOptionSelected(int index) {
		// Indices follow creaMenu: 0 confirm before delete, 1 list of messages after confirming, 2
		// guided procedure for empty quadri.
		return optionItems[index].isSelected();
	}

	public void setOptionSelected(int index, boolean selected) {
		optionItems[index].setSelected(selected);
		salvaMaschera();
	}

	private void salvaMaschera() {
		// Rebuilds the mask from the items; with items 0 and 2 ticked it is 0b101 = 5.
		int maschera = 0;
		for (int i = 0; i < optionItems.length; i++)
			if (optionItems[i].isSelected())
				maschera |= 1 << i;
		persistentData.setElementAt(maschera, PERS_OPTMASK);
		salvaOpzioni();
	}

	private int indiceCaratteri() {
		return (Integer) persistentData.elementAt(PERS_CARATTERI);
	}

	/** Imposta la dimensione dei caratteri di form, alberi e menu */
	private void impostaCaratteri(int indice) {
		// Compared before the slot is overwritten, so the file is written only when the size
		// really changes.
		boolean cambiata = indice != indiceCaratteri();
		persistentData.setElementAt(indice, PERS_CARATTERI);
		// Ticking the item here keeps the radio group in step when the call does not come from the
		// menu, as at startup.
		voceCaratteri[indice].setSelected(true);
		// A new form font replaces App.formFont; the menus and trees are updated below.
		App.formFont = new Font("Dialog", Font.PLAIN, DIM_CARATTERI[indice]);
		for (int i = 0; i < getJMenuBar().getMenuCount(); i++)
			getJMenuBar().getMenu(i).setFont(getApplicationBoldFont(getJMenuBar().getMenu(i).getFont()));
		for (int i = 0; savedData != null && i < App.MODEL_XML.length; i++) {
			JTree albero = savedData.getTreeType(i);
			albero.setFont(getApplicationPlainFont(albero.getFont()));
			// A row height of 0 lets each row take its height from the renderer, so rows fit the
			// new font size.
			albero.setRowHeight(0);
		}
		getJMenuBar().revalidate();
		tabbed.repaint();
		if (cambiata)
			salvaOpzioni();
	}

	public Font getApplicationPlainFont(Font f) {
		// The size comes from the stored index: index 2 derives a 16-point font.
		return f.deriveFont(Font.PLAIN, (float) DIM_CARATTERI[indiceCaratteri()]);
	}

	public Font getApplicationBoldFont(Font f) {
		return f.deriveFont(Font.BOLD, (float) DIM_CARATTERI[indiceCaratteri()]);
	}

	// ------------------------------------------------------------------ dati persistenti

	private File fileOpzioni() {
		// Lives under App.ABSOLUTE_PATH + App.PATH_FILE; its existence also tells primoAvvio
		// whether this is the first run.
		return new File(App.ABSOLUTE_PATH + App.PATH_FILE + "userOptions.ser");
	}

	/**
	 * Legge userOptions.ser: i dati dell'ufficio e i dati persistenti (progressivo, profilo
	 * dell'intermediario, maschera delle opzioni, dimensione dei caratteri).
	 */
	@SuppressWarnings("unchecked")
	private void caricaOpzioni() {
		// Defaults are set first, so a missing or unreadable file leaves them in place.
		userOptions = new UserOptions();
		persistentData = new Vector<Object>();
		persistentData.add(0);
		persistentData.add(null);
		// Default option mask: all three options on.
		persistentData.add(0b111);
		persistentData.add(0);
		File f = fileOpzioni();
		// The layout is a UserOptions object followed by the Vector, in the same order
		// salvaOpzioni writes them.
		if (f.exists()) try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			userOptions = (UserOptions) in.readObject();
			Vector<Object> letti = (Vector<Object>) in.readObject();
			// Only overlapping slots are copied: a shorter saved vector keeps the later defaults,
			// and extra saved slots are dropped.
			for (int i = 0; i < letti.size() && i < persistentData.size(); i++)
				persistentData.setElementAt(letti.elementAt(i), i);
		} catch (Exception e) {
			e.printStackTrace();
			// Icon code 1 shows a warning through tipoMessaggio.
			showMsgDialog("Impossibile leggere le opzioni salvate:\n" + e.getMessage(), "Opzioni", 1);
		}
		// senza un profilo scelto vale quello del soggetto che presenta per proprio conto
		if (persistentData.elementAt(PERS_INTERMEDIARIO) == null)
			persistentData.setElementAt(new ProfiloIntermediario(), PERS_INTERMEDIARIO);
	}

	/** Scrive userOptions.ser */
	void salvaOpzioni() {
		// The whole file is rewritten on every call; on failure the values in memory stay as they
		// are and only an error is shown.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOpzioni()))) {
			out.writeObject(userOptions);
			out.writeObject(persistentData);
		} catch (Exception e) {
			e.printStackTrace();
			showMsgDialog("Impossibile salvare le opzioni:\n" + e.getMessage(), "Opzioni", 3);
		}
	}

	/** Profilo dell'intermediario (slot 1 dei dati persistenti) */
	void profiloIntermediario(boolean wizard) {
		DatiIntermediarioDialog d = new DatiIntermediarioDialog(App.intermediari, wizard);
		// The profile is stored only when the dialog was finished and not cancelled; the options
		// are saved in either case.
		if (d.isFinish && !d.isAnnullato)
			persistentData.setElementAt(d.getProfiloIntermediario(), PERS_INTERMEDIARIO);
		salvaOpzioni();
		updateMenuItems();
	}

	/**
	 * Dialoghi del primo avvio: benvenuto e profilo dell'intermediario se manca il file delle
	 * opzioni, poi i dati dell'ufficio (senza i quali il programma si chiude).
	 */
	public void primoAvvio() {
		// The welcome dialog appears only when no options file exists yet.
		if (!fileOpzioni().exists()) {
			WelcomeDialog w = new WelcomeDialog(titoloApplicazione());
			w.setVisible(true);
			if (w.insProfilo)
				profiloIntermediario(true);
		}
		UserProfileDialog.showIfFirstTime(this);
		// The options are written only when userOptions.profiloOK is true.
		if (userOptions.profiloOK)
			salvaOpzioni();
	}

	// ------------------------------------------------------------------ dichiarazione

	/** Nuova dichiarazione del modello indicato */
	public void nuovaDichiarazione(int modello) {
		// If the user cancels the close, the current declaration stays and nothing changes.
		if (!chiudiDichiarazione())
			return;
		Controller c = App.getController();
		// selectedModello is static and is set before the titles and file paths that depend on it
		// are used.
		Controller.selectedModello = modello;
		c.setDichiarazione(new Dichiarazione());
		c.initializeSelectedModello(c.currentModello);
		// mostraAlberi builds the tabs from the new SavedData's trees.
		savedData = new SavedData(this);
		mostraAlberi();
		dichModified = false;
		showStateChangedMessage();
	}

	/**
	 * Chiude la dichiarazione corrente chiedendo se salvarla quando è modificata.
	 * @return false se l'utente annulla
	 */
	boolean chiudiDichiarazione() {
		// Nothing is open, so there is nothing to confirm.
		if (savedData == null)
			return true;
		if (containerShown) {
			showMsgDialog("Chiudere prima il quadro in compilazione.", "Attenzione!", 1);
			return false;
		}
		if (dichModified) {
			int r = showConfirmDialog("La " + App.TIPO_DOCUMENTO[Controller.selectedModello]
					+ " è stata modificata.\nSalvare le modifiche?", "Chiudi", JOptionPane.YES_NO_CANCEL_OPTION);
			// Cancel or a closed dialog (CLOSED_OPTION) aborts the close.
			if (r != JOptionPane.YES_OPTION && r != JOptionPane.NO_OPTION)
				return false;
			// Answering yes still aborts if the save is cancelled in the file dialog or fails.
			if (r == JOptionPane.YES_OPTION && !salva(false))
				return false;
		}
		App.getController().closingDich();
		// With savedData null, mostraAlberi empties the tabs and the masks disable save, close and
		// print.
		savedData = null;
		dichModified = false;
		mostraAlberi();
		showStateChangedMessage();
		return true;
	}

	private void chiudi() {
		chiudiDichiarazione();
	}

	private File fileDichiarazione(String nome) {
		// For example, the name "prova" becomes ABSOLUTE_PATH + DIR_FILE + DICH_DIR[model] +
		// "prova.diz".
		return new File(App.ABSOLUTE_PATH + App.DIR_FILE + App.DICH_DIR[Controller.selectedModello] + nome + ".diz");
	}

	/**
	 * Salva la dichiarazione nel file .diz (SavedData, Dichiarazione e record B serializzati).
	 * @return false se l'utente annulla o il salvataggio fallisce
	 */
	boolean salva(boolean conNome) {
		String nome = savedData.dichFileName;
		if (conNome || nome == null) {
			nome = new FileListDialog(this, FileListDialog.SAVE_DIALOG).showAndGetFileName();
			// The file dialog returns null when cancelled.
			if (nome == null)
				return false;
			// Overwriting is confirmed only for a name other than the current file's, so saving
			// again under the same name does not ask.
			if (fileDichiarazione(nome).exists() && !nome.equals(savedData.dichFileName)
					&& showConfirmDialog("Il file " + nome + " esiste già.\nSovrascriverlo?", "Salva") != JOptionPane.YES_OPTION)
				return false;
		}
		Controller c = App.getController();
		// On a failed write the old name is put back; if it was null, the next save asks for a
		// name again.
		String precedente = savedData.dichFileName;
		savedData.dichFileName = nome;
		File f = fileDichiarazione(nome);
		// Creates the model's folder if it is missing.
		f.getParentFile().mkdirs();
		// The three objects are written in the order apriDichiarazione reads them back: SavedData,
		// Dichiarazione, record B.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
			out.writeObject(savedData);
			out.writeObject(c.getDichiarazione());
			out.writeObject(c.getRecordB());
		} catch (Exception e) {
			e.printStackTrace();
			savedData.dichFileName = precedente;
			showMsgDialog("Impossibile salvare il file:" + DialogBox.hilight(f.getPath()) + e.getMessage(), "Errore", 3);
			return false;
		}
		dichModified = false;
		showStateChangedMessage();
		return true;
	}

	private void apri() {
		FileListDialog d = new FileListDialog(this, FileListDialog.OPEN_DIALOG);
		// The dialog returns the path without an extension; ".diz" is added below.
		String percorso = d.showAndGetFileName();
		if (percorso == null || !chiudiDichiarazione())
			return;
		// The model comes from the dialog and is set before the file is loaded, because the
		// controller setup below uses it.
		Controller.selectedModello = d.getSelectedModello();
		apriDichiarazione(new File(percorso + ".diz"));
	}

	/** Riapre una dichiarazione salvata */
	void apriDichiarazione(File f) {
		Controller c = App.getController();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			SavedData sd = (SavedData) in.readObject();
			Dichiarazione dic = (Dichiarazione) in.readObject();
			RecordParser recB = (RecordParser) in.readObject();
			// The controller is loaded before the trees are built, and savedData is assigned only
			// after all three reads succeed.
			c.setDichiarazione(dic);
			c.initializeSelectedModello(c.currentModello, recB);
			sd.buildTrees();
			savedData = sd;
		} catch (Exception e) {
			e.printStackTrace();
			showMsgDialog("Impossibile aprire il file:" + DialogBox.hilight(f.getPath()) + e.getMessage(), "Errore", 3);
			// On any failure the frame shows no declaration.
			savedData = null;
		}
		mostraAlberi();
		dichModified = false;
		showStateChangedMessage();
	}

	// ------------------------------------------------------------------ importazione

	private void importa() {
		String ext = App.FILE_EXTENSION[Controller.selectedModello];
		JFileChooser fc = new JFileChooser(App.ABSOLUTE_PATH + App.ARC_DIR);
		fc.setDialogTitle("Importa archivio");
		// The model's extension includes a leading dot, which substring(1) removes for the filter.
		fc.setFileFilter(new FileNameExtensionFilter("Archivi " + ext, ext.substring(1)));
		// Cancelling the chooser or the close prompt stops the import.
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION || !chiudiDichiarazione())
			return;
		importaArchivio(fc.getSelectedFile());
	}

	/**
	 * Importa un archivio telematico in una nuova dichiarazione: verifica (preload), poi
	 * caricamento con la barra di avanzamento, annullabile.
	 */
	void importaArchivio(File archivio) {
		// Import always starts from a fresh declaration of the current model.
		nuovaDichiarazione(Controller.selectedModello);
		Controller c = App.getController();
		DataImport di = new DataImport(archivio.getPath(), c.getModello(), t);
		String msg = di.preload(true);
		// A non-empty preload message means the archive was rejected: the model is rebuilt and the
		// message shown, and nothing is loaded.
		if (msg.length() > 0) {
			c.changeModello(c.currentModello, true);
			showMsgDialog(msg, "Importa", 1);
			return;
		}
		// The bar's maximum is the file length divided by 1900; a 190000-byte archive gives 100
		// steps.
		JProgressBar barra = new JProgressBar(0, (int) (archivio.length() / 1900));
		barra.setStringPainted(true);
		di.setProgressDisplay(barra);
		JDialog attesa = new JDialog(this, "Importazione in corso", true);
		JButton annulla = new JButton("Annulla");
		// The button only sets the static flag that fineImportazione checks.
		annulla.addActionListener(e -> DataImport.cancelled = true);
		attesa.getContentPane().add(new JLabel("  Importazione di " + archivio.getName()), BorderLayout.NORTH);
		attesa.getContentPane().add(barra, BorderLayout.CENTER);
		attesa.getContentPane().add(annulla, BorderLayout.SOUTH);
		// The dialog cannot be closed by the user; it ends when the load thread's completion
		// disposes it.
		attesa.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		attesa.setSize(360, 120);
		attesa.setLocationRelativeTo(this);
		// The load runs off the event thread. Its result is posted with invokeLater, which
		// disposes the modal dialog and ends the setVisible call below.
		new Thread(() -> {
			String esito;
			try {
				esito = di.load(true);
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions become a non-empty message, so fineImportazione treats them like a
				// load error.
				esito = "Errore durante l'importazione:\n" + e.getMessage();
			}
			final String fine = esito;
			SwingUtilities.invokeLater(() -> {
				attesa.dispose();
				fineImportazione(di, fine);
			});
		}).start();
		attesa.setVisible(true);
	}

	private void fineImportazione(DataImport di, String msg) {
		Controller c = App.getController();
		// nuovo modello legato ai dati importati, con il suo registratore dei diagnostici
		c.changeModello(c.currentModello, true);
		// On cancel or error the message is shown and an empty declaration of the same model
		// replaces the partial one.
		if (DataImport.cancelled || msg.length() > 0) {
			showMsgDialog(DataImport.cancelled ? "Importazione annullata." : msg, "Importa", 1);
			nuovaDichiarazione(Controller.selectedModello);
			return;
		}
		// The trees are built first and then filled. dichModified is true because the imported
		// data has not been saved to a .diz file yet.
		savedData = new SavedData(this);
		mostraAlberi();
		riempiAlberi(di.getInvalidQM());
		dichModified = true;
		showStateChangedMessage();
		showMsgDialog("Importazione completata: " + App.TIPO_DOCUMENTO[Controller.selectedModello] + " di "
				+ c.getRecordB().prendiValore(2).trim()
				+ (di.getInvalidQM().isEmpty() ? "." : ".\nAlcuni quadri contengono errori: aprirli per correggerli."),
				"Importa");
	}

	/**
	 * Porta negli alberi i dati importati: il frontespizio, i quadri presenti (creando i moduli e
	 * i righi mancanti) e i quadri segnalati come errati. L'albero 0, con il quadro riepilogativo,
	 * per ultimo: i quadri che riepiloga lo rendono disponibile e poi lo si riempie. Il file
	 * telematico importato resta.
	 */
	private void riempiAlberi(Vector<String> quadriErrati) {
		Controller c = App.getController();
		Dichiarazione d = c.getDichiarazione();
		// Suppresses controller updates in stateChanged until the fill ends.
		riempimento = true;
		for (int i = App.MODEL_XML.length - 1; i >= 0; i--) {
			JTree albero = savedData.getTreeType(i);
			// The current tree is set for each tree because cloneMultiNode works on the
			// controller's current tree.
			c.setCurrentTree(albero);
			NodeObject radice = TreeFactory.getTreeRoot(albero);
			Vector<NodeObject> foglie = new Vector<NodeObject>();
			// Leaves are collected before anything changes, since cloning adds nodes that would
			// disturb the enumeration. For multi-module and multi-row folders only the child at
			// index 0 is kept, so each folder is handled once.
			for (Enumeration<?> e = radice.depthFirstEnumeration(); e.hasMoreElements();) {
				NodeObject n = (NodeObject) e.nextElement();
				if (n.isLeaf() && n.getQuadro() != null && (!(n.isMultiModulo() || n.isMultiRigo())
						|| n.getParent().getIndex(n) == 0))
					foglie.add(n);
			}
			for (NodeObject n : foglie) {
				String q = n.getQuadro().getValue();
				if (q.equals("AN")) {
					// The AN quadro counts as filled only when field 2 of record B is not blank.
					n.getQuadro().fill(c.getRecordB().prendiValore(2).trim().length() > 0);
				} else if (n.isMultiModulo() || n.isMultiRigo()) {
					NodeObject cartella = (NodeObject) n.getParent();
					// A multi-row quadro uses its folder's evaluated index as the module; a
					// multi-module quadro uses 1. Both are formatted by Util.formNum with width 8.
					String modulo = Util.formNum(8, n.isMultiRigo() ? n.getQuadro().getFolderQuadri().evaluateIndex() : 1);
					int pagine = n.isMultiRigo() ? d.maxRigaDaQuadroModulo(q, modulo) : d.maxModuliDaQuadro(q);
					// Clones the last child until the page count is reached: a folder with 1 child
					// and 3 modules gets clones at indices 1 and 2, and then all three are filled.
					while (cartella.getChildCount() < pagine)
						c.cloneMultiNode((NodeObject) cartella.getLastChild(), cartella.getChildCount());
					for (int k = 0; k < pagine; k++)
						((NodeObject) cartella.getChildAt(k)).getQuadro().fill(true);
				} else if (d.esisteQuadro(q)) {
					n.getQuadro().fill(true);
				}
				// Any entry that starts with the quadro's code marks it invalid; for a folder only
				// its first node is marked.
				for (String qm : quadriErrati)
					if (qm.startsWith(q))
						n.getQuadro().validate(false);
			}
			albero.repaint();
		}
		riempimento = false;
		// The flag is cleared and the controller left on tree 0.
		c.setCurrentTree(savedData.getTreeType(0));
	}

	// ------------------------------------------------------------------ altre funzioni

	private void archivioMultiplo() {
		ProfiloIntermediario pi = (ProfiloIntermediario) persistentData.elementAt(PERS_INTERMEDIARIO);
		// The intermediary's cf and tipoFornitore come from the persistent profile slot.
		new AccFileListDialog(this, "Archivio multiplo", pi.cf, pi.tipoFornitore);
	}

	/**
	 * Stampa per l'invio: come la stampa della dichiarazione del controller, con il
	 * trattamento dei dati per l'invio.
	 */
	public void opStampaInvio() throws Exception {
		Controller c = App.getController();
		// Card colours are switched to "system" for the print dialog and reset to "" at the end.
		c.changeCardColors("system");
		String dir = App.DIR.substring(0, App.DIR.length() - 3);
		// The dialog class is loaded by a name built from dir and App.ANNO. Its first public
		// constructor receives the frame, the title, the quadri to print, the declaration and
		// record B.
		StampaDialog sd = (StampaDialog) Class.forName("zallavo.IDAC.gui" + dir + ".StampaDialog" + dir + App.ANNO)
				.getConstructors()[0].newInstance(this, menuTextStampaInvio, savedData.quadriStampa,
						c.getDichiarazione(), c.getRecordB());
		sd.setDicCompleted(c.isTopFilled());
		StampaPDF pdf = sd.showDialog();
		// A null result means the dialog ended without printing.
		if (pdf != null)
			pdf.eseguiStampa(c.getRecordB(), c.getDichiarazione(), "PRIVACY", true);
		c.changeCardColors("");
	}

	/** Apre con il programma del sistema un file sotto la cartella di installazione */
	public void executeCommand(String file) {
		apriEsterno(App.ABSOLUTE_PATH + file, false);
	}

	/** Apre nel browser una pagina del sito delle istruzioni */
	public void executeCommandWeb(String file) {
		apriEsterno(App.WEB_RESOURCES + file, true);
	}

	public void executeURL(String url) {
		apriEsterno(url, true);
	}

	private void apriEsterno(String cosa, boolean indirizzo) {
		try {
			// java.awt.Desktop is tried first, with browse for addresses and open for files; when
			// the action is not supported, xdg-open is run instead.
			Desktop.Action azione = indirizzo ? Desktop.Action.BROWSE : Desktop.Action.OPEN;
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(azione)) {
				if (indirizzo)
					Desktop.getDesktop().browse(new URI(cosa));
				else
					Desktop.getDesktop().open(new File(cosa));
				return;
			}
			Process p = new ProcessBuilder("xdg-open", cosa).start();
			// A separate thread waits for xdg-open so the caller does not block, and reports a
			// non-zero exit code; showMsgDialog moves the message to the EDT.
			new Thread(() -> {
				try {
					if (p.waitFor() != 0)
						showMsgDialog("Impossibile aprire:" + DialogBox.hilight(cosa)
								+ "Nessun programma disponibile (xdg-open: " + p.exitValue() + ").", "Errore", 3);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			showMsgDialog("Impossibile aprire:" + DialogBox.hilight(cosa) + e.getMessage(), "Errore", 3);
		}
	}

	/** Chiede di salvare la dichiarazione modificata, salva le opzioni ed esce */
	public void closeApplication() {
		// Exit stops here if the user cancels the save prompt; otherwise the options are saved,
		// the frame disposed and uscita run.
		if (!chiudiDichiarazione())
			return;
		salvaOpzioni();
		dispose();
		uscita.run();
	}

	// ------------------------------------------------------------------ messaggi

	/** Esegue sul thread degli eventi; da altri thread aspetta la fine solo se richiesto */
	private static void suEDT(Runnable r, boolean aspetta) {
		if (SwingUtilities.isEventDispatchThread()) {
			// Runs directly on the EDT, since invokeAndWait cannot be called from that thread.
			r.run();
		} else if (!aspetta) {
			SwingUtilities.invokeLater(r);
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				// An exception thrown by the task is printed, not passed on to the caller.
				e.getCause().printStackTrace();
			}
		}
	}

	/**
	 * The codes match DialogBox's icons; any other value gives an information message.
	 */
	private static int tipoMessaggio(int icona) {
		switch (icona) {
		case 1: return JOptionPane.WARNING_MESSAGE;
		case 2: return JOptionPane.QUESTION_MESSAGE;
		case 3: return JOptionPane.ERROR_MESSAGE;
		default: return JOptionPane.INFORMATION_MESSAGE;
		}
	}

	public static void showMsgDialog(String message, String title) {
		showMsgDialog(App.getWindow(), message, title, 0);
	}

	public static void showMsgDialog(String message, String title, int messageType) {
		showMsgDialog(App.getWindow(), message, title, messageType);
	}

	public static void showMsgDialog(Component parent, String message, String title, int messageType) {
		// Waits, so the caller blocks until the modal dialog is closed, whichever thread it runs
		// on.
		suEDT(() -> JOptionPane.showMessageDialog(parent, message, title, tipoMessaggio(messageType)), true);
	}

	/** Domanda Sì/No: 0 = Sì, 1 = No */
	public static int showConfirmDialog(String message, String title) {
		return showConfirmDialog(message, title, JOptionPane.YES_NO_OPTION);
	}

	public static int showConfirmDialog(String message, String title, int optionType) {
		// The one-element array carries the answer out of the lambda; it stays CLOSED_OPTION if
		// the wait is interrupted.
		int[] risposta = {JOptionPane.CLOSED_OPTION};
		suEDT(() -> risposta[0] = JOptionPane.showConfirmDialog(App.getWindow(), message, title, optionType,
				JOptionPane.QUESTION_MESSAGE), true);
		return risposta[0];
	}
}
