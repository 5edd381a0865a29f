/*
 * Builds a data-entry form from a line-based script and moves values between that form and a
 * declaration model or a positional record. createCardsFromScript reads one command per line and
 * turns it into Swing widgets laid out by percentage width on a ScrollableFormPanel. Interactive
 * widgets are recorded in tab order and, optionally, in named collections. dataIn and dataOut copy
 * values by component name plus the current module or row, and editLocked is raised while loading
 * so listeners skip dependent updates. Navigation buttons, maxPage and FormFocusManager drive
 * paging across modules or rows and keyboard traversal, and itemStateChanged links province,
 * region and comune fields.
 */
package zallavo.IDAC.gui;

import zallavo.IDAC.resources.LoadGenericResources;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.Controller;
import zallavo.IDAC.struct.DataField;
import zallavo.IDAC.struct.EmptyFormException;
import zallavo.IDAC.struct.Quadro;
import zallavo.IDAC.swingset.CheckPanel;
import zallavo.IDAC.swingset.ComboInput;
import zallavo.IDAC.swingset.ComboInputDinamiche;
import zallavo.IDAC.swingset.ComboProvCom;
import zallavo.IDAC.swingset.DataFieldBox;
import zallavo.IDAC.swingset.FilterInputField;
import zallavo.IDAC.swingset.FormDateField;
import zallavo.IDAC.swingset.FormSection;
import zallavo.IDAC.swingset.InfoArea;
import zallavo.IDAC.swingset.InputArea;
import zallavo.IDAC.swingset.LabelComponent;
import zallavo.IDAC.swingset.LabelComponentText;
import zallavo.IDAC.swingset.OutputField;
import zallavo.IDAC.swingset.RadioPanel;
import zallavo.IDAC.swingset.SingleRadioButton;
import zallavo.IDAC.swingset.TitleComponent;
import zallavo.IDAC.swingset.ToggleButtonGroup;

import it.zallavo.entrate.bdf.common.ComuniProvincia;
import it.zallavo.entrate.sco.common.v3.BaseTelem;
import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.common.v3.UtilizzaRisorsa;
import it.zallavo.entrate.sco.resources.v3.Controlli;
import it.zallavo.entrate.sco.resources.v3.PropertiesLoader;
import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.DicQuadro;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;

/**
 * Panel with the title pane at the top, the scrolling form in the centre and the navigation button
 * bar at the bottom; it also listens to the province and comune combos it creates, so it can
 * refill dependent lists.
 */
public class FormViewer extends JPanel implements ItemListener
{
	private static final long serialVersionUID = -6363748979966168891L;

	protected TitleComponent titlePane;

	protected JScrollPane vertScrollPane;
	protected JPanel panButtons;
	protected ScrollableFormPanel form;
	/**
	 * Interactive components in script order, copied from the parse vector by
	 * formCreation3Complete; FormFocusManager walks this array for Tab and Shift-Tab, and end()
	 * sets it back to null.
	 */
	protected Component[] tabOrderedFields;

	protected JButton butPrevious;
	protected JButton butCancel;
	protected JButton butCalc;
	protected JButton butNext;

	/**
	 * editing selects the button layout used by updateNavigation; editLocked is true only while
	 * dataIn is writing values into fields, so itemStateChanged can tell loading apart from a user
	 * selection.
	 */
	protected boolean editing = false;
	protected boolean editLocked = false;

	/**
	 * Highest page (module or row) known to hold data; set to 0 for single-page forms and used by
	 * updateNavigation and nextCard to decide between moving forward and creating a new page.
	 */
	protected int maxPage = 0;

	/**
	 * Maps a name given by a Collection(...) command to the interactive components added while
	 * that name was active; rebuilt empty by formCreation1Prepare, and read back under the names
	 * "SoloRigo1" and "MultiRigo".
	 */
	protected Hashtable<String, Vector<Component>> collections;

	/**
	 * Each flag is a separate bit (1, 2, 4, 8, 16, 32, 64, 128), so they can be OR-ed into one
	 * mask for setButtonState; CALC_OK and NEXT_NEWMOD switch a button to its alternate label
	 * rather than enabling it.
	 */
	public static final int NEXT_ENAB = 1 << 0;
	public static final int NEXT_HIDE = 1 << 1;
  	public static final int NEXT_NEWMOD = 1 << 5;
	public static final int CALC_ENAB = 1 << 2;
	public static final int CALC_OK = 1 << 3;
	public static final int CANC_ENAB = 1 << 4;
	public static final int BACK_ENAB = 1 << 6;
	public static final int BACK_HIDE = 1 << 7;

	/**
	 * Focus manager that makes Tab inside the form follow tabOrderedFields instead of container
	 * order, and scrolls each newly focused field into view through notifyFocusChange.
	 */
	class FormFocusManager extends DefaultFocusManager
	{
		public Component getComponentAfter(Container aContainer, Component aComponent)
		{
			// The loop stops one short of the end, so the last field, or a component not in the
			// list, falls through to the default traversal. Example: with fields [A, B, C], Tab
			// from A gives B, from C nothing matches.
			if (aContainer == form)
			{
				Component[] orderedChildren = tabOrderedFields;
				int c = orderedChildren.length - 1;
				for (int i = 0; i < c; i++)
					if (orderedChildren[i] == aComponent)
					{
						notifyFocusChange(orderedChildren[i + 1]);
						return orderedChildren[i + 1];
					}
			}
			else if ((aComponent == butNext) || (!butNext.isVisible()) && (aComponent == butCalc))
				return notifyFocusChange(getFirstComponent(form));
			return super.getComponentAfter(aContainer, aComponent);
		}

		public Component getComponentBefore(Container aContainer, Component aComponent)
		{
			// Containers other than the form keep the default backward traversal.
			if (aContainer != form)
				return super.getComponentBefore(aContainer, aComponent);
			else
			{
				Component[] orderedChildren = tabOrderedFields;
				int c = orderedChildren.length;
				// Starting at index 1 means the first field has no predecessor; for it, or for a
				// component not in the list, the method returns null.
				for (int i = 1; i < c; i++)
					if (orderedChildren[i] == aComponent)
					{
						notifyFocusChange(orderedChildren[i - 1]);
						return orderedChildren[i - 1];
					}
			}
			return null;
		}
	}

	/**
	 * Only the frame is built here; the form panel is created per script in formCreation1Prepare
	 * and placed in the scroll pane later by formCreation2AddToView.
	 */
	public FormViewer()
	{
		setLayout(new BorderLayout(0,0));

		vertScrollPane = new JScrollPane();
		vertScrollPane.setBorder(new LightBorder(false));
		vertScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		vertScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel tmpPanel = new JPanel(new BorderLayout());

		tmpPanel.add(vertScrollPane);

		initializeButtonPanel();

		titlePane = new TitleComponent("");

		add(titlePane, BorderLayout.NORTH);
		add(tmpPanel, BorderLayout.CENTER);
		add(panButtons, BorderLayout.SOUTH);

		validate();
	}

	public void cancel()
	{
	}

	/**
	 * Wraps a component with a label above or beside it in a DataFieldBox. Both '^' and the
	 * pilcrow become line breaks, so "Codice^fiscale" shows on two lines. An alignment of 0 keeps
	 * the label's default. Callers put the box, not the bare component, into the form and tab
	 * order, so lookups later take child 1 of the box.
	 */
	private JPanel getComponentWithMultirowLabel(String descr, int numRighe, JComponent component,
	  char posizioneLabel)
	{
		descr = descr.replace('^', '\n');
		LabelComponent lc = new LabelComponent(descr.replace('\u00B6', '\n'), numRighe);
		if (posizioneLabel != 0)
			lc.setHorizontalAlign(posizioneLabel);
		lc.setFont(App.formFont);
		lc.setBackground(form.getBackground());

		DataFieldBox dataFieldBox = new DataFieldBox(lc, component);
		return dataFieldBox;
	}

	/** Caricamento delle schede elettroniche dallo script */
	public void createCardsFromScript(String fileName)
	{
		// Drives the whole build: each trimmed script line gives a command (text before '(') and
		// ';'-separated parameters; one if-chain creates the matching widget, then shared steps
		// handle parametric section visibility and collections. The form is completed even if
		// parsing stops on an exception, and the elapsed time is printed.
		System.gc();
		long startAt = System.currentTimeMillis();
		FormLayout fl = new FormLayout();

		Vector<Component> vTabOrdered = new Vector<Component>();	// Vettore degli elementi interattivi in ordine di tabulazione

		// Must run before any widget command, since it creates the form panel and the collections
		// table that the branches below write to.
		formCreation1Prepare(fl);

		// NewRadioGroup creates a fresh group and raises newGroupAdded; the first SingleRadio
		// after it becomes the group leader and clears the flag.
		ToggleButtonGroup currentTBGroup = null;
		boolean newGroupAdded = false;

		// Vars parsing
		String skippingSection = null;
		// collecting holds the active collection name, lastVTabSize the tab-order size before the
		// current line, and comboDinamiche gathers dynamic combos so their listeners can be wired
		// once all exist.
		String collecting = null;
		int lastVTabSize = 0;
		HashMap<String, ComboInputDinamiche> comboDinamiche = new HashMap<String, ComboInputDinamiche>();

		// Gestione sezione parametrica
		boolean containSezParametrica = false;
		boolean visible = true;
		int indexCompSezParam = 0;

		BufferedReader in = null;
		LoadGenericResources lgr = new LoadGenericResources();

		String line = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(lgr.load(fileName), "UTF-8"));
			while ((line = in.readLine()) != null)
			{
				line = line.trim();

				// The factory receives the raw line so combo types it builds can read their own
				// parameters from it.
				WidgetFactory factory = new WidgetFactory(line);

				// Lines without '(' come back as "EMPTY" and are skipped, which covers blank
				// lines.
				String comando = parseComando(line);
				if (comando.equals("EMPTY"))
				  continue;

				String parametri = parseParameters(line);

				// A false Sezione starts skipping until a FineSezione; while skipping, further
				// Sezione lines are not evaluated, and the first FineSezione met ends the skip
				// whatever the nesting.
				if (comando.equals("FineSezione"))
				  skippingSection = null;
				else if (comando.equals("Sezione"))
				{
					if ((skippingSection == null) && (!App.getController().evalFormSection(parametri)) )
						skippingSection = parametri;
				}
				if (skippingSection != null)
				  continue;

				// Taken before the branch so the collection step at the end can see whether this
				// line added an interactive field.
				lastVTabSize = vTabOrdered.size();
				if (comando.equals("Collection"))
					collecting = parametri;
				else if( comando.equals("StopCollection"))
					collecting = null;
				else if (comando.equals("Finestra"))
				{
					// Parameters: title; Y/N for the euro notice; Y/N for output columns; any
					// fourth token hides the page counter text, otherwise "Rigo N." or "Mod. N."
					// is shown.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					
					titlePane.setTitle( st.nextToken() );

					boolean showEuro = st.nextToken().charAt(0) == 'Y';
					boolean showCampiOutput = st.nextToken().charAt(0) == 'Y';
					titlePane.showCampiOutput(showCampiOutput);
					
					if (st.hasMoreTokens())
					  titlePane.showCounterText(null);
					else
					  titlePane.showCounterText(getCounterText());

					if (showEuro)
					{
						LabelComponent lc = new LabelComponent("Indicare gli importi in unità di Euro", 2, 'C');
						lc.setFont(new Font(App.formFont.getFamily(), Font.ITALIC, App.formFont.getSize()));
						form.add(lc, "100%");					}
				}
				else if (comando.contains("SezDinamica"))
				{
					LabelComponent etichettaSezDinamica = new LabelComponent(parametri, 1);
					etichettaSezDinamica.setVisible(false);
					form.add(etichettaSezDinamica, "100%");
				}
				else if (comando.equals("Accapo"))
				{
					// The first parameter letter, case-insensitive, picks the gap after the line
					// break: H, N or V; anything else, or no parameter, keeps both gaps.
					int gapmask = FormLayout.BOTH_GAPS;	// gap nuova riga di default
					if (parametri.length() > 0)
					{
						switch (Character.toUpperCase(parametri.charAt(0)))
						{
							case 'H':	gapmask = FormLayout.H_GAP; break;
							case 'N':	gapmask = FormLayout.NO_GAPS; break;
							case 'V':	gapmask = FormLayout.V_GAP; break;
						}
					}
					fl.insertLineMarker(form, gapmask);
				}
				else if (comando.equals("FinePannello"))
				  formCreation2AddToView();
				else if (comando.equals("Vuoto"))
				  fl.insertSpacing(form, parametri);
				else if (comando.equals("Immagine"))
				{
					// Parameters: image name; width. The image bytes are loaded from the img
					// folder under App.PATH and shown as a label icon.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String name = st.nextToken();
					String percSize = st.nextToken();
					
					LoadGenericResources res = new LoadGenericResources();
					ByteArrayOutputStream iu = res.loadImage(App.PATH+"img"+App.separator + name);

					byte[] b = iu.toByteArray();
					
					JLabel label = new JLabel();
	        label.setIcon(new ImageIcon(b));
	        
					iu.close();

	        form.add(label, percSize);
				}
				else if (comando.equals("BottoneHelp"))
				{
					// The action command "help_" plus the description tells the controller which
					// help to show; the button has a fixed 6% width.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String descr = st.nextToken();
					
					JButton jb = new JButton();
					jb.setText("?");
					jb.setActionCommand("help_" + descr);
					jb.addActionListener(App.getController());
					form.add(jb, "6%");
					jb = null;
				}
				else if (comando.equals("BottoneWeb"))
				{
					// Parameters: text; url; width. The "web_" prefix on the action command lets
					// the controller tell link buttons from others.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String descr = st.nextToken();
					String url = st.nextToken();
					String percSize = st.nextToken();
					
					JButton jb = new JButton();
					jb.setText(descr);
					jb.setActionCommand("web_" + url);
					jb.addActionListener(App.getController());
					form.add(jb, percSize);
					jb = null;
				}
				else if (comando.equals("BottoneAction"))
				{
					// Parameters: text; action; width. The controller receives "buttAction_" plus
					// the action name.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String descr = st.nextToken();
					String action = st.nextToken();
					String percSize = st.nextToken();
					
					JButton jb = new JButton();
					jb.setText(descr);
					jb.setActionCommand("buttAction_" + action);
					jb.addActionListener(App.getController());
					form.add(jb, percSize);
					jb = null;
				}
				else if (comando.equals("EtichettaWeb"))
				{
					// A label that behaves as a link: hand cursor, link style, and a "web_" mouse
					// command handled by the controller's mouse listener.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String descr = st.nextToken();
					String url = st.nextToken();
					String percSize = st.nextToken();
						
					LabelComponent lc = new LabelComponent(descr.replace('\u00B6', '\n'), 1);
					lc.setFont(App.formFont);
					lc.setCursor(new Cursor(Cursor.HAND_CURSOR));
					lc.setLinkEnabled(true);
					lc.setMouseCommand("web_" + url);
					lc.addMouseListener(App.getController());
					form.add(lc, percSize);
					lc = null;
				}
				else if (comando.equals("Etichetta"))
				{
					// Parameters: text; width; row count; optional alignment letter. Only the
					// first character of the alignment token is used.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String descr = st.nextToken();
					String percSize = st.nextToken();
					
					descr = descr.replace('^', '\n');
					LabelComponent lc = new LabelComponent(descr.replace('\u00B6', '\n'), Integer.parseInt(st.nextToken()));
					if (st.hasMoreTokens())
					  lc.setHorizontalAlign(st.nextToken().charAt(0));
					lc.setFont(App.formFont);
					form.add(lc, percSize);
					lc = null;
				}
				else if (comando.equals("EtichettaColorDim"))
				{
					// Parameters: text; width; color; rows; optional alignment; optional font
					// size; optional style. The font changes only when a numeric size is followed
					// by a style token: "...;C;14;B" gives bold Dialog 14, "...;C;14;X" plain
					// Dialog 14, and "...;C;14" keeps the form font.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String descr = st.nextToken();
					String percSize = st.nextToken();
					descr = descr.replace('^', '\n');					
					int color = Integer.parseInt(st.nextToken());
					LabelComponent lc = new LabelComponent(descr.replace('\u00B6', '\n'), Integer.parseInt(st.nextToken()), color);
					lc.setFont(App.formFont);
					
					if (st.hasMoreTokens())
					{
					  lc.setHorizontalAlign(st.nextToken().charAt(0));
					  if (st.hasMoreElements())
						{
							String appo = st.nextToken().trim();
							if (Util.isNumericoAssoluto(appo))
							{
							  if (st.hasMoreElements())
							  {
							  	String appo1 = st.nextToken().trim();
							  	if (appo1.equals("B"))
							  	  lc.setFont(new Font("Dialog", Font.BOLD, Integer.parseInt(appo)));
							  	else
							  	  lc.setFont(new Font("Dialog", Font.PLAIN, Integer.parseInt(appo)));
							  }
							}
						}
					}
					form.add(lc, percSize);
					lc = null;
				}
				else if (comando.equals("EtichettaColor"))
				{
					// Same as EtichettaColorDim without the font options; the color number is
					// passed through to LabelComponent as given.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String descr = st.nextToken();
					String percSize = st.nextToken();
					descr = descr.replace('^', '\n');					
					int color = Integer.parseInt(st.nextToken());
					LabelComponent lc = new LabelComponent(descr.replace('\u00B6', '\n'), Integer.parseInt(st.nextToken()), color);
					if (st.hasMoreTokens())
					  lc.setHorizontalAlign(st.nextToken().charAt(0));
					lc.setFont(App.formFont);
					form.add(lc, percSize);
					lc = null;
				}
				else if (comando.equals("EtichettaText"))
				{
					// Builds a LabelComponentText from a code and a row count; like other labels
					// it is not put in tab order.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String percSize = st.nextToken();

					LabelComponentText lct = new LabelComponentText(code, Integer.parseInt(st.nextToken()));
					if (st.hasMoreTokens())
					  lct.setHorizontalAlign(st.nextToken().charAt(0));
					lct.setFont(App.formFont);
					form.add(lct, percSize);
					LabelComponent lc = null;
				}
				else if (comando.equals("SeparaSezione"))
				{
					// Parameters: title; width; optional type. A title made of one space becomes
					// an empty title.
					String tipo = "";
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String descr = st.nextToken();
					String percSize = st.nextToken();
					if (st.hasMoreTokens()) tipo = st.nextToken();
					FormSection fs = new FormSection(descr.length()==1 && descr.charAt(0)==' ' ? "" : descr, tipo);
					fs.setFont(App.formFont);
					form.add(fs, percSize);
					fs = null;
				}
				else if (comando.equals("CampoInputML"))
				{
					// Parameters: code; label; label rows; label alignment; width; format;
					// position; length; optional tooltip. The field itself has no label, its text
					// goes to the box, and the format token is used as given without a
					// regular-expression lookup.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					int numRighe = Integer.parseInt(st.nextToken());
					char allineamentoLabel = st.nextToken().charAt(0);
					String percSize = st.nextToken();
					if (descr.length()==1 && descr.charAt(0)==' ') descr = "";
					String formattazione = st.nextToken();
					char posizione = st.nextToken().charAt(0);
					int lunghezza = Integer.parseInt(st.nextToken());
					String valueToolTipORzero = "";
					if(st.hasMoreTokens())
					{  valueToolTipORzero = st.nextToken();  }
					FilterInputField fif = new FilterInputField(code, "", formattazione, posizione, lunghezza, (valueToolTipORzero.equals("Y") ? true : false) );
					fif.setFont(App.formFont);
					// tooltip
					if(!(valueToolTipORzero.equals("Y")) && valueToolTipORzero.trim().length() != 0)
					{
						ToolTipManager.sharedInstance().setInitialDelay(500);
						ToolTipManager.sharedInstance().setDismissDelay(8000);
						fif.setToolTipText(valueToolTipORzero);
					}					
					// The controller is notified of every text change in the field.
					fif.getDocument().addDocumentListener(App.getController());
					JPanel panel = getComponentWithMultirowLabel(descr, numRighe, fif,allineamentoLabel);
					form.add(panel,percSize);				
					// The box, not the inner field, enters tab order, so focus traversal and
					// collections work on the labelled wrapper.
					vTabOrdered.addElement(panel);
					panel = null;
					fif = null;
				}
				else if (comando.equals("CampoInputMin"))
				{
					// Same parameters as CampoInput, but the field does not force uppercase.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					String percSize = st.nextToken();
					if (descr.length()==1 && descr.charAt(0)==' ') descr = "";
					String formattazione = st.nextToken();
					char posizione = st.nextToken().charAt(0);
					int lunghezza = Integer.parseInt(st.nextToken());
					
					// A format of a lone X or Y means the real pattern comes from the model's
					// control tables for this field code, through caricaRegExp.
					if (formattazione.trim().length()==1 && (formattazione.charAt(0)=='X' || formattazione.charAt(0)=='Y'))
					{
						formattazione = caricaRegExp(code);
					}
					String valueToolTipORzero = "";
					if(st.hasMoreTokens())
					{  valueToolTipORzero = st.nextToken();  }

					FilterInputField fif = new FilterInputField(code, descr, formattazione, posizione, lunghezza, (valueToolTipORzero.equals("Y") ? true : false) );
					fif.setUppercase(false);
					fif.setFont(App.formFont);
					// Tooltip
					if(!(valueToolTipORzero.equals("Y")) && valueToolTipORzero.trim().length() != 0)
					{
						ToolTipManager.sharedInstance().setInitialDelay(500);
						ToolTipManager.sharedInstance().setDismissDelay(8000);
						fif.setToolTipText(valueToolTipORzero);
					}	
					fif.getDocument().addDocumentListener(App.getController());
					form.add(fif,percSize);				
					vTabOrdered.addElement(fif);
					fif = null;
				}
				else if (comando.equals("CampoInput"))
				{
					// Parameters: code; label; width; format; position; length; optional tooltip.
					// This is the plain, uppercase-forcing input field.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					String percSize = st.nextToken();
					if (descr.length()==1 && descr.charAt(0)==' ') descr = "";
					String formattazione = st.nextToken();
					char posizione = st.nextToken().charAt(0);
					int lunghezza = Integer.parseInt(st.nextToken());
					if (formattazione.trim().length()==1 && (formattazione.charAt(0)=='X' || formattazione.charAt(0)=='Y'))
					{
						formattazione = caricaRegExp(code);
					}
					String valueToolTipORzero = "";
					if(st.hasMoreTokens())
					{  valueToolTipORzero = st.nextToken();  }
					FilterInputField fif = new FilterInputField(code, descr, formattazione, posizione, lunghezza, (valueToolTipORzero.equals("Y") ? true : false) );
					fif.setFont(App.formFont);
					// Tooltip
					if(!(valueToolTipORzero.equals("Y")) && valueToolTipORzero.trim().length() != 0)
					{
						ToolTipManager.sharedInstance().setInitialDelay(500);
						ToolTipManager.sharedInstance().setDismissDelay(8000);
						fif.setToolTipText(valueToolTipORzero);
					}	
					fif.getDocument().addDocumentListener(App.getController());
					form.add(fif,percSize);				
					vTabOrdered.addElement(fif);
					fif = null;
				}
				else if (comando.equals("CFAnagrafica"))
				{
					// Parameters: code; label; width; format; position; then the field codes of
					// comune, province, date and sex, plus an optional fifth code; the field
					// length is fixed at 16.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					String percSize = st.nextToken();
					if (descr.length()==1 && descr.charAt(0)==' ') descr = "";
					
					final FilterInputField fif = new FilterInputField(code, descr, st.nextToken(), st.nextToken().charAt(0), 16);
					
					final String com, pr, dt, ss, cit;
					com = st.nextToken();
					pr = st.nextToken();
					dt = st.nextToken();
					ss = st.nextToken();
					if (st.hasMoreTokens())
					  cit = st.nextToken();
					else
					  cit = null;
					
					// deduzione dei dati anagrafici dal codice fiscale
					fif.addFocusListener ( new FocusAdapter()
					{
						// On leaving the field the controller fills the listed fields from its
						// value; validate, repaint and doLayout follow because those fields may
						// change content or size.
						public void focusLost(FocusEvent e)
						{
							App.getController().deduciAnagDaCF(fif, com, pr, dt, ss, cit);

							form.validate();
							form.repaint();
							form.doLayout();
						}
					});
					
					fif.setFont(App.formFont);
					fif.getDocument().addDocumentListener(App.getController());

					form.add(fif,percSize);
					vTabOrdered.addElement(fif);
				}
				else if (comando.equals("CampoOutputML"))
				{
					// Parameters: code; label; label rows; label alignment; width; format letter.
					// The alignment is passed both to the field and to its box; output fields are
					// not added to tab order.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					int numRighe = Integer.parseInt(st.nextToken());
					char allineamentoLabel = st.nextToken().charAt(0);
					String percSize = st.nextToken();						
					if (descr.length()==1 && descr.charAt(0)==' ') descr = "";
					char format = st.nextToken().charAt(0);					
					OutputField of = new OutputField(code, "", format,allineamentoLabel);
					of.setFont(App.formFont);
					form.add(getComponentWithMultirowLabel(descr, numRighe, of, allineamentoLabel),percSize);
					of = null;
				}
				else if (comando.equals("CampoOutput"))
				{										
					// Parameters: code; label; width; format letter; alignment letter. Output
					// fields are displayed but never enter tab order.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					String percSize = st.nextToken();						
					if (descr.length()==1 && descr.charAt(0)==' ') descr = "";
					OutputField of = new OutputField(code, descr, st.nextToken().charAt(0), st.nextToken().charAt(0));
					of.setFont(App.formFont);
					form.add(of,percSize);				
					of = null;
				}
				else if (comando.equals("CampoOutputNoCalcolati"))
				{										
					// Marked as not calculated, so dataOut counts a written value in it as user
					// data when deciding if a page is empty.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					String percSize = st.nextToken();						
					if (descr.length()==1 && descr.charAt(0)==' ') descr = "";
					OutputField of = new OutputField(code, descr, st.nextToken().charAt(0), st.nextToken().charAt(0));
					of.setCalcolato(false);
					of.setFont(App.formFont);
					form.add(of,percSize);				
					of = null;
				}
				else if ( comando.equals("CampoOutputInvisibile"))
				{										
					// Added hidden, so it can take part in load and save without being seen.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					String percSize = st.nextToken();						
					if (descr.length()==1 && descr.charAt(0)==' ') descr = "";
					OutputField of = new OutputField(code, descr, st.nextToken().charAt(0), st.nextToken().charAt(0));
					of.setFont(App.formFont);
					of.setVisible(false);
					form.add(of,percSize);				
					of = null;
				}
				else if (comando.startsWith("ComboInputML"))
				{
					// Parameters: code; label; label rows; label alignment; width; elements;
					// values; optional date; then optional dynamic section settings. The elements
					// token either lists items or names a special combo type checked in the chain
					// below.
					StringTokenizer st = new StringTokenizer(parametri, ";");					
					String code = st.nextToken();
					String descr = st.nextToken();
					int numRighe = Integer.parseInt(st.nextToken());
					char allineamentoLabel = st.nextToken().charAt(0);
					String percSize = st.nextToken();
					String elements = st.nextToken();
					String values = st.nextToken();
					// A non-numeric date token is ignored; date 0 later means comune codes are
					// looked up for the current date.
					long date = 0;
					if (st.hasMoreTokens())
					{
						try
						{
							String tmp = st.nextToken();
							date = Long.parseLong(tmp);
						}
						catch(NumberFormatException e) {}
					}
					
					if (descr.length() == 1 && descr.charAt(0) == ' ')
					  descr = "";

					ComboInput cmb = null;
					
					if (comando.equals("ComboInputML"))
					{
						// variabili usate per COMBODINAMICHE CON SEZIONI PARAMETRICHE
						String sezioneDinamica = null;
						String condizioneSezDin = null;
						String valoreTargetSezDin = null;
						String campoAlternativo = null;
						String codDescWarning = null;
						
						if (st.hasMoreTokens())
						{
							sezioneDinamica = st.nextToken();
						}
						if (st.hasMoreTokens())
						{
							condizioneSezDin = st.nextToken();
						}
						if (st.hasMoreTokens()) 
						{
							valoreTargetSezDin = st.nextToken();
						}
						if (st.hasMoreTokens())
						{
							campoAlternativo = st.nextToken();
						}
						if (st.hasMoreTokens())
						{
							codDescWarning = st.nextToken();
						}
						// Tipologie di combo previste
						if (elements.startsWith("COMBO_PROVINCE_RES"))
						{ // caricamento delle province da file di proprietà
							PropertiesLoader propLoader = new PropertiesLoader();	
							Properties properties = propLoader.loadPropertiers(elements);
							ComboProvCom cpc = new ComboProvCom(code, "", getDEscElements(properties), getElementValues(properties), allineamentoLabel);
							// A values token of one space means there is no dependent comune
							// combo; otherwise it names that combo and this panel listens for
							// selections.
							if (!values.equals(" "))
							{
								cpc.setTargetFieldCode(values);
								cpc.addItemListener(this);
							}
							if (!elements.endsWith("PROVINCE"))
							{
								cpc.setRegFieldCode(elements.substring(18, 26));
								cpc.addItemListener(this);
							}
							cpc.resetList();
							cmb = cpc;
							cpc = null;
						}
						else if (elements.startsWith("COMBO_PROVINCE"))
						{
							// Uses the application's province list; the text after the
							// 14-character prefix, if any, is the region field code, so
							// "COMBO_PROVINCE" alone sets no region field.
							ComboProvCom cpc = new ComboProvCom(code, "", App.provinceElems, App.provinceVals, allineamentoLabel);
							if (!values.equals(" "))
							{
								cpc.setTargetFieldCode(values);
								cpc.addItemListener(this);
							}
							if (!elements.endsWith("PROVINCE"))
							{
								cpc.setRegFieldCode(elements.substring(14));
								cpc.addItemListener(this);
							}
							cpc.resetList();
							cmb = cpc;
							cpc = null;
						}
						else if (elements.equals("COMBO_PROV_NASC"))
						{
							// Both arrays are sorted separately, so each label stays paired with
							// its value only while labels begin with their value code, as the two
							// added entries do.
							String[] provinceElemsMod = new String[App.provinceElems.length+2];
							String[] provinceValsMod = new String[App.provinceVals.length+2];
							System.arraycopy(App.provinceElems, 0, provinceElemsMod, 0, App.provinceElems.length);
							System.arraycopy(App.provinceVals, 0, provinceValsMod, 0, App.provinceVals.length);
							provinceElemsMod[App.provinceElems.length] = "PS  Pesaro";
							provinceElemsMod[App.provinceElems.length+1] = "FO  Forlì";
							provinceValsMod[App.provinceVals.length] = "PS";
							provinceValsMod[App.provinceVals.length+1] = "FO";
							Arrays.sort(provinceElemsMod);
							Arrays.sort(provinceValsMod);

							// These four entries are appended after sorting, so they stay at the
							// end in this order; suppressed comuni are accepted for this list.
							String[] provinceElemsMod2 = new String[provinceElemsMod.length+4];
							String[] provinceValsMod2 = new String[provinceValsMod.length+4];
							System.arraycopy(provinceElemsMod, 0, provinceElemsMod2, 0, provinceElemsMod.length);
							System.arraycopy(provinceValsMod, 0, provinceValsMod2, 0, provinceValsMod.length);
							provinceElemsMod2[provinceElemsMod.length] = "FU  Fiume";
							provinceElemsMod2[provinceElemsMod.length+1] = "PL  Pola";
							provinceElemsMod2[provinceElemsMod.length+2] = "ZA  Zara";
							provinceElemsMod2[provinceElemsMod.length+3] = "EE  Stato estero";
							provinceValsMod2[provinceValsMod.length] = "FU";
							provinceValsMod2[provinceValsMod.length+1] = "PL";
							provinceValsMod2[provinceValsMod.length+2] = "ZA";
							provinceValsMod2[provinceValsMod.length+3] = "EE";

							ComboProvCom cpc = new ComboProvCom(code, "", provinceElemsMod2, provinceValsMod2, allineamentoLabel);
							cpc.setAcceptSoppressi(true);
							if (!values.equals(" "))
							{
								cpc.setTargetFieldCode(values);
								cpc.addItemListener(this);
							}
							cmb = cpc;
							cpc = null;
						}
						else if (elements.equals("COMBO_PROV_RES"))
						{
							// Adds the foreign-state entry at the end without re-sorting.
							String[] provinceElemsMod = new String[App.provinceElems.length+1];
							String[] provinceValsMod = new String[App.provinceVals.length+1];
							System.arraycopy(App.provinceElems, 0, provinceElemsMod, 0, App.provinceElems.length);
							System.arraycopy(App.provinceVals, 0, provinceValsMod, 0, App.provinceVals.length);
							provinceElemsMod[App.provinceElems.length] = "EE  Stato estero";
							provinceValsMod[App.provinceVals.length] = "EE";

							ComboProvCom cpc = new ComboProvCom(code, "", provinceElemsMod, provinceValsMod, allineamentoLabel);
							if (!values.equals(" "))
							{
								cpc.setTargetFieldCode(values);
								cpc.addItemListener(this);
							}
							cmb = cpc;
							cpc = null;
						}
						else if (elements.startsWith("COMBO_COMUNE"))
						{
							// values names the province field this comune list depends on; text
							// after the 12-character prefix names the field that receives the
							// comune's cadastral code.
							ComboProvCom cpc = new ComboProvCom(code, "", allineamentoLabel);
							cpc.setProvFieldCode(values);
							if (!elements.endsWith("COMUNE"))
							{
								cpc.setTargetFieldCode(elements.substring(12));
							}
							cpc.resetList();
							cpc.addItemListener(this);
							cmb = cpc;
							cpc = null;
						}
						else if (elements.startsWith("COMBO_ANNO_COMUNE"))
						{
							// Same as COMBO_COMUNE but the date is stored in the combo, so the
							// comune list and codes are taken as at that date; the target field
							// code starts after 17 characters.
							ComboProvCom cpc = new ComboProvCom(code, "", allineamentoLabel, date);
							cpc.setProvFieldCode(values);
							if (!elements.endsWith("COMUNE"))
							{
								cpc.setTargetFieldCode(elements.substring(17));
							}
							cpc.resetList();
							cpc.addItemListener(this);
							cmb = cpc;
							cpc = null;
						}
						else if (elements.startsWith("COMBO_ORDINATA"))
						{
							cmb=factory.getComboOrdinata();
						}
						else if (elements.startsWith("COMBO_DINAMICA"))
						{
							// With section settings the dynamic combo is tied to a section and its
							// condition; both forms register it in comboDinamiche for wiring after
							// the parse.
							if(sezioneDinamica != null)
							{
								cmb=factory.getComboDinamica(comboDinamiche, sezioneDinamica, condizioneSezDin, 
										valoreTargetSezDin, campoAlternativo, codDescWarning);
							}
							else
							{
								cmb=factory.getComboDinamica(comboDinamiche);
							}
							
						}
						else if (elements.startsWith("COMBO_RISORSE1"))
						{
							// The helper returns codes in index 0 and descriptions in index 1, so
							// descriptions become the shown items and codes the stored values; 1
							// sorts by code, 2 by description.
							UtilizzaRisorsa ur = new UtilizzaRisorsa(values);
							String[] descrizioni = creaDescrizioniValori(ur, 1);
							cmb = new ComboInput(code, "", descrizioni[1], descrizioni[0], allineamentoLabel);
						}
						else if (elements.startsWith("COMBO_RISORSE2"))
						{
							UtilizzaRisorsa ur = new UtilizzaRisorsa(values);
							String[] descrizioni = creaDescrizioniValori(ur, 2);
							cmb = new ComboInput(code, "", descrizioni[1], descrizioni[0], allineamentoLabel);
						}
						else if (elements.startsWith("COMBO_RISORSE_CODE"))
						{
							UtilizzaRisorsa ur = new UtilizzaRisorsa(values);
							String[] descrizioni = creaDescrizioniConCodice(ur, 1);
							cmb = new ComboInput(code, "", descrizioni[1], descrizioni[0], allineamentoLabel);
						}
						else if (elements.startsWith("COMBO_RANGE"))
						{
							// createRange returns display text in index 0 and values in index 1,
							// hence the opposite index order from the resource combos.
							String[] descrizioni = createRange(values);
							cmb = new ComboInput(code, "", descrizioni[0], descrizioni[1], allineamentoLabel);
						}
						else
						{
							// Items and values are taken literally from the script.
							cmb = new ComboInput(code, "", elements, values, allineamentoLabel);
						}
					}
					else if (comando.equals("ComboEdit"))
					{
						cmb = new ComboInput(code, "", elements, values, allineamentoLabel);

						// indice dell'elemento editabile
						cmb.setEditableIndex(Integer.parseInt(st.nextToken()));

						// compilo il formato
						cmb.setFormat(st.nextToken());

						// lunghezza max
						cmb.setMaxLength(Integer.parseInt(st.nextToken()));

						cmb.setDocumentListener(App.getController());
					}

					// Every combo also reports selections to the controller; province and comune
					// combos additionally report to this panel.
					cmb.setFont(App.formFont);
					cmb.addItemListener(App.getController());
					JPanel panel = getComponentWithMultirowLabel(descr, numRighe, cmb,allineamentoLabel);
					form.add(panel,percSize);

					vTabOrdered.addElement(panel);								
					cmb = null;					
				}
				else if (comando.startsWith("Combo"))
				{
					// Parameters: code; label; width; elements; values; label position; optional
					// date. Unlike the ML variant the combo carries its own label and is added
					// directly.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					String percSize = st.nextToken();
					String elements = st.nextToken();
					String values = st.nextToken();
					char labPos = st.nextToken().charAt(0);
					long date = 0;
					if (st.hasMoreTokens())
					{
						try
						{
							String tmp = st.nextToken();
							date = Long.parseLong(tmp);
						}
						catch(NumberFormatException e) {}
					}

					if (descr.length()==1 && descr.charAt(0)==' ') descr = "";

					ComboInput cmb = null;
					
					if (comando.equals("ComboInput"))
					{
						if (elements.startsWith("COMBO_PROVINCE"))
						{
							ComboProvCom cpc = new ComboProvCom(code, descr, App.provinceElems, App.provinceVals, labPos );
							if (!values.equals(" "))
							{
								cpc.setTargetFieldCode(values);
								cpc.addItemListener(this);
							}
							if (!elements.endsWith("PROVINCE"))
							{
								cpc.setRegFieldCode(elements.substring(14));
								cpc.addItemListener(this);
							}
							cpc.resetList();
							cmb = cpc;
							cpc = null;
						}
						else if (elements.equals("COMBO_PROV_NASC"))
						{
							String[] provinceElemsMod = new String[App.provinceElems.length+2];
							String[] provinceValsMod = new String[App.provinceVals.length+2];
							System.arraycopy(App.provinceElems, 0, provinceElemsMod, 0, App.provinceElems.length);
							System.arraycopy(App.provinceVals, 0, provinceValsMod, 0, App.provinceVals.length);
							provinceElemsMod[App.provinceElems.length] = "PS  Pesaro";
							provinceElemsMod[App.provinceElems.length+1] = "FO  Forlì";
							provinceValsMod[App.provinceVals.length] = "PS";
							provinceValsMod[App.provinceVals.length+1] = "FO";
							Arrays.sort(provinceElemsMod);
							Arrays.sort(provinceValsMod);

							String[] provinceElemsMod2 = new String[provinceElemsMod.length+4];
							String[] provinceValsMod2 = new String[provinceValsMod.length+4];
							System.arraycopy(provinceElemsMod, 0, provinceElemsMod2, 0, provinceElemsMod.length);
							System.arraycopy(provinceValsMod, 0, provinceValsMod2, 0, provinceValsMod.length);
							provinceElemsMod2[provinceElemsMod.length] = "FU  Fiume";
							provinceElemsMod2[provinceElemsMod.length+1] = "PL  Pola";
							provinceElemsMod2[provinceElemsMod.length+2] = "ZA  Zara";
							provinceElemsMod2[provinceElemsMod.length+3] = "EE  Stato estero";
							provinceValsMod2[provinceValsMod.length] = "FU";
							provinceValsMod2[provinceValsMod.length+1] = "PL";
							provinceValsMod2[provinceValsMod.length+2] = "ZA";
							provinceValsMod2[provinceValsMod.length+3] = "EE";

							ComboProvCom cpc = new ComboProvCom(code, descr, provinceElemsMod2, provinceValsMod2, labPos );
							cpc.setAcceptSoppressi(true);
							if (!values.equals(" "))
							{
								cpc.setTargetFieldCode(values);
								cpc.addItemListener(this);
							}
							cmb = cpc;
							cpc = null;
						}
						else if (elements.equals("COMBO_PROV_RES"))
						{
							String[] provinceElemsMod = new String[App.provinceElems.length+1];
							String[] provinceValsMod = new String[App.provinceVals.length+1];
							System.arraycopy(App.provinceElems, 0, provinceElemsMod, 0, App.provinceElems.length);
							System.arraycopy(App.provinceVals, 0, provinceValsMod, 0, App.provinceVals.length);
							provinceElemsMod[App.provinceElems.length] = "EE  Stato estero";
							provinceValsMod[App.provinceVals.length] = "EE";

							ComboProvCom cpc = new ComboProvCom(code, descr, provinceElemsMod, provinceValsMod, labPos );
							if (!values.equals(" "))
							{
								cpc.setTargetFieldCode(values);
								cpc.addItemListener(this);
							}
							cmb = cpc;
							cpc = null;
						}
						else if (elements.startsWith("COMBO_COMUNE"))
						{
							ComboProvCom cpc = new ComboProvCom(code, descr, labPos);
							cpc.setProvFieldCode(values);
							if (!elements.endsWith("COMUNE"))
							{
								cpc.setTargetFieldCode(elements.substring(12));
							}
							cpc.resetList();
							cpc.addItemListener(this);
							cmb = cpc;
							cpc = null;
						}
						else if (elements.startsWith("COMBO_ANNO_COMUNE"))
						{
							ComboProvCom cpc = new ComboProvCom(code, descr, labPos, date);
							cpc.setProvFieldCode(values);
							if (!elements.endsWith("COMUNE"))
							{
								cpc.setTargetFieldCode(elements.substring(17));
							}
							cpc.resetList();
							cpc.addItemListener(this);
							cmb = cpc;
							cpc = null;
						}
						else if (elements.startsWith("COMBO_ORDINATA"))
						{
							cmb = factory.getComboOrdinata();
						}
						else if (elements.startsWith("COMBO_DINAMICA"))
						{
							cmb = factory.getComboDinamica(comboDinamiche);
						}
						else if (elements.startsWith("COMBO_RISORSE1"))
						{
							UtilizzaRisorsa ur = new UtilizzaRisorsa(values);
							String[] descrizioni = creaDescrizioniValori(ur, 1);
							cmb = new ComboInput(code, descr, descrizioni[1], descrizioni[0], labPos);
						}
						else if (elements.startsWith("COMBO_RISORSE2"))
						{
							UtilizzaRisorsa ur = new UtilizzaRisorsa(values);
							String[] descrizioni = creaDescrizioniValori(ur, 2);
							cmb = new ComboInput(code, descr, descrizioni[1], descrizioni[0], labPos);
						}
						else if (elements.startsWith("COMBO_RISORSE_CODE"))
						{
							UtilizzaRisorsa ur = new UtilizzaRisorsa(values);
							String[] descrizioni = creaDescrizioniConCodice(ur, 1);
							cmb = new ComboInput(code, descr, descrizioni[1], descrizioni[0], labPos);
						}
						else if (elements.startsWith("COMBO_RANGE"))
						{
							String[] descrizioni = createRange(values);
							cmb = new ComboInput(code, descr, descrizioni[0], descrizioni[1], labPos);
						}
						else
						{
							cmb = new ComboInput(code, descr, elements, values, labPos);
						}
					}
					else if (comando.equals("ComboEdit"))
					{
						// ComboEdit takes three more tokens after the date: index of the editable
						// item, its format, and its maximum length; its text edits go to the
						// controller.
						cmb = new ComboInput(code, descr, elements, values, labPos);

						// indice dell'elemento editabile
						cmb.setEditableIndex(Integer.parseInt(st.nextToken()));

						// compilo il formato
						cmb.setFormat(st.nextToken());

						// lunghezza max
						cmb.setMaxLength(Integer.parseInt(st.nextToken()));

						cmb.setDocumentListener(App.getController());
					}

					cmb.setFont(App.formFont);
					cmb.addItemListener(App.getController());
					form.add(cmb, percSize);
					vTabOrdered.addElement(cmb);
					cmb = null;
				}
				else if (comando.equals("RadioPannello"))
				{
					// Parameters: code; label; item labels; item values; width; position; optional
					// type letter, where N makes the panel numeric and any other letter
					// non-numeric.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					String labels = st.nextToken();
					String values = st.nextToken();
					String percSize = st.nextToken();					
					RadioPanel rp = new RadioPanel(code, descr, labels, values, st.nextToken().charAt(0));
					if (st.hasMoreTokens())
					  rp.setNumeric(st.nextToken().charAt(0) == 'N');
					rp.setFont(App.formFont);
					rp.setItemListener(App.getController());
					form.add(rp,percSize);
					vTabOrdered.addElement(rp);
					rp = null;
				}
				else if (comando.equals("CheckPannello"))
				{
					// Parameters: code; label; item labels; width; position.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					String labels = st.nextToken();
					String percSize = st.nextToken();
					CheckPanel cp = new CheckPanel(code, descr, labels, st.nextToken().charAt(0));
					cp.setFont(App.formFont);
					cp.setItemListener(App.getController());
					form.add(cp,percSize);				
					vTabOrdered.addElement(cp);
					cp = null;
				}
				else if (comando.equals("SingleCheckPannelloML"))
				{
					// A one-box check panel with an empty titled border, its box centred, wrapped
					// in a labelled box like other ML fields.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					int numRighe = Integer.parseInt(st.nextToken());
					char allineamentoLabel = st.nextToken().charAt(0);
					String percSize = st.nextToken();
					CheckPanel cp = new CheckPanel(code, "", " ", st.nextToken().charAt(0));
					cp.setFont(App.formFont);

					TitledBorder tb = new TitledBorder(null, "", TitledBorder.LEFT, TitledBorder.TOP, getFont());
					tb.setTitleColor(Color.black);
					tb.setBorder(new LightBorder());
					cp.setBorder(tb);
					cp.getCheckBoxes()[0].setHorizontalAlignment(SwingConstants.CENTER);
					cp.setItemListener(App.getController());
					JPanel panel = getComponentWithMultirowLabel(descr, numRighe, cp,allineamentoLabel);
					form.add(panel,percSize);					
					vTabOrdered.addElement(panel);
					panel = null;
					cp = null;
				}
				else if (comando.startsWith("CampoDataML"))
				{
					// Tested before CampoData because that prefix also matches here; the
					// CampoDataMLOutput variant disables the date field.
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					int numRighe = Integer.parseInt(st.nextToken());
					char allineamentoLabel = st.nextToken().charAt(0);
					int annoMin = Integer.parseInt(st.nextToken());
					int annoMax = Integer.parseInt(st.nextToken());
					String fieldsGMAtoShow = st.nextToken(); // codice che indica il tipo di campi visibili 
					String fixedAnno = st.nextToken(); // indica se l'anno è fisso
					String percSize = st.nextToken();
					FormDateField df = new FormDateField(code, "", annoMin, annoMax, fieldsGMAtoShow, fixedAnno, true);
					if (comando.equals("CampoDataMLOutput"))
					  df.setEnabled(false);
					df.setFont(App.formFont);
					df.addChangeListener(App.getController());
					JPanel panel = getComponentWithMultirowLabel(descr, numRighe, df,allineamentoLabel);

					form.add(panel,percSize);
					form.repaint();
					form.doLayout();							
					vTabOrdered.addElement(panel);
					panel = null;
					df = null;
				}
				else if (comando.startsWith("CampoData"))
				{
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String descr = st.nextToken();
					int annoMin = Integer.parseInt(st.nextToken());
					int annoMax = Integer.parseInt(st.nextToken());
					String fieldsGMAtoShow = st.nextToken(); // codice che indica il tipo di campi visibili
					String fixedAnno = st.nextToken(); // indica se l'anno è fisso
					String percSize = st.nextToken();
					// Any token after the width sets the last constructor flag to true; the
					// CampoDataOutput variant disables the field.
					FormDateField df = new FormDateField(code, descr, annoMin, annoMax, fieldsGMAtoShow, fixedAnno, st.hasMoreTokens());
					if (comando.equals("CampoDataOutput"))
					  df.setEnabled(false);
					df.setFont(App.formFont);
					df.addChangeListener(App.getController());
					form.add(df,percSize);				
					form.repaint();
					form.doLayout();
					vTabOrdered.addElement(df);
					df = null;
				}
				else if (comando.equals("NewRadioGroup"))
				{
					currentTBGroup = new ToggleButtonGroup();
					newGroupAdded = true;
				}
				else if (comando.equals("SingleRadio"))
				{
					StringTokenizer st = new StringTokenizer(parametri, ";");
					// Three tokens go to the button and the fourth is its width; a SingleRadio
					// before any NewRadioGroup gets a null group.
					SingleRadioButton srb = new SingleRadioButton(st.nextToken(), st.nextToken(), st.nextToken());
					srb.setButtonGroup(currentTBGroup);
					srb.addItemListener(App.getController());
					if (newGroupAdded)
					{
						srb.setGroupLeader(true);
						newGroupAdded = false;
					}

					srb.setFont(App.formFont);
					form.add(srb, st.nextToken());					
					vTabOrdered.addElement(srb);				
					srb = null;
				}
				else if (comando.equals("CampoText"))
				{
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String percSize = st.nextToken();
					// An InfoArea named by the code; it gets no document listener and is not added
					// to tab order.
					InputArea ia = new InfoArea();
					ia.setFont(App.formFont);
					ia.setName(code);
					form.add(ia,percSize);						
					ia = null;
				}
				else if (comando.equals("InputText"))
				{
					StringTokenizer st = new StringTokenizer(parametri, ";");
					String code = st.nextToken();
					String percSize = st.nextToken();
					// A free-text area whose edits reach the controller and which takes part in
					// tab order.
					InputArea ia = new InputArea();
					ia.setFont(App.formFont);
					ia.setName(code);
					ia.getDocument().addDocumentListener(App.getController());

					form.add(ia,percSize);
					vTabOrdered.addElement(ia);					
					ia = null;
				}
				
				// SEZIONI PARAMETRICHE
				if(containSezParametrica && indexCompSezParam < form.getComponentCount()-1)
				{
					form.getComponent(form.getComponentCount()-1).setVisible(visible);
				}
				// The end marker is checked first because it also contains SezParametrica; it adds
				// a hidden label and resets visibility for the following components.
				if(comando.contains("SezParametrica") && parametri != null && parametri.contains("Fine"))
				{
					LabelComponent etichettaSezDinamica = new LabelComponent(parametri, 1);
					etichettaSezDinamica.setVisible(false);
					containSezParametrica = false;
					visible = true;
					form.add(etichettaSezDinamica, "100%");
				}
				else if(comando.contains("SezParametrica") && parametri != null)
				{
					LabelComponent etichettaSezDinamica = new LabelComponent(parametri, 1);
					etichettaSezDinamica.setVisible(false);
					containSezParametrica = true;
					
					// The section name is the parameter without the "SezParam_" prefix; its
					// evaluation sets the visibility of what follows until the end marker.
					parametri = parametri.replace("SezParam_", "");
					visible = App.getController().evalFormSection(parametri);
					form.add(etichettaSezDinamica, "100%");
					indexCompSezParam = form.getComponentCount()-1;
				}
				
				// collection
				if (collecting!=null)
				if (vTabOrdered.size() > lastVTabSize)
				{
					Vector<Component> vobj = collections.get(collecting);
					if (vobj == null)
					{
						vobj = new Vector<Component>();
						collections.put(collecting, vobj);
					}
					vobj.addElement(vTabOrdered.lastElement());
				}
			}
		}
		catch (IOException ex)
		{
			System.out.println("Errore nella generazione delle card da script!");
		}
		catch (Exception ex)
		{
			System.out.println("Errore nella generazione delle card da script alla linea " + line);
		}
		finally
		{
			try { if (in != null) in.close(); } catch (IOException ex) {}
		}

		// Runs after parsing so every dynamic combo exists before listeners between them are
		// connected.
		WidgetFactory.initComboListeners(comboDinamiche);

		formCreation3Complete(fl, vTabOrdered);

		System.out.println("timing:" + (System.currentTimeMillis() - startAt));
	}

	/**
	 * Picks an input pattern from a numeric format looked up in the model's control tables. Codes
	 * starting with '#' use a 1-based index from character 2 on, so "#B12" reads position 11;
	 * others are looked up by code. A failed lookup leaves f at 0 and yields "A".
	 */
	private String caricaRegExp(String code)
	{
		int f=0;
		if (code.startsWith("#"))
		{
			try
			{
				Controlli c = BaseTelem.getInstance().getRecordBcontrolli(
					App.getController().modello.TIPO_MODELLO, App.getController().modello.ANNO);
				f = c.getFormatoAt(Integer.parseInt(code.substring(2)) - 1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				Controlli c = BaseTelem.getInstance().getControlli(
					App.getController().modello.TIPO_MODELLO, App.getController().modello.ANNO);
				f = c.getFormato(code);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// Each branch returns a leading X or Y followed by a regular expression, which the caller
		// passes to FilterInputField as its format; any format not listed returns just "A".
		if (f==1)
		  return "X([0-9A-Z\\-]|&quot;){1}(" +  // il primo carattere può essere un trattino, una cifra, una lettera o le virgolette
    		  "[ 0-9A-Z&amp;]|'|\\-|\\.|,|/|°|\\^|\\(|\\)|À|È|É|Ì|Ò|Ù|Ü|&quot;|\\\\|\\||\\+)*";
		else if (f==100)
		  return "Y(\\-[1-9]|[1-9])[0-9]*";
		else if (f==6) // Percentuale max ( 100% )
		  return "Y[0-9]?[0-9](,\\d{1,3})?|100(,0{1,3})?";
		else if (f==7)
		  return "Y[0-9]+(,[0-9]{1,5})?";
		else if (f==13)
		  return "Y[0-9]+,[0-9]{2}";
		else if (f==14)
		  return "Y[\\-]{0,1}[0-9]+,[0-9]{2}";
		else if (f==10)
		  return "Y[1-9]{1}[0-9]*";
		else if (f==19)
		  return "Y[1-9]|([1-9][0-9])|([12][0-9][0-9])|(3[0-5][0-9])|(36[0-5])";
		else if (f==3)
		  return "X[0-7][0-9]{10}";
		else if (f==12)
		  return "X[0-9]{11}";
		else if (f==2)
		  return "X[0-9]{11}|[A-Z]{6}[0-9LMNPQRSTUV]{2}[A-Z]{1}[0-9LMNPQRSTUV]{2}[A-Z]{1}[0-9LMNPQRSTUV]{3}[A-Z]{1}";
		// formato binario sdc
		else if (f==300)
		  return "X[01]";
		// formato data
		else if(f == 200)
		  return "X(((0[1-9]|[12][0-9]|3[01])(0[13578]|10|12)(\\d{4}))|(([0][1-9]|[12][0-9]|30)(0[469]|11)(\\d{4}))|((0[1-9]|1[0-9]|2[0-8])(02)(\\d{4}))|((29)(02)([02468][048]00))|((29)(02)([13579][26]00))|((29)(02)([0-9][0-9][0][48]))|((29)(02)([0-9][0-9][2468][048]))|((29)(02)([0-9][0-9][13579][26])))";
		else if(f == 5) // formato anno
		  return "X(18|19|20)[0-9]{2}";
		else if(f == 11) // formato data
		  return "X(((0[1-9]|[12][0-9]|3[01])(0[13578]|10|12)(\\d{4}))|(([0][1-9]|[12][0-9]|30)(0[469]|11)(\\d{4}))|((0[1-9]|1[0-9]|2[0-8])(02)(\\d{4}))|((29)(02)([02468][048]00))|((29)(02)([13579][26]00))|((29)(02)([0-9][0-9][0][48]))|((29)(02)([0-9][0-9][2468][048]))|((29)(02)([0-9][0-9][13579][26])))";
		else if(f == 206) // formato Mese/Anno 
		  return "X((0[0-9])|(1[0-2]))((19|20)[0-9][0-9])";
		else if(f==199)  // negativo
		  return "X\\-[1-9][0-9]*";
		else // alfanumerico 
		  return "A";
	}
	
	
	
	/**
	 * Builds '*'-separated item and value lists from Util.generaValoriDaRange, both starting with
	 * a blank entry. Example: values giving [1, 2] produce " * 1* 2" for display and " *1*2" for
	 * values.
	 */
	protected String[] createRange(String values)
	{
		String[] out = new String[2];
		out[0]=" ";
		out[1]=" ";
		
		int[] val = Util.generaValoriDaRange(values);

		for(int i=0; i<val.length; i++)
		{
			out[0]+="* "+ val[i];

			out[1]+="*"+ val[i];
		}
				
		return out;	
	}
	
	/**
	 * Returns codes in index 0 and descriptions in index 1, each list starting with a blank entry.
	 * The TreeMap orders by code for column 1 or by description for column 2; with column 2, codes
	 * sharing a description collapse to the last one read. Example, column 1 with B=beta, A=alpha:
	 * " *A*B" and " *alpha*beta".
	 */
	protected String[] creaDescrizioniValori(UtilizzaRisorsa ur, int ordinamentoColonna)
	{
	  String[] out = new String[2];

		out[0] = " ";
		out[1] = " ";

		TreeMap<String, String> tm = new TreeMap<String, String>();
		Enumeration<?> e = ur.keys();	
	
		while(e.hasMoreElements())
		{
			String codice = (String)e.nextElement();
			if (ordinamentoColonna==1)
			  tm.put(codice, ur.getDescrizione(codice));
			if (ordinamentoColonna==2)
			  tm.put(ur.getDescrizione(codice), codice);
		}
		Iterator<String> iterator = tm.keySet().iterator();
		while (iterator.hasNext())
		{
			String codice = iterator.next();
			out[0] += "*" + (ordinamentoColonna==1 ? codice : tm.get(codice));
			out[1] += "*" + (ordinamentoColonna==1 ? tm.get(codice) : codice);
		}
		return out;	
	}
	
	
	/**
	 * Same as creaDescrizioniValori, but each description becomes "code - description", so the
	 * shown text also carries the code.
	 */
	protected String[] creaDescrizioniConCodice(UtilizzaRisorsa ur, int ordinamentoColonna)
	{
	  String[] out = new String[2];

		out[0]=" ";
		out[1]=" ";

		TreeMap<String, String> tm = new TreeMap<String, String>();
		Enumeration<?> e = ur.keys();	
	
		while(e.hasMoreElements())
		{
			String codice = (String)e.nextElement();
			String descrizione = codice + " - " + ur.getDescrizione(codice);
			if (ordinamentoColonna==1)
			  tm.put(codice, descrizione);
			if (ordinamentoColonna==2)
			  tm.put(descrizione, codice);
		}

		Iterator<String> iterator = tm.keySet().iterator();
		while (iterator.hasNext())
		{
			String codice = iterator.next();
			out[0] += "*" + (ordinamentoColonna==1 ? codice : tm.get(codice));
			out[1] += "*" + (ordinamentoColonna==1 ? tm.get(codice) : codice);
		}
		return out;
	}
	
	/**
	 * A new manager is built on each call; it works against this panel's current form and tab
	 * order.
	 */
	public FocusManager createFormFocusManager()
	{
		return new FormFocusManager();
	}

	public void dataIn(Dichiarazione dich)
	{
		// Multi-row pages read each field under its row-resolved code plus the folder's module
		// index; single pages use the field name plus module index right-padded to 16.
		if (App.getCurrentNode().isMultiRigo())
		{
			NodeObject currNode = App.getCurrentNode();
			// Raised for the whole load so combo selections caused by setValore do not clear or
			// refill dependent fields.
			editLocked = true;
			boolean isFormEmpty = true;
			String currentModulo = Util.formNum(8, currNode.getQuadro().getFolderQuadri().evaluateIndex());
			int riga = currNode.getQuadro().evaluateIndex();
			String currentRiga = Util.formNum(3, riga);					
			int compCount = form.getComponentCount();
			for (int i = 0; i < compCount; i++)
			{
				Component comp = form.getComponent(i);
				if (comp instanceof DataField)
				{
					// il valore "0" viene mostrato come campo vuoto
					String cod = getCodiceMultiRiga(comp.getName(), currentRiga) + currentModulo;
					String value = dich.prendiValoreCampo(cod);
					((DataField)comp).setValore(value.equals("0") ? "" : value);
					if (isFormEmpty && value.length() > 0 && !value.equals("0"))
					  isFormEmpty = false;
				}
			}
			editLocked = false;

			// Campi abilitati solo sul primo rigo
			boolean enabRigo1 = (riga == 1);
			
			Vector<Component> rigo1Flds = getFieldsCollection("SoloRigo1");
			if (rigo1Flds != null)
			{
				int len = rigo1Flds.size();
			  for (int i = 0; i < len; i++)
			  {
			  	Component fld = rigo1Flds.elementAt(i);
			  	fld.setEnabled(enabRigo1);
			  }
			}
		}
		else
		{
			// The module index of the current quadro is appended to each name before the
			// declaration lookup.
			editLocked = true;
			boolean isFormEmpty = true;
			String currentModulo = Util.formNum(8, App.getCurrentNode().getQuadro().evaluateIndex());
			int compCount = form.getComponentCount();
			for (int i = 0; i < compCount; i++)
			{
				Component comp = form.getComponent(i);
				if (comp instanceof DataField)
				{
					// il valore "0" viene mostrato come campo vuoto
					String value = dich.prendiValoreCampo(Util.formStr(16, comp.getName() + currentModulo, 'R'));
					((DataField)comp).setValore(value.equals("0") ? "" : value);
					if (isFormEmpty && value.length() > 0 && !value.equals("0"))
					  isFormEmpty = false;
				}
			}
			editLocked = false;
		}
	}
	
	public void dataIn(RecordParser recb)
	{
		// Record fields are addressed by the integer found from character 5 of the component name;
		// a numeric value equal to zero is shown blank.
		editLocked = true;
		boolean isFormEmpty = true;
		int compCount = form.getComponentCount();
		for (int i = 0; i < compCount; i++)
		{
			Component comp = form.getComponent(i);
			if (comp instanceof DataField)
			{
				int indexPos = Integer.parseInt(comp.getName().substring(5));
				
				String value = recb.prendiValore(indexPos);
				boolean isNum = Util.numerico(value);

				if (isNum)
				{
					if (Util.valoreDouble(value) == 0)
					    value = "";						
				}
				((DataField)comp).setValore(value);
				
				if (isFormEmpty && value.length() > 0)
				  isFormEmpty = false;
			}
		}

		editLocked = false;
	}

	// estrae il valore del componente col metodo trim()
	protected String trim(Component comp)
	{
		String valore = ((DataField)comp).getValore().trim();
		return valore;
	}
	
	public void dataOut(Dichiarazione dich)
	{		
		// On multi-row pages only enabled fields are written, under row-resolved codes; single
		// pages write every DataField.
		if (App.getCurrentNode().isMultiRigo())
		{
			NodeObject currNode = App.getCurrentNode();
			// Sotto-modulo multiriga
			boolean isFormEmpty = true;
			int riga = currNode.getQuadro().evaluateIndex();
			String currentModulo = Util.formNum(8,App.getCurrentNode().getQuadro().getFolderQuadri().evaluateIndex());
			String currentRiga = Util.formNum(3, riga);
			int compCount = form.getComponentCount();
			for (int i = 0; i < compCount; i++)
			{
				Component comp = form.getComponent(i);
				if (comp.isEnabled() && comp instanceof DataField)
				{				
					String cod = getCodiceMultiRiga(comp.getName(), currentRiga) + currentModulo;
					String value = trim(comp);
					int scriviRet = dich.scriviValoreCampo(cod, value, ((DataField)comp).isAcceptZero());
					// A write returning 0 or 1 counts as data when it comes from an enabled input
					// field, or from an output field marked not calculated; calculated outputs
					// alone leave the page empty.
					if ((scriviRet == 0 || scriviRet == 1) && 
					    ((isFormEmpty && comp.isEnabled() && !(comp instanceof OutputField)) ||
					     (comp instanceof OutputField && !((OutputField)comp).isCalcolato() ) ) )
					{
						isFormEmpty = false;
					}
				}
			}
			
			// EMPTY FORM: identifica la assenza di dati (form vuoto) su moduli multipli
			if (isMultiPageForm())
			{
				// For paged forms an empty page is flagged for removal by the controller; a filled
				// page beyond maxPage makes the controller recompute the page count.
				if (isFormEmpty)
				  App.getController().removeEmptyNode = true;
				else if (riga > getMaxPage())
				  setMaxPage(	App.getController().getMaxFormPage(dich) );			
			}
		}
		else
		{
			boolean isFormEmpty = true;
			int mod = App.getCurrentNode().getQuadro().evaluateIndex();
			String currentModulo = Util.formNum(8, mod);
			int compCount = form.getComponentCount();
			for (int i = 0; i < compCount; i++)
			{
				Component comp = form.getComponent(i);
				if (comp instanceof DataField)
				{
					String nomeCampo = Util.formStr(16, comp.getName() + currentModulo, 'R');
					String value = trim(comp);
					int scriviRet = dich.scriviValoreCampo(nomeCampo, value, ((DataField)comp).isAcceptZero());
					if ((scriviRet == 0 || scriviRet == 1) && 
					    ((isFormEmpty && comp.isEnabled() && !(comp instanceof OutputField)) ||
							 (comp instanceof OutputField && !((OutputField)comp).isCalcolato() ) ) )
					{
						isFormEmpty = false;
					}
				}
			}

			// EMPTY FORM: identifica la assenza di dati (form vuoto) su moduli multipli
			if (isMultiPageForm())
			{
				if (isFormEmpty)
				  App.getController().removeEmptyNode = true;
				else if (mod > getMaxPage())
				  setMaxPage(	App.getController().getMaxFormPage(dich) );
			}
		}
	}

	public void dataOut(RecordParser recb)
	{
		// Blank numeric fields are stored as "0", other blank fields as empty text, at the
		// position read from character 5 of the name.
		boolean isFormEmpty = true;
		int compCount = form.getComponentCount();
		for (int i = 0; i < compCount; i++)
		{
			Component comp = form.getComponent(i);
			if (comp instanceof DataField)
			{
				String value = trim(comp);
				if (value.length() > 0)
				{
					if (isFormEmpty)
					isFormEmpty = false;
				}
				else if ( ((DataField)comp).isNumeric() )
				  value = "0";
				recb.impostaValore(value, Integer.parseInt(comp.getName().substring(5)));
			}
		}
	}

	/**
	 * Removes the node of an empty module or row, renumbering stored data, moving to a
	 * neighbouring page and adjusting maxPage. The multi-row branch ends by throwing
	 * EmptyFormException, and the module branch does so unless the controller reports the
	 * anagrafica, so callers must be ready to catch it.
	 */
	public void deletingEmptyModuloNode(NodeObject node, Dichiarazione dich)
	{
		String currentModulo;
		if (App.getCurrentNode().isMultiRigo())
		{
			// Rigo multiriga
			NodeObject node2BRemoved = node;
			NodeObject folder = (NodeObject)node2BRemoved.getParent();
			currentModulo = Util.formNum(8, node2BRemoved.getQuadro().getFolderQuadri().evaluateIndex());
			int removedRiga = node2BRemoved.getQuadro().evaluateIndex();
			if (removedRiga > 1)  // il rigo non e' il primo del quadro 
			{
				// A row above maxPage was only created for navigation and has no stored data, so
				// it is removed without renumbering and without lowering maxPage.
				boolean isNewRiga = (removedRiga > getMaxPage()); // rigo vuoto creato per navigare ma non ancora
				// assegnato al record B, quindi non da riordinare ma solo da eliminare
				System.out.println("Previous page  newRiga="+isNewRiga); 
				if (!isNewRiga)
				{
					Vector<Component> multiFlds = getFieldsCollection("MultiRigo");
					String[] cols = new String[multiFlds.size()];
					for (int i=0;i<cols.length; i++)
						cols[i] = multiFlds.elementAt(i).getName().substring(5,8);
					App.getController().riordinaRigheCertificazione(
						dich, node2BRemoved.getQuadro().getValue(), currentModulo, 
						  removedRiga, getMaxPage(),cols);
				}
				// Navigation happens before removal so the node being removed is no longer the
				// current one.
				previous();
				App.getController().getCurrentTreeModel().removeNodeFromParent(node2BRemoved);
				if (!isNewRiga)
					setMaxPage(getMaxPage() - 1);
			}
			else if (folder.getChildCount() > 1)
			{
				// riordino il primo rigo
				System.out.println("Next page");
				Vector<Component> multiFlds = getFieldsCollection("MultiRigo");
				String[] cols = new String[multiFlds.size()];
				for (int i=0;i<cols.length; i++)
					cols[i] = multiFlds.elementAt(i).getName().substring(5,8);
				App.getController().riordinaRigheCertificazione(dich,node2BRemoved.getQuadro().getValue(), currentModulo, removedRiga, getMaxPage(), cols);
				next();
				App.getController().getCurrentTreeModel().removeNodeFromParent(node2BRemoved);
				setMaxPage(getMaxPage() - 1);
			}
			else
			{
				// The only row is kept; maxPage 0 stops a new row from being offered.
				System.out.println("Inibisco nuovo modulo");
				setMaxPage(0);
			}

			// non salvare su record B
			node2BRemoved.getQuadro().fill(false);

			throw new EmptyFormException("FORM VUOTO.");
		}
		else {
			// Modulo
			NodeObject node2BRemoved = node;
			NodeObject folder = (NodeObject)node2BRemoved.getParent();
			if (node.getQuadro().evaluateIndex() > 1)
			{
				// elimina il modulo
				int removedMod = node.getQuadro().evaluateIndex();
				// As with rows, a module above maxPage has no stored data and does not lower
				// maxPage when removed.
				boolean isNewModulo = (removedMod > getMaxPage());
				System.out.println("Previous modulo  newmodulo="+isNewModulo); 
				
				// Riordino il modulo
				DicQuadro dq = dich.getQuadro(folder.getQuadro().getValue());
				if (dq!= null)
					dq.riordina(removedMod);
					
				previous();
				App.getController().getCurrentTreeModel().removeNodeFromParent(node2BRemoved);

				if (!isNewModulo)
				setMaxPage(getMaxPage() - 1);
			}
			else if (((NodeObject)node.getParent()).getChildCount() > 1)
			{
				System.out.println("Next modulo");
				// Removing module 1 with siblings renumbers from 1 and moves to the next module
				// before removal.
				DicQuadro dq = dich.getQuadro(folder.getQuadro().getValue());
				if (dq!= null)
					dq.riordina(1);					

				next();
				App.getController().getCurrentTreeModel().removeNodeFromParent(node2BRemoved);
				setMaxPage(getMaxPage() - 1);
			}
			else
			{
				System.out.println("Inibisco nuovo modulo");
				setMaxPage(0);
			}

			// non salvare su record B
			node2BRemoved.getQuadro().fill(false);

			if (!App.getController().isAnagrafica())
				throw new EmptyFormException("FORM VUOTO in caso di modulo serializzato.");
		}
	}

	/**
	 * Tears down the open form: hides the container, tells the controller no script is open,
	 * clears editing and tab order, and detaches the form from the viewport.
	 */
	public void end()
	{
		App.getWindow().showContainer(false);
		
		App.getController().setScriptOpen(false);
		
		editing = false;
		tabOrderedFields = null;

		if (vertScrollPane.getViewport() != null && form != null)
		{
			vertScrollPane.getViewport().remove(form);
		}
	}

	public void formCreation1Prepare(FormLayout fl)
	{
		// A new panel per script, so nothing from the previous form is reused.
		form = new ScrollableFormPanel();
		form.setLayout(fl);                    // layout
		form.setBackground(ConstColor.formFace);
		titlePane.setBackground(ConstColor.formTitle);

		// Inizializza collection di item
		collections = new Hashtable<String, Vector<Component>>();
	}
	
	public void formCreation2AddToView()
	{
		// Laid out before being set as the viewport view so the scroll pane gets its real size.
		form.doLayout();

		vertScrollPane.getViewport().setBackground(ConstColor.formFace);
		vertScrollPane.setViewportView(form);
	}

	public void formCreation3Complete(FormLayout fl, Vector<Component> vTabOrdered)
	{
		// Paged forms ask the controller for the page count of the current declaration; others use
		// 0.
		if(isMultiPageForm())
		{ 
			setMaxPage( App.getController().getMaxFormPage(App.getController().getDichiarazione()) ); //quadro multimodulo	
		}
		else
		{
			setMaxPage(0);
		}
		
		// Determina l'ordine di tabulazione
		tabOrderedFields = new Component[vTabOrdered.size()];
		// Navigation is updated before the container is shown, so the buttons are already in the
		// right state on display.
		vTabOrdered.copyInto(tabOrderedFields);
		
		editing = false;
		updateNavigation();
		// Attiva la visualizzazione del container dei moduli
		App.getWindow().showContainer(true);		
		System.out.println("N. Componenti=" + form.getComponentCount());

	}

	public JButton getBackButton()
	{
		return butPrevious;
	}

	/** Elaborazione del codice riga (usato dai quadri con parametro riga `X`) */
	public String getCodiceMultiRiga(String cod, String riga)
	{
		// Opera solo se riscontra il descrittore di riga nei componenti
		if (cod.regionMatches(true, 2, "XXX", 0, 3))
		{
			// Replaces characters 2 to 4 of a code with the first three characters of riga when
			// they are "XXX" in any case. Example: "ABXXX012" with riga "007" gives "AB007012";
			// codes without that marker return unchanged.
			char[] codArr = new char[cod.length()];
			cod.getChars(0, cod.length(), codArr, 0);
			for (int i = 2; i < 5; i++)
			  codArr[i] = riga.charAt(i-2);
			cod = new String(codArr);
		}
		return cod;
	}

	public JButton getCancelButton()
	{
		return butCancel;
	}

	public JButton getConfirmButton()
	{
		return butCalc;
	}

	public String getCounterText()
	{
		// Multi-row pages count rows, all others count modules.
		if (App.getCurrentNode().isMultiRigo())
			return "Rigo N.";
		else
			return "Mod. N.";
	}

	public int getCurrentPage()
	{
		// The index of the current quadro, used as the page number; updateNavigation treats 1 as
		// the first page.
		return App.getCurrentNode().getQuadro().evaluateIndex();
	}

	public DataField getDataField(String cod)
	{
		if (cod == null)
			return null;

		// Searches top-level components by name, and the last match wins; a DataFieldBox is itself
		// a DataField, so a labelled field is returned as its box.
		DataField retCom = null;
		int len = form.getComponentCount();
		for (int i = 0; i < len; i++)
		{
			Component comp = form.getComponent(i);
			if (comp instanceof DataFieldBox && comp.getName().equals(cod))
			{
				retCom = (DataFieldBox)comp;
			}
			else if (comp instanceof DataField && comp.getName().equals(cod))
				retCom = (DataField)comp;
		}

		// Se non è stato trovato nulla e il quadro è multirigo, cerca il campo con il descrittore di riga
		if (retCom == null && App.getCurrentNode().isMultiRigo())
		{
			// Multi-row fallback, the reverse of getCodiceMultiRiga: if characters 2 to 4 equal
			// the current row they become "XXX" before a second search. Example: row "003" turns
			// "AB003012" into "ABXXX012".
			NodeObject currNode = App.getCurrentNode();
			String currentRiga = Util.formNum(3,currNode.getQuadro().evaluateIndex());

			// Opera solo se riscontra il rigo corrente nel codice
			if (cod.regionMatches(2, currentRiga, 0, 3)) {
				char[] codArr = new char[cod.length()];
				cod.getChars(0, cod.length(), codArr, 0);
				for (int i = 2; i < 5; i++)
					codArr[i] = 'X';
				cod = new String(codArr);

				len = form.getComponentCount();
				for (int i = 0; i < len; i++)
				{
					Component comp = form.getComponent(i);
					if (comp instanceof DataField && comp.getName().equals(cod) )
						retCom = (DataField)comp;
				}
			}
		}
		return retCom;
	}

	/**
	 * Returns null when no Collection command used that name.
	 */
	public Vector<Component> getFieldsCollection(String name)
	{   return collections.get(name);
	}

	/** Pannello della form visualizzata */
	public JPanel getFormPane()
	{   return form;
	}

	public Enumeration<String> getKeysCollection()
	{   return collections.keys();
	}

	public JButton getNextButton()
	{   return butNext;
	}

	public TitleComponent getTitlePane()
	{   return titlePane;
	}

	/** Naviga al n-esimo modulo o rigo */
	public boolean goToModulo(int nMod)
	{
		// Validates the current page, switches the current node to child nMod-1 of its folder (so
		// nMod is 1-based), backs up its state and reloads the form; any exception, such as an
		// index out of range, returns false.
		try
		{
			NodeObject folder = (NodeObject)App.getCurrentNode().getParent();
			App.getCurrentNode().getQuadro().validate(false);

			App.getController().setDataModified(true);
			App.getController().setCurrentNode((NodeObject)folder.getChildAt(nMod-1));
			App.getController().selectEditedNode();
			App.getController().setNodeStateBackup(App.getCurrentNode().getQuadro().getState());
	
			dataIn(App.getController().getModello().getDichiarazione());
			// The total shown is the larger of maxPage and the current page, so a new page not yet
			// counted still appears in the total.
			int currentPage = getCurrentPage();			titlePane.setNumMod(currentPage);			titlePane.setNumTotMod(Math.max(getMaxPage(), currentPage));
			titlePane.repaint();
			return true;
		}
		catch (Exception e)
		{
			System.out.println("(!) Errore in goToModulo(" + nMod + ")");
			e.printStackTrace();
			return false;
		}
	}

	private void initializeButtonPanel()
	{
		// All four buttons share the Back button's preferred size plus 2 pixels of height; their
		// action commands are what the listener from setButtonsListener receives.
		JPanel panButPrevious = new JPanel();
		butPrevious = new JButton("Indietro");
		butPrevious.setIcon(UIFactory.createPreviousArrow(null));
		butPrevious.setRolloverEnabled(true);
		butPrevious.setActionCommand("Indietro");
		panButPrevious.add(butPrevious);

		JPanel panButCenter = new JPanel();
		Dimension butSize = butPrevious.getPreferredSize();
		butSize.height += 2;
		butPrevious.setPreferredSize(butSize);
		butCancel = new JButton();

		butCancel.setIcon( UIFactory.createTwoRowsTextIcon("  Annulla", "Modifiche", 12));
		butCancel.setRolloverEnabled(true);
		butCancel.setActionCommand("Annulla");
		butCancel.setPreferredSize(butSize);
		panButCenter.add(butCancel);
		
		butCalc = new JButton("Conferma");
		butCalc.setRolloverEnabled(true);
		butCalc.setActionCommand("Calcola");
		butCalc.setPreferredSize(butSize);
		panButCenter.add(butCalc);

		JPanel panButNext = new JPanel();
		butNext = new JButton();
		// Set to its forward form here; the "new page" label needs the current node and is applied
		// later by setButtonState.
		setNextButtonState(true);		
		butNext.setHorizontalTextPosition(SwingConstants.LEFT);
		butNext.setRolloverEnabled(true);
		butNext.setActionCommand("Avanti");
		butNext.setPreferredSize(butSize);
		panButNext.add(butNext);

		panButtons = new JPanel(new BorderLayout(2, 2));
		panButtons.add(panButPrevious, BorderLayout.WEST);
		panButtons.add(panButCenter, BorderLayout.CENTER);
		panButtons.add(panButNext, BorderLayout.EAST);
		
		panButtons.setBorder(UIFactory.createLightGrayBorder(true));
		
	}

	public boolean isEditing()
	{   return editing;
	}

	public boolean isEditingLocked()
	{   return editLocked;
	}

	/** Verifica se la form deve porsi in modalità multimodulo o multirigo */
	public boolean isMultiPageForm()
	{
		// Paging applies only when the current node is multi-row or multi-module and its data
		// object does not allow being void.
		NodeObject currentNode = App.getCurrentNode();
		return (!currentNode.getDataObject().isVoidAllowed() && (currentNode.isMultiRigo() || currentNode.isMultiModulo() ));
	}

	// Gestione delle combo di province e comuni
	public void itemStateChanged(ItemEvent e)
	{   if (e.getStateChange() == ItemEvent.SELECTED)
		{
			// Only selections matter; the event source is either the combo or its DataFieldBox,
			// whose child 1 the code takes as the combo.
			ComboProvCom cmbSource = null;
			if(e.getSource() instanceof DataFieldBox)
			{
				cmbSource = (ComboProvCom)((DataFieldBox)e.getSource()).getComponent(1);
			}
			else 
			{
				cmbSource = (ComboProvCom)e.getSource();
			}
			// NON e' la combo dei comuni
			if (!cmbSource.isComboComune())
			{
				// The target code names the comune combo fed by this province; it is unwrapped
				// from its box when labelled, and stays null when the province has no comune
				// combo.
				ComboProvCom cmbTarget = null;
				DataField datafield = getDataField(cmbSource.getTargetFieldCode());
				if (datafield instanceof DataFieldBox)
					cmbTarget = (ComboProvCom)((DataFieldBox)datafield).getComponent(1);
				else
					cmbTarget = (ComboProvCom)getDataField(cmbSource.getTargetFieldCode());
				String valProvSrc = cmbSource.getValore().trim();
				
				// The dependent combo is made non-editable on every selection, including while
				// data is being loaded. A province combo with only a region field has none.
				if (cmbTarget != null)
				{
					cmbTarget.setEditableIndex(-1);
					cmbTarget.setEditable(false);
				}
				
				
				// NO CARICAMENTO DATI
				if (!editLocked)
				{ 
					// On a user selection the comune's code field is cleared and its list
					// refilled, then the region field is recomputed from the province, or left
					// empty when the province is blank.
					if (cmbTarget != null && cmbTarget.getTargetFieldCode() != null)
					  getDataField(cmbTarget.getTargetFieldCode()).setValore("");

					if (cmbTarget != null)
					  opUpdateComuni(cmbSource, cmbTarget, false);
					// Forza un aggiornamento della regione
					String codcampoReg = cmbSource.getRegFieldCode();
					if (codcampoReg != null)
					{
						getDataField(codcampoReg).setValore("");
						if (!cmbSource.getValore().trim().equals(""))
						  getDataField(codcampoReg).setValore(ComuniProvincia.getRegDaProv(cmbSource.getValore()));
					}
				}
			}
			// È la combo dei comuni
			else
			{  
				// Comune combo: during loads nothing is done. The first entry triggers a full list
				// reload through Controller.processOperation, which names the two-argument
				// opUpdateComuni. The placeholder entry sends the user back to the province combo.
				// Any other choice writes the cadastral code to the target field.
				if (!editLocked)
				{
					// A labelled province combo is found as its DataFieldBox, with the combo at
					// child 1.
					DataField datafield = getDataField(cmbSource.getProvFieldCode());
					if (datafield instanceof DataFieldBox)
						datafield = (DataField)((DataFieldBox)datafield).getComponent(1);
					if (cmbSource.getSelectedItem().equals("Altri Comuni per la stessa Provincia..."))
					{
						Controller.processOperation(this,"opUpdateComuni",new Object[] {((ComboProvCom)datafield),cmbSource});
					}
					else if (cmbSource.getSelectedItem().equals("Selezionare prima la Provincia"))
					{
						cmbSource.hidePopup();						
						cmbSource.setSelectedIndex(0);						
						ComboProvCom cmbProv = ((ComboProvCom)datafield);
						if (cmbProv != null)
						{  cmbProv.requestFocus();
							cmbProv.showPopup();
						}
					}
					else if (cmbSource.getTargetFieldCode() != null)
					{
						String valProv = getDataField(cmbSource.getProvFieldCode()).getValore();
						String cat = "";
						// A blank or "EE" province, or a blank comune, has no cadastral code, so
						// the target is cleared.
						if (valProv.trim().equals("") || valProv.trim().equals("EE") || cmbSource.getValore().trim().equals(""))
						  getDataField(cmbSource.getTargetFieldCode()).setValore("");
						else
						{
							// data a cui devono valere i codici dei comuni; se 0 si usa la data corrente
							if (cmbSource.getDataComune()==0)
							  cat = ComuniProvincia.getCodCatastale( valProv, cmbSource.getValore(), Util.getDataCorrenteRovesciataNumerica());
							else
							  cat = ComuniProvincia.getCodCatastale( valProv, cmbSource.getValore(), cmbSource.getDataComune());
								  
							getDataField(cmbSource.getTargetFieldCode()).setValore(cat);
						}
					}
				}
			}
		}
	}

	public void next()
	{   App.getController().setCurrentNode((NodeObject)App.getCurrentNode().getNextSibling());
		App.getController().selectEditedNode();
	}

	public boolean nextCard()
	{
		// On the last known page a copy of the node is created first, so moving forward always has
		// a page to reach; the return value tells the caller whether that copy was made.
		boolean isNew = false;
		NodeObject curNode = App.getCurrentNode();
		if (getCurrentPage() == getMaxPage())
		{
			App.getController().cloneMultiNode(curNode, getMaxPage());
			isNew = true;
		}
		next();
		
		updateNavigation();
		return isNew;
	}

	/** Notifica il cambio di focus del field collocandolo nel rettangolo visibile del viewport */
	public Component notifyFocusChange(Component c)
	{
		// JViewport.scrollRectToVisible takes coordinates relative to the visible area, hence the
		// subtraction of the view position. Example: a field at y 500, height 20, with the view at
		// 300 asks for y 190 and height 40, keeping 10 pixels above and below.
		Rectangle r = c.getBounds();
		int margin = 10;
		vertScrollPane.getViewport().scrollRectToVisible(
			new Rectangle(0,r.y - vertScrollPane.getViewport().getViewPosition().y - margin, 10, r.height + margin * 2));
		return c;
	}

	public void opUpdateComuni(ComboProvCom cmbProv, ComboProvCom cmbComuni)
	{  opUpdateComuni(cmbProv, cmbComuni, false);
	}

	public void opUpdateComuni(ComboProvCom cmbProv, ComboProvCom cmbComuni, boolean showPopup)
	{  cmbComuni.setSelectedIndex(0);
		if (cmbProv.getValore().trim().equals(""))
		{
			cmbComuni.resetList();
			return;
		} 
		String[] comuni = ComuniProvincia.getComDaProv(cmbProv.getValore());
		
		int[] comuniSoppressi;
		if ( cmbComuni.getDataComune() > 0 )
		  comuniSoppressi = ComuniProvincia.getComSoppDaProvConAnno(cmbProv.getValore(), cmbComuni.getDataComune() );
		else
		  comuniSoppressi = ComuniProvincia.getComSoppDaProv(cmbProv.getValore());
		  
		if (showPopup)
		  cmbComuni.hidePopup();
		// Suppressed comuni are accepted only if the province combo accepts them, as the
		// birth-province lists do.
		cmbComuni.setAcceptSoppressi(cmbProv.getAcceptSoppressi());
		cmbComuni.updateList(comuni, comuniSoppressi);
		if (showPopup && !comuni[0].equals("Selezionare prima la Provincia"))
		  cmbComuni.showPopup();
	}

	protected String parseComando(String line)
	{
		// Text before the first '(' , trimmed: "CampoInput(A;B)" gives "CampoInput".
		if (line.indexOf("(") > -1 )
			return line.substring(0, line.indexOf("(") ).trim();
		else
			return "EMPTY";
	}

	protected String parseParameters(String line)
	{
		if (line.trim().equals(""))
			return "";

		// Takes the text between the first and second '(' and drops its last character, assumed to
		// be ')': "Vuoto(5%)" gives "5%"; a '(' inside parameters cuts them short.
		StringTokenizer st = new StringTokenizer(line, "(");
		st.nextToken();
		String out = st.nextToken();

		if(out == null)
			return "";
		else
			return out.substring(0, out.length()-1);
	}

	public void previous()
	{   App.getController().setCurrentNode((NodeObject)App.getCurrentNode().getPreviousSibling());
		App.getController().selectEditedNode();
	}

	public void previousCard()
	{   previous();
		updateNavigation();
	}

	public void resetForm()
	{
		// CANCELLAZIONE TUTTI I CAMPI MODIFICABILI DELLA FORM
		for (int i = 0; i < form.getComponents().length; i++)
		{
			Component comp = form.getComponent(i);
			if (comp instanceof DataField && comp.isEnabled())
			{
				((DataField)comp).setValore("");
			}
		}
	}

	public void setButEnabled(JButton but, boolean flag)
	{
		// Clearing rollover and armed first stops a button disabled while hovered or pressed from
		// keeping that look.
		but.getModel().setRollover(false);
		but.getModel().setArmed(false);
		but.setEnabled(flag);
	}

	public void setButtonsListener(ActionListener alistener)
	{
		butPrevious.addActionListener(alistener);
		butCancel.addActionListener(alistener);
		butCalc.addActionListener(alistener);
		butNext.addActionListener(alistener);
	}

	public void setButtonState(int stateMask)
	{
		// Each button's enabled state comes from its bit; the NEXT_NEWMOD bit turns Next into "new
		// page", CALC_OK turns Confirm into Close, and the Cancel label follows the controller's
		// modified flag.
		setButEnabled(butNext, (stateMask & NEXT_ENAB) == NEXT_ENAB);
		butNext.setVisible((stateMask & NEXT_HIDE) != NEXT_HIDE);
		setNextButtonState((stateMask & NEXT_NEWMOD) == 0);
		
		setButEnabled(butCalc, (stateMask & CALC_ENAB) == CALC_ENAB);
		setCalcButtonState((stateMask & CALC_OK) == 0);
		
		setButEnabled(butCancel, (stateMask & CANC_ENAB) == CANC_ENAB);
		setCancelButtonState(App.getController().isDataModified());
		
		setButEnabled(butPrevious, (stateMask & BACK_ENAB) == BACK_ENAB);
		butPrevious.setVisible((stateMask & BACK_HIDE) != BACK_HIDE);
	}

	public void setCalcButtonState(boolean confirm)
	{
		// Confirm sends "Calcola"; the close form sends "Fine", so the listener acts on the
		// command, not the label.
		if(confirm)
		{
			butCalc.setText("Conferma");
			butCalc.setIcon(null);
			butCalc.setActionCommand("Calcola");
		}
		else
		{
			butCalc.setText("Chiudi");
			butCalc.setIcon(UIFactory.createExitIcon(null));
			butCalc.setActionCommand("Fine");
		}
	}

	public void setCancelButtonState(boolean annullaModifiche)
	{
		// With modified data Cancel shows a two-line icon; either way it sends "Annulla".
		if(annullaModifiche)
		{
			butCancel.setText("");
			butCancel.setIcon( UIFactory.createTwoRowsTextIcon("  Annulla", "Modifiche", 12));
			butCancel.setActionCommand("Annulla");
		}
		else
		{
			butCancel.setIcon(null);
			butCancel.setText("  Annulla  ");

			butCancel.setActionCommand("Annulla");
		}
	}

	public void setEditing(boolean flag)
	{
		// The tree is repainted so it can reflect the new editing state.
		editing = flag;
		App.getController().getCurrentTree().repaint();
	}

	public void setEditingLocked(boolean flag)
	{   editLocked = flag;
	}

	public boolean setFocusToField(DataField fieldToFocus)
	{
		// For a labelled field focus goes to the inner component, while scrolling uses the box's
		// bounds so the label stays visible.
		if (fieldToFocus instanceof DataFieldBox)
			((DataFieldBox)fieldToFocus).getComponent(1).requestFocus();
		else
			((Component)fieldToFocus).requestFocus();

		notifyFocusChange((Component)fieldToFocus);
		return true;
	}

	public boolean setFocusToField(String cod)
	{  return setFocusToField(cod, 0);
	}
	
	public boolean setFocusToField(String cod, int mod)
	{
		// Works only while the form container is shown. Codes longer than two characters whose
		// first two differ from the current quadro are refused, except "#B" codes. mod, when above
		// 0, selects the module first; on multi-row pages characters 2 to 4 select the row.
		// Example: "AB003012" goes to row 3 and looks up "AB003012".
		if (App.getWindow().containerShown && App.getCurrentNode() != null)
		{
			Quadro quadroCorrente = App.getCurrentNode().getQuadro();

			// Verifico se il campo ha a che vedere con il quadro visualizzato
			if ((cod.length() > 2) && (!cod.startsWith("#B"))
			&& (quadroCorrente != null) && (quadroCorrente.getValue() != null)
			&& (!quadroCorrente.getValue().equalsIgnoreCase(cod.substring(0,2))))
				return false;
			
			// mod è il riferimento alla pagina: se è indicato e diverso da quella corrente si naviga sul modulo
			if ( mod > 0 && App.getCurrentNode().getQuadro().evaluateIndex() != mod )
			{
				if ( !goToModulo(mod) )	
					return false;
			}
			
			// Se si tratta di un quadro multiriga
			if (App.getCurrentNode().isMultiRigo())
			{
				String strRigo = cod.substring(2,5);
				if( strRigo.trim().length() == 0 )
				{
					System.out.println("(!) Impossibile dare il focus al DataField (" + cod + ")");
					return false;
				}
				
				int rig = Integer.parseInt(strRigo);
				// Va al rigo specificato, se il rigo non è quello attuale
				if (App.getCurrentNode().getQuadro().evaluateIndex() != rig)
				{
					if ( !goToModulo(rig))            // Non riesce a navigare sul rigo specificato
						return false;
				}
			}

			// Only the first 8 characters are used for the lookup, so any module suffix is
			// dropped.
			DataField tempField = getDataField(cod.length() > 8 ? cod.substring(0, 8) : cod);

			if (tempField != null)
				return setFocusToField(tempField);
		}

		System.out.println("(!) Impossibile dare il focus al DataField (" + cod + ")");
		return false;
	}

	public void setNextButtonState(boolean flag)
	{
		if(flag)
	  {
	  butNext.setText("Avanti");
	  butNext.setIcon( UIFactory.createNextArrow(null));		
	  }
	  else
	  {
              butNext.setText("");
	  // The "new page" label reads the current node, guarded for null, to choose between row and
	  // module wording.
	  butNext.setIcon( UIFactory.createTwoRowsTextIcon(" Nuovo", (App.getCurrentNode()!=null && App.getCurrentNode().isMultiRigo() ? " Rigo" : "Modulo"), 12));	  
	  }
	}

	public void updateNavigation()
	{   int currentPage = getCurrentPage();
		if (editing)
		{
			setButEnabled(butPrevious, false);
			setCancelButtonState(App.getController().isDataModified());
			setButEnabled(butCancel, true);
			setCalcButtonState(true);
			setButEnabled(butCalc, true);
			setButEnabled(butNext, false);
		}
		else if (!isMultiPageForm())
		{
			setButtonState(BACK_HIDE | CANC_ENAB | CALC_OK | CALC_ENAB | NEXT_HIDE);
		}
		else
		{
			int backEnabled = (currentPage == 1 ? 0 : BACK_ENAB);
			if (currentPage == getMaxPage())
			{
				{
					setButtonState(backEnabled | CANC_ENAB | CALC_ENAB | NEXT_ENAB | CALC_OK | NEXT_NEWMOD);
				}
			}
			else if (currentPage < getMaxPage())
			{
				setButtonState(backEnabled | CANC_ENAB | CALC_ENAB | NEXT_ENAB | CALC_OK);
			}
			else
				setButtonState(backEnabled | CANC_ENAB | CALC_ENAB | CALC_OK | NEXT_NEWMOD);
			
			if (currentPage >= getMaxPage() && !App.getController().allowNewFormPage(getMaxPage(), currentPage))			
				setButEnabled(butNext, false);
				
		}
		titlePane.setNumMod(currentPage);		titlePane.setNumTotMod(Math.max(getMaxPage(), currentPage));
	}
	
	public void dataIn(RecordParser recb, Dichiarazione dich)
	{
		// Mixed load: names starting with '#' read from the record at the position from character
		// 5, with zero shown blank; the rest read from the declaration under name plus module
		// index.
		editLocked = true;
		boolean isFormEmpty = true;
		String currentModulo = Util.formNum(8, App.getCurrentNode().getQuadro().evaluateIndex());
		int compCount = form.getComponentCount();
		for (int i = 0; i < compCount; i++)
		{
			Component comp = form.getComponent(i);
			if (comp instanceof DataField)
			{
				if (comp.getName().startsWith("#"))
				{
					int indexPos = Integer.parseInt(comp.getName().substring(5));

					String value = recb.prendiValore(indexPos);
					boolean isNum = Util.numerico(value);

					if (isNum)
					{
						if(Util.valoreDouble(value)==0)
						    value = "";						
					}
					((DataField)comp).setValore(value);

					if (isFormEmpty && value.length() > 0)
					  isFormEmpty = false;
				}
				else
				{
					// il valore "0" viene mostrato come campo vuoto
					String value = dich.prendiValoreCampo(Util.formStr(16, comp.getName() + currentModulo, 'R'));
					((DataField)comp).setValore(value.equals("0") ? "" : value);
					if (isFormEmpty && value.length() > 0 && !value.equals("0"))
					  isFormEmpty = false;
				}
			}
		}
		editLocked = false;
	}

	public void dataOut(RecordParser recb, Dichiarazione dich)
	{
		// Mixed save: '#' fields go to the record, with blank numerics stored as "0", and the rest
		// to the declaration. A non-blank record field, or a successful write from an enabled
		// non-output field, marks the page as holding data.
		boolean isFormEmpty = true;
		int mod = App.getCurrentNode().getQuadro().evaluateIndex();
		String currentModulo = Util.formNum(8, mod);
		
		String nomeCampo, value;
		int scriviRet;
		
		int compCount = form.getComponentCount();
		for (int i = 0; i < compCount; i++)
		{
			Component comp = form.getComponent(i);
			if (comp instanceof DataField)
			{
				if (comp.getName().startsWith("#"))
				{
			  	value = trim(comp);
					if (value.length() > 0)
					{
						if (isFormEmpty)
						  isFormEmpty = false;
					}
					else if ( ((DataField)comp).isNumeric() )
					  value = "0";								
				  recb.impostaValore(value, Integer.parseInt(comp.getName().substring(5)));
				}
				else
				{
					nomeCampo = Util.formStr(16, comp.getName() + currentModulo, 'R');
					value = trim(comp);
					scriviRet = dich.scriviValoreCampo(nomeCampo, value, ((DataField)comp).isAcceptZero());
					if ( (scriviRet == 0 || scriviRet == 1) && isFormEmpty && comp.isEnabled() && !(comp instanceof OutputField) )
					  isFormEmpty = false;
				}
			}
		}

		// EMPTY FORM: identifica la assenza di dati (form vuoto) su moduli multipli
		if (isMultiPageForm())
		{
			if (isFormEmpty)
			  App.getController().removeEmptyNode = true;
			else if (mod > getMaxPage())
			  setMaxPage(	App.getController().getMaxFormPage(dich) );
		}
	}

	private String[] getElementValues(Properties properties)
	{
		// A blank first entry plus every key, sorted; the blank sorts ahead of keys that begin
		// with a character above space.
		Vector<String> vett = new Vector<String>();
		Enumeration keys = properties.keys();
		vett.add(" ");
		
		while(keys.hasMoreElements())
			vett.add((String)keys.nextElement());
		
		String[] vettStr = new String[vett.size()];
		vett.toArray(vettStr);
		Arrays.sort(vettStr);
		
		return vettStr;
	}
	
	
	private String[] getDEscElements(Properties properties)
	{
			// Labels are "key  description", sorted the same way as getElementValues; since each
			// label begins with its key, both arrays follow key order.
			Vector<String> vett = new Vector<String>();
			Enumeration keys = properties.keys();
			String key = "";
			vett.add(" ");
			
			while(keys.hasMoreElements())
			{
				key = (String)keys.nextElement();
				vett.add(key + "  " + properties.getProperty(key));
			}
			
			String[] vettStr = new String[vett.size()];
			vett.toArray(vettStr);
			Arrays.sort(vettStr);
		
		return vettStr;
	}
	
	public void setVisibilitaSezParametrica(String prefissoSezParametrica)
	{
		boolean visibile = true;
		boolean isComponenteSezParametrica = false;
		// Walks the components of the form shown in the application window. A label containing the
		// prefix opens a section, is hidden, and its name after "prefix_" is evaluated. A label
		// containing "Fine" plus the prefix, checked first since it also contains the prefix,
		// closes it.
		Component[] componenti = App.getWindow().getContainer().getFormPane().getComponents();
		String nomeSez = null;
		
		for (Component componente : componenti)
		{
			if(componente instanceof LabelComponent)
			{	
				String descrizione = ((LabelComponent)componente).getText();
			
				if(descrizione != null && descrizione.contains("Fine"+prefissoSezParametrica))
				{
					isComponenteSezParametrica = false;
					visibile = true;
				}	
				else if(descrizione != null && descrizione.contains(prefissoSezParametrica))
				{	
					isComponenteSezParametrica = true;
					componente.setVisible(false);
					nomeSez = descrizione.replace(prefissoSezParametrica+"_","");
					visibile = App.getController().evalFormSection(nomeSez);	
					continue;
				}			
			}
			
			// Only components between the markers change; the end marker itself is left as it was.
			if(isComponenteSezParametrica)
				componente.setVisible(visibile);
		}
		
		getFormPane().validate();
		getFormPane().repaint();
	}

	/** Gestisce la visibilità dei componenti delle sezioni dinamiche delimitate dalle etichette di inizio e fine sezione. */
	public void setVisibilitaSezDinamiche(boolean sezioneDinamica, boolean visibile, String nomeSezDinamica, String campoAlternativo, String valoreCampo, boolean isTarget)
	{
		// Walks the shown form in order: a label containing the section name toggles in-section
		// state ("fine" ends it), is hidden and skipped. Inside a hidden section fields are
		// cleared and hidden. The alternate-field check can stop the walk early unless isTarget is
		// set.
		String codCampo = null;
		String descrizione;

		HashMap<Integer, Integer> mapSezioni = getSezioniDinamiche(nomeSezDinamica);
		String currentModulo = Util.formNum(8, App.getCurrentNode().getQuadro().evaluateIndex());
		Component[] componenti = App.getWindow().getContainer().getFormPane().getComponents();//Prendo tutti gli elementi del Form

		for (Component componente : componenti)
		{
			if (componente instanceof LabelComponent
					&& (descrizione = ((LabelComponent) componente).getText()) != null
					&& descrizione.contains(nomeSezDinamica))
			{
				sezioneDinamica = true;
				componente.setVisible(false);
				if(descrizione.contains("fine"))
				{
					sezioneDinamica = false; // Fine della sezione
				}
				continue;
			}

			codCampo = componente.getName();

			// Controllo se il componente è il campo alternativo che condiziona la sezione
			boolean isTargetCanpoAlt = gestisciCampoAlternativo(codCampo,currentModulo,componente,campoAlternativo,valoreCampo,visibile);

			if(isTargetCanpoAlt && !isTarget)
			{
				return;
			}

			// Sezione da nascondere: cancello i valori dei campi e li nascondo
			if(sezioneDinamica && !visibile)
			{
				if( codCampo != null)
				{
					cancellaCampoSezioniDinamiche(codCampo,currentModulo, mapSezioni, componente);
				}
				componente.setVisible(visibile);
			}
			// Sezione visibile oppure componente fuori dalla sezione dinamica: viene mostrato
			else if( sezioneDinamica && visibile ||!sezioneDinamica)
				componente.setVisible(true);

			// Le etichette di sezione dinamica restano sempre nascoste
			if(isConponenteSezDinamica(componente))
			{
				componente.setVisible(false);
			}
		}
	}

	/**	Mappa delle sezioni dinamiche rilevate dal nome della sezione (parti separate da "_" e contenenti "-"):
	 * 	la chiave è la riga iniziale, il valore la riga finale della sezione.
	 * @param sezioneDinamica
	 * @return HashMap<Integer, Integer> sezioni dinamiche.
	 */
	private HashMap<Integer, Integer> getSezioniDinamiche(String sezioneDinamica)
	{
		// Reads row ranges from the parts of the section name that contain '-'. Example:
		// "AB01-AB05" gives characters 2-3 "01" and 7-8 "05", so row 1 maps to row 5; other parts
		// are ignored.
		HashMap<Integer, Integer> mapSezioni = new HashMap<Integer, Integer>();
		String[] arraySezioni = sezioneDinamica.split("_"); // String spezzata in base al delimiter "_"
		int startRow = 0;
		int endRow = 0;

		for (String sezione : arraySezioni)
		{
			if(sezione.contains("-"))
			{
				startRow = Integer.parseInt(sezione.substring(2, 4));
				endRow = Integer.parseInt(sezione.substring(7, 9));
				mapSezioni.put(startRow, endRow);
			}
		}

		return mapSezioni;
	}
	/**
	 * verifica se il componente è un'etichetta di sezione dinamica (testo contenente "sezioneDinamica_")
	 * @param componente
	 * @return booleano
	 */
	private boolean isConponenteSezDinamica(Component componente)
	{
		// True only for labels whose text contains "sezioneDinamica_"; these markers are kept
		// hidden.
		return (componente instanceof LabelComponent && 
				((LabelComponent)componente).getText() != null && 
				((LabelComponent)componente).getText().contains("sezioneDinamica_" ));
	}

	private boolean gestisciCampoAlternativo(String codCampo, String currentModulo, Component componente, String campoAlternativo,String valoreCampo,
			boolean visibile )
	{
		// Applies only to the component whose name matches the alternate field, ignoring case.
		// Condition "D" fires when its value differs from the target, "U" when it equals it. When
		// hiding, a firing field is zeroed in the declaration and cleared, and false is returned;
		// true therefore means visible and firing.
		boolean isValoreTargetCampoAlt = false;
		if(codCampo != null && codCampo.equalsIgnoreCase(campoAlternativo))
		{
			Component componenteAlternativo = componente;

			// Se c'è un campo alternativo che influenza la sezione, controllo il suo valore rispetto al target
			if(campoAlternativo != null)
			{
				String valoreCampoAlternativo = ((DataField)componenteAlternativo).getValore();
				ComboInputDinamiche componenteAlternativoDin = (ComboInputDinamiche)((DataFieldBox)componenteAlternativo).getComponent(1);

				if(componenteAlternativoDin.getCondizionetSezDin().equalsIgnoreCase("D")
						&& !valoreCampoAlternativo.equalsIgnoreCase(componenteAlternativoDin.getValoreTargetSezDin()))
				{
					isValoreTargetCampoAlt = true;
				}
				else if(componenteAlternativoDin.getCondizionetSezDin().equalsIgnoreCase("U")
						&& valoreCampoAlternativo.equalsIgnoreCase(componenteAlternativoDin.getValoreTargetSezDin()))
				{
					isValoreTargetCampoAlt = true;
				}
				
				if(!visibile && isValoreTargetCampoAlt)
				{
					App.getController().getModello().getDichiarazione().scriviValoreCampo(campoAlternativo+currentModulo, "0");
					((DataField)componenteAlternativo).setValore("");
					isValoreTargetCampoAlt = false;
				}
			}

		}
		return isValoreTargetCampoAlt;
	}

	private void cancellaCampoSezioniDinamiche(String codCampo, String currentModulo, HashMap<Integer, Integer> mapSezioni, Component componente)
	{
		// The row is characters 2 to 4 of the field code. Example: "AB003012" is row 3, which lies
		// in the range 1 to 5, so a value other than "0" is replaced by "0" in the declaration and
		// the field is cleared.
		String valore = App.getController().getModello().getDichiarazione().prendiValoreCampo(codCampo+currentModulo);
		int rigaCampoI = Integer.parseInt(codCampo.substring(2, 5)); // Ottengo l'indice di riga del componente

		for (Integer startRow : mapSezioni.keySet())
		{

			if(rigaCampoI >= startRow && rigaCampoI <= (Integer.parseInt(mapSezioni.get(startRow).toString()))
					&& !valore.equalsIgnoreCase("0"))						{
				App.getController().getModello().getDichiarazione().scriviValoreCampo(codCampo+currentModulo, "0");
				((DataField)componente).setValore("");
			}
		}
	}
	public int getMaxPage()
	{  return maxPage;
	}

	public void setMaxPage(int maxPage)
	{  this.maxPage = maxPage;
	}

}
