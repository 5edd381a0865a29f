/*
 * Presents a modal dialog where the user ticks which quadri of a Dichiarazione to print, with one
 * tab per key of totQuadri, and returns a configured StampaPDF. showDialog first fills _tab
 * through createQuadriView, createTabView and the addQuadri and deleteQuadro hooks. initialize
 * then builds the tabs and the selection controls from _tab, so _checkTab and _checkDic share
 * _tab's indices. Item and mouse events keep the per-tab boxes, the per-quadro boxes and the two
 * radio buttons in step. Pressing the main button loads a StampaPDF subclass by reflection and
 * hands it the ticked quadri, optionally after filling the declaration with test values read from
 * App.properties.
 */
package zallavo.IDAC.gui;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.StampaInfo;
import zallavo.IDAC.struct.StampaPDF;
import zallavo.IDAC.swingset.CheckPanel;
import zallavo.IDAC.swingset.SwingSet;

import it.zallavo.entrate.sco.common.v3.Modello;
import it.zallavo.entrate.sco.resources.v3.Controlli;
import it.zallavo.entrate.sco.resources.v3.ControlliCampo;
import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class StampaDialog extends BasicDialog implements ItemListener, MouseListener {

	private static final long serialVersionUID = -5956701336834135630L;
	/**
	 * Selection state of the quadro checkbox at mouse press, compared at release to see whether
	 * the click changed it.
	 */
	private boolean STATE_CHECK;
	/**
	 * Indices into _radioSelection, matching the order of the labels built in createSelection.
	 */
	private final int SELECTION_FOR_QUADRO = 0;
	private final int SELECTION_ALL = 1;
	
	/**
	 * Name, quadri and enabled flag of one tab; a tab with no quadri is built disabled.
	 */
	private class TabbedProperties {
		private String _name;
		private StampaInfo[] _quadri;
		private boolean _enable;
		private TabbedProperties(String name, StampaInfo[] quadri, boolean enable) {
			_name = name;
			_quadri = quadri;
			_enable = enable;
		}
	}
	
	/**
	 * Tab order here is shared by the tab pane, _checkTab and _checkDic, so index i in each refers
	 * to the same tab.
	 */
	private Vector<TabbedProperties> _tab = new Vector<TabbedProperties>();
	/**
	 * Maps each tab name to the quadri offered on it; read by createQuadriView.
	 */
	protected Hashtable<String, Vector<StampaInfo>> totQuadri;
	private Dichiarazione _dic;
	/**
	 * First index is the tab, second the quadro within that tab; each box's name is its quadro
	 * code.
	 */
	private JCheckBox[][] _checkTab;
	private JRadioButton[] _radioSelection;
	/**
	 * One box per tab, shown next to the select-all radio button.
	 */
	private JCheckBox[] _checkDic;
	
	/**
	 * Result returned by showDialog; it stays null unless the main button succeeds with at least
	 * one quadro ticked.
	 */
	protected StampaPDF stampaPDF = null;

	/**
	 * Quadro codes hidden from every tab; empty by default, so nothing is hidden unless a subclass
	 * sets it.
	 */
	protected String[] quadriDaNonVisualizzare = new String[0];
	
	/**
	 * Only stores the data; the widgets are built later by showDialog.
	 */
	public StampaDialog(Frame owner, String title, Hashtable<String, Vector<StampaInfo>> totQua, Dichiarazione dic, RecordParser recB) {
		super(owner, title, true);
		totQuadri = totQua;
		_dic = dic;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Any other source skips straight to dispose, so showDialog then returns null.
		if (e.getSource() == butMainOp) {
			Vector<String> appoSelected = new Vector<String>();
			Vector<String> appoNonSelected = new Vector<String>();
			// Walks every tab, so a quadro code ticked on one tab and unticked on another lands in
			// both lists.
			for (int y = 0; y < _checkTab.length; y++)
				for (int i = 0; i < _checkTab[y].length; i++)
					if (_checkTab[y][i].isSelected())
						appoSelected.addElement(_checkTab[y][i].getName());
					else
						appoNonSelected.addElement(_checkTab[y][i].getName());
			String[] quadriSelected = new String[appoSelected.size()];
			appoSelected.copyInto(quadriSelected);
			
			try {
				
				// Returning here skips dispose below, so the dialog stays open and stampaPDF is
				// left unchanged.
				if(quadriSelected.length==0){
					return;
				}
				
				// The class name is built from App.DIR minus its last three characters, used
				// twice, with no dot added after "struct". For example, a DIR of "abcdef" loads
				// "zallavo.IDAC.structabc.StampaPDFabc". A DIR shorter than three characters
				// throws, which the catch below turns into a RuntimeException.
				StampaPDF stampa = (StampaPDF) Class.forName(
						"zallavo.IDAC.struct"
								+ App.DIR.substring(0,App.DIR.length()-3) + ".StampaPDF"
								+ App.DIR.substring(0,App.DIR.length()-3)
					).newInstance();
				
				App.getWindow();
				String testStampa = MainWin.parameters.get("test_stampa");
				// Test values are written into _dic itself, before it is cloned below, so the
				// clone carries them too.
				if(testStampa != null && testStampa.equalsIgnoreCase("true")){
					inserisciValoriTestStampaCompleto(_dic);
				}
				stampa.setQuadriStampa(stampa.createQuadriList(quadriSelected, _dic));
				
				// Working on a clone leaves _dic with all its quadri; only the copy loses the
				// unticked ones before the second setQuadriStampa call.
				Dichiarazione appoDic = (Dichiarazione) _dic.clone();
				for(int i = 0; i < appoNonSelected.size(); i++){
					appoDic.eliminaQuadro(appoNonSelected.elementAt(i));
				}
				
				stampa.setQuadriStampa(stampa.createQuadriList(quadriSelected, appoDic));
				
				this.stampaPDF = stampa;
				} catch (Exception ex) {
					ex.printStackTrace();
					System.out.println("FALLITO invokeMethodFrom!" + ex.getMessage());
					throw new RuntimeException("Metodo inesistente. Errore inaspettato");
				}
		}
			dispose();
	}
	
	
	/**
	 * Loads App.properties from the classpath. The Properties object is created before load, so if
	 * the resource is absent the load failure is printed and an empty Properties is returned
	 * rather than null.
	 */
	protected Properties getProperties() {
		Properties props = null;
		InputStream is = null;
		File f = null;
		try {
			if(is == null) {
				is = getClass().getResourceAsStream("/zallavo/IDAC/resources/props/App.properties");
			}
			props = new Properties();
			props.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { if (is != null) is.close(); } catch (IOException e) {}
		}
		return props;
	}
	
	/**
	 * Fills every field of the model's controls with a recognisable test value so a full printout
	 * can be checked; actionPerformed calls it when the test_stampa parameter is "true".
	 */
	public void inserisciValoriTestStampaCompleto(Dichiarazione dic){
		
		Modello modello = App.getController().getModello();
		App.getController().getRecordB();
		Controlli controlli = null;
		Controlli controlliFrontespizio = null;
		
		Properties props = getProperties();

		try {
			controlli = modello.getControlli();
			controlliFrontespizio = modello.getRecordBcontrolli();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();	
		} 
		
		inserisciValoriTestStampa(dic, controlli, modello, props);
	}
	
	
	/**
	 * Writes a test value into each record B position, at most 215 positions (indices 0 to 214),
	 * stopping earlier if the record runs out.
	 */
	private void eseguiTestStampaRecB(Dichiarazione dic, Controlli controlli, Modello modello, Properties props, RecordParser recordB){
		
		//inserisco i valori per che riguardano il frontespizio
		String campo = null;
		Enumeration<?> listaRecordB = recordB.elements();
		String valorePerStampa = null;
		String valorePerStampa2 = null;
		StringTokenizer strToken = null;
		int i = 0;
		int indexTrattino = 0;
		
		String vincolo = null;
		
		while(listaRecordB.hasMoreElements() && i <= 214){
			
			campo = (String)listaRecordB.nextElement();
			int controllo = controlli.getFormatoAt(i);
			vincolo = controlli.getVincoliAt(i);
			// An empty result means no fixed value exists for this format, so one is derived from
			// the constraint text below.
			valorePerStampa = getValoreTestCampoFisso(props, controllo);
			if(valorePerStampa.equalsIgnoreCase("")){
				
				if((vincolo != null) && (vincolo.contains("COD_P_EST()"))){
					valorePerStampa = props.getProperty("codice_paese_estero");
				}else if((vincolo != null) && (vincolo.contains("R("))){
					String range;
					// Strips a leading "TIPO_REC(L);" prefix, which is twelve characters long, so
					// the constraint must start with it.
					if(vincolo.contains("TIPO_REC(L);")){
						range = vincolo.substring(12);
					}
					else{
						range = vincolo;
					}
					strToken = new StringTokenizer(range, ",");
					// Takes the first comma-separated part and drops "R(". For "R(1-5,7)" the part
					// is "1-5" and the upper bound "5" is used; for "R(0,1)" the part is "0",
					// which becomes "01".
					valorePerStampa2 = strToken.nextToken().substring(2);
					indexTrattino = valorePerStampa2.indexOf("-");
					if(indexTrattino != -1){
						valorePerStampa = valorePerStampa2.substring(indexTrattino+1, valorePerStampa2.length());
					}else{
						if(valorePerStampa2.equalsIgnoreCase("0")){
							valorePerStampa2 = "01";
						}
						valorePerStampa = valorePerStampa2;
					}
				}
				else{
					// Falls back to the one-based position, so index 6 gets "7".
					valorePerStampa = String.valueOf(i+1);
				}
			}
			// Position 1 always receives "B", whatever value was derived for it.
			if(i == 0){
				recordB.impostaValore("B", i+1);								
			}
			else{
				recordB.impostaValore(valorePerStampa, i+1);
			}
			i++;
		}
		
	}
	
	/**
	 * Visits every field key of the controls and writes a test value for each.
	 */
	private void inserisciValoriTestStampa(Dichiarazione dic, Controlli controlli, Modello modello, Properties props){
				
		String campo = null;
		ControlliCampo controlliCampo = null;
		// Appended to each field key to form the name under which dic stores the value.
		String mod1 = "00000001"; 
		Hashtable<String, ControlliCampo> mapCampi = (Hashtable<String, ControlliCampo>)controlli.getMapData();
		Enumeration<String> listaChiavi = controlli.keys();
		
		while(listaChiavi.hasMoreElements()){
			campo = listaChiavi.nextElement();
			controlliCampo = mapCampi.get(campo);
			inserisciValoriTest(dic, props, campo, controlliCampo, mod1);	
		}
	}

	private void inserisciValoriTest(Dichiarazione dic, Properties props, String campo, ControlliCampo controlliCampo, String mod1) {
		String valorePerStampa = getValoreTestCampo(props, campo, controlliCampo);
		dic.scriviValoreCampo(campo+mod1,valorePerStampa);		   
	}

	/**
	 * Maps a format code to the test value held under a fixed property key; codes 5 and 204 share
	 * "anno", and 4 and 15 share "provincia". Any other code returns the empty string, which
	 * callers take as "derive a value". Callers call equalsIgnoreCase on the result, so
	 * App.properties must define every key used for the formats in play.
	 */
	private String getValoreTestCampoFisso(Properties props, int formato){
		
		String valorePerStampa = "";
		
		if(formato == 2){
			valorePerStampa = props.getProperty("codice_fiscale");																		  	
		}
		else
		if(formato == 3){
			valorePerStampa = props.getProperty("partita_iva");
		}
		else
		if(formato == 12){
			valorePerStampa = props.getProperty("codice_fiscale_numerico");
		}
		else
		if(formato == 200){
			valorePerStampa = props.getProperty("data");
		}
		else
		if(formato == 5){
			valorePerStampa = props.getProperty("anno");
		}
		else
		if(formato == 300){
			valorePerStampa = props.getProperty("valore_checkbox");																	    
		}
		else
		if(formato == 206){
			valorePerStampa = props.getProperty("data_da6");		
		}
		else
		if(formato == 204){
			valorePerStampa = props.getProperty("anno");		
		}		
		else if(formato == 4 || formato == 15){
			valorePerStampa = props.getProperty("provincia");																	    
		}	
		else if(formato == 6){
			valorePerStampa = props.getProperty("percentuale");		
		}		
		else if(formato == 16){
			valorePerStampa = props.getProperty("provincia_estera");		
		}
		else if(formato == 105){
			valorePerStampa = props.getProperty("numero5");		
		}
		else if(formato == 104){
			valorePerStampa = props.getProperty("numero4");		
		}
		else if(formato == 103){
			valorePerStampa = props.getProperty("numero3");		
		}
		else if(formato == 102){
			valorePerStampa = props.getProperty("numero2");		
		}
		else if(formato == 101){
			valorePerStampa = props.getProperty("numero1");		
		}
		
		return valorePerStampa;
	}
		
	/**
	 * Without a fixed value, the test value is built from the field key or its constraint, so each
	 * printed field shows where it came from.
	 */
	private String getValoreTestCampo(Properties props, String campo, ControlliCampo controlliCampo){
		
		int formato = controlliCampo.formato;
		String valorePerStampa = getValoreTestCampoFisso(props, formato);
		if(valorePerStampa.equalsIgnoreCase("")){
			// Characters 2 to 7 hold a three-digit row and a three-digit column, so the key must
			// have at least eight characters. Parsing drops leading zeros; non-numeric parts are
			// kept as text.
			valorePerStampa = campo.substring(2, 8);
			String rigaStr;
			try{
				int riga = Integer.parseInt(valorePerStampa.substring(0, 3));				
				rigaStr = String.valueOf(riga);
			}
			catch(NumberFormatException e){
				rigaStr = valorePerStampa.substring(0, 3);
			}
			
			String colonnaStr;
			try{
				int colonna = Integer.parseInt(valorePerStampa.substring(3, 6));
				colonnaStr = String.valueOf(colonna);
			}
			catch(NumberFormatException e){
				colonnaStr = valorePerStampa.substring(3, 6);
			}
			
			if((controlliCampo.vincoli != null) && (controlliCampo.vincoli.contains("COD_P_EST()"))){
				valorePerStampa = props.getProperty("codice_paese_estero");
			}else if((controlliCampo.vincoli != null) && (controlliCampo.vincoli.contains("R("))){
				String range;
				// Unlike record B, the prefix looked for here is "TIPO_REC(C);", also twelve
				// characters, and the lower bound of a range is used: "R(1-5,7)" gives "1".
				if(controlliCampo.vincoli.contains("TIPO_REC(C);")){
					range = controlliCampo.vincoli.substring(12);
				}
				else{
					range = controlliCampo.vincoli;
				}
				StringTokenizer strToken = new StringTokenizer(range, ",");
				String valorePerStampa2 = strToken.nextToken().substring(2);
				
				int indexTrattino = valorePerStampa2.indexOf("-");
				if(indexTrattino != -1){
					valorePerStampa = valorePerStampa2.substring(0, indexTrattino);
				}else{
					valorePerStampa = valorePerStampa2;
				}
			}
			else{
				// Row and column joined by a zero: key "XY012003" gives row 12 and column 3, hence
				// "1203".
				valorePerStampa =  rigaStr + "0" + colonnaStr;
			}
		}	
		
		return valorePerStampa;
	}
	
	
	
	/**
	 * Hook for subclasses to add quadri to a tab's list after filtering; the default returns the
	 * list unchanged.
	 */
	protected Vector<StampaInfo> addQuadri(Vector<StampaInfo> v) {return v; }

	protected void addTab(String name, StampaInfo[] quadri, boolean enable) {
		_tab.addElement(new TabbedProperties(name, quadri, enable));
	}
	
	/**
	 * True when the quadro code is listed in quadriDaNonVisualizzare, which keeps it off every
	 * tab.
	 */
	protected boolean deleteQuadro(String quadro){
		for(int i = 0; i<quadriDaNonVisualizzare.length; i++){
			if(quadriDaNonVisualizzare[i].equals(quadro))
				return true;
		}
		return false;
	}
	
	@Override
	protected void initialize() {
		JPanel contelPanel;
		super.initialize();
		setSize(600,400);
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 600 by 400 dialog on the screen.
		setLocation((scrSize.width - getSize().width)/2,
				(scrSize.height - getSize().height)/2);
		contelPanel = new JPanel();
		contelPanel = createContelPanel(contelPanel);
		getContentPane().add(contelPanel, BorderLayout.CENTER);
	}
	
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() instanceof JRadioButton) {
			if (_radioSelection[SELECTION_ALL].isSelected())
				for (int i = 0; i < _checkDic.length; i++) {
					// Ticking each enabled tab box fires its own item event, which in turn syncs
					// every tab's quadri to its box. Disabled tabs, which have no quadri, stay
					// unticked.
					_checkDic[i].setSelected(_tab.elementAt(i)._enable);
					_checkDic[i].setEnabled(_tab.elementAt(i)._enable);
				}
			else if (_radioSelection[SELECTION_FOR_QUADRO].isSelected())
				for (int i = 0; i < _checkDic.length; i++)
					_checkDic[i].setEnabled(false);
		}
		else if (e.getSource() instanceof JCheckBox) {
			// Every tab's quadri are reset to match their own tab box, not only the tab whose box
			// changed.
			for (int i = 0; i < _checkTab.length; i++)
				for (int y = 0; y < _checkTab[i].length; y++)
					_checkTab[i][y].setSelected(_checkDic[i].isSelected());
		}
	}
	
	/**
	 * One tab per key of totQuadri. Hashtable enumeration order is not insertion order, so which
	 * tab comes first, and so receives the extra "AN" entry, depends on the keys' hashing.
	 */
	protected void createQuadriView() {
		int contTab = 0;
		Vector<StampaInfo> quadriView;
		StampaInfo[] arrayQuadri;
		Enumeration<StampaInfo> e;
		for (Enumeration<String> f = totQuadri.keys(); f.hasMoreElements();) {
			quadriView = new Vector<StampaInfo>();
			String key = f.nextElement();
			contTab++;
			// The AN entry is added before filtering, so deleteQuadro and esisteQuadro never drop
			// it.
			if (contTab ==1) quadriView.add(new StampaInfo("AN","Dati Anagrafici"));
			
			e = totQuadri.get(key).elements();
			quadriView = createTabView(e,quadriView);
			arrayQuadri = new StampaInfo[quadriView.size()];
			quadriView.copyInto(arrayQuadri);
			addTab(key, arrayQuadri, (arrayQuadri.length != 0));
		}
	}
	
	protected Vector<StampaInfo> createTabView(Enumeration<StampaInfo> e, Vector<StampaInfo> v) {
		App.getWindow();
		String testStampa = MainWin.parameters.get("test_stampa");
		while (e.hasMoreElements()) {
			StampaInfo quadro = e.nextElement();
			// Hidden quadri are dropped first; in test mode every other quadro is shown, otherwise
			// only those present in the declaration.
			if(!deleteQuadro(quadro.getQuadro())){
				if(testStampa != null && testStampa.equalsIgnoreCase("true")){
					v.add(quadro);
				}
				else if(_dic.esisteQuadro(quadro.getQuadro())){
					v.add(quadro);
				}
			}
		}
		return addQuadri(v);
	}
	
	private JPanel createContelPanel(JPanel contPanel) {
		JPanel tabPanel = new JPanel();
		contPanel.setLayout(new BorderLayout());
		tabPanel.setLayout(new GridLayout(1, 0));
		tabPanel.add(createTabPane());
		contPanel.add(tabPanel, BorderLayout.CENTER);
		contPanel.add(createSelection(), BorderLayout.SOUTH);
		return contPanel;
	}
	
	private JPanel createCheckTab() {
		JPanel checkP = new JPanel();
		checkP.setLayout(new FlowLayout());
		// Tab boxes start disabled and are enabled only when "Seleziona Tutto" is chosen.
		_checkDic = new JCheckBox[_tab.size()];
		for (int y = 0; y < _checkDic.length; y++) {
			JCheckBox ckb = new JCheckBox(_tab.elementAt(y)._name) {
				private static final long serialVersionUID = 5419960449573914531L;
				public void updateUI() {
					setUI(CheckPanel.getCheckBoxCustomUI());
				}
			};
			ckb.setFont(new Font("Tahoma", Font.PLAIN, 16));
			ckb.setOpaque(false);
			ckb.addItemListener(this);
			ckb.setEnabled(false);
			_checkDic[y] = ckb;
			checkP.add(ckb);
		}
		return checkP;
	}

	private JTabbedPane createTabPane() {
		JTabbedPane tP = new JTabbedPane();
		tP.setFont(new Font("Tahoma", Font.PLAIN, 16));
		_checkTab = new JCheckBox[_tab.size()][];
		for (int i = 0; i < _tab.size(); i++) {
			_checkTab[i] = new JCheckBox[_tab.elementAt(i)._quadri.length];
		}
		for (int y = 0; y < _checkTab.length; y++) {
			JPanel mod = null;
			int numQuadri = _checkTab[y].length;
			// Two columns, rows rounded up: 5 quadri need 3 rows, 4 need 2.
			int righe = numQuadri%2 == 0 ? numQuadri/2 : (numQuadri/2)+1;
			mod = new JPanel();
			mod.setLayout(new GridLayout(righe, 2));
			for (int i = 0; i < _checkTab[y].length; i++) {
				JCheckBox ckb = new JCheckBox(_tab.elementAt(y)._quadri[i].getDescrizione()) {
					private static final long serialVersionUID = 1203296132789504357L;
					public void updateUI() { 
						setUI(CheckPanel.getCheckBoxCustomUI()); 
					}
				};
				// The name carries the quadro code that actionPerformed collects.
				ckb.setName(_tab.elementAt(y)._quadri[i].getQuadro());
				ckb.setFont(new Font("Tahoma", Font.PLAIN, 16));
				ckb.setOpaque(false);
				// Mouse rather than item events detect a user click, so the programmatic ticks
				// made through the tab boxes do not switch the radio mode.
				ckb.addMouseListener(this);
				_checkTab[y][i] = ckb;
				mod.add(ckb);
			}
			JScrollPane pane = new JScrollPane(mod);
			pane.setBorder(new LightBorder(false, UIManager.getColor("controlShadow")));
			tP.add(_tab.elementAt(y)._name, pane);
			// A tab with no quadri is shown but cannot be opened.
			tP.setEnabledAt(y, _tab.elementAt(y)._enable);
		}
		return tP;
	}
	
	private JPanel createSelection() {
		String[] labelSelection = {"Seleziona per Quadro", "Seleziona Tutto"};
		JPanel selectionP = new JPanel();
		JPanel selectionAllP = new JPanel();
		_radioSelection = new JRadioButton[labelSelection.length];
		selectionP.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

		ButtonGroup currentTBGroup = new ButtonGroup();

		selectionP.setLayout(new GridLayout(labelSelection.length, 0));
		selectionAllP.setLayout(new BorderLayout());
		for (int y = 0; y < labelSelection.length; y++) {

			JRadioButton rb = new JRadioButton();
			rb.setText(labelSelection[y]);
			rb.setFont(SwingSet.getCurrentSetManager().getFormFont());
			rb.setOpaque(false);
			rb.addItemListener(this);
			_radioSelection[y] = rb;
			currentTBGroup.add(rb);
			// The first radio button sits alone in the grid; the last shares a row with the
			// per-tab boxes.
			if (y != (labelSelection.length - 1))
				selectionP.add(rb);
			else {
				selectionAllP.add(rb, BorderLayout.WEST);
				selectionAllP.add(createCheckTab(), BorderLayout.CENTER);
				selectionP.add(selectionAllP);
			}
		}
	
		EmptyBorder separator = new EmptyBorder(10, 0, 0, 0) {
			private static final long serialVersionUID = -6373642894222913463L;
			public void paintBorder(Component c,Graphics g,int x, int y, int width, int height) {
				Dimension s = c.getSize();
				s.height = 8;
				UIFactory.paintFadeBorder(g, c.getBackground(), true, s, false, 0, true);
			}
		};
		selectionP.setBorder(separator);
		return selectionP;
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) {
		// Only quadro checkboxes register this listener, so the cast holds.
		STATE_CHECK = ((JCheckBox)e.getSource()).isSelected();
	}
	
	public void mouseReleased(MouseEvent e) {
		// A click that changed a quadro box leaves select-all mode, which locks the tab boxes
		// again.
		if (((JCheckBox)e.getSource()).isSelected() != STATE_CHECK)
			_radioSelection[SELECTION_FOR_QUADRO].setSelected(true);
	}
	
	public void setDicCompleted(boolean completed) {}
	
	/**
	 * The dialog is modal, so setVisible blocks until dispose, and the result read afterwards
	 * reflects the button pressed.
	 */
	public StampaPDF showDialog() { 
		createQuadriView();
		initialize();
		setVisible(true);
		return stampaPDF;
	}
		
}
