/*
 * A modal dialog that lists the files with a given extension in the application's archive
 * directory. The user can pick one or type a name, and the dialog returns that name without the
 * extension. The constructor builds the layout through initialize, which first runs BasicDialog's
 * setup. It then stores the extension and fills the list with updateFileList, whose directory
 * listing uses accept as its filter. Selecting an entry copies it into the name field, and each
 * edit of that field reaches textModified, which enables Salva only while the field holds text.
 * Salva or a double click ends in actionPerformed, which sets fileName and closes;
 * showAndGetFileName waits on the modal dialog and then returns that field.
 */
package zallavo.IDAC.gui;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.FilterInputField;
import zallavo.IDAC.swingset.LabelComponent;

import it.zallavo.entrate.sco.common.v3.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ArcListDialog extends BasicDialog implements DocumentListener, ListSelectionListener,
		FilenameFilter {

	private static final long		serialVersionUID	= -6955844926959095676L;
	// elementi 
	protected String				ext;
	protected LabelComponent		labc;
	protected FilterInputField		campoNameArc		= null;
	protected String				valLista;
	protected JList<String>					list;
	protected String				fileName			= null;
	protected boolean				closeMe				= false;
	protected String				cog					= "";
	protected String				nom					= "";


	/**
	 * Treats a double click as pressing Salva. The first click has already selected the entry, so
	 * valueChanged has copied its name into the field that actionPerformed reads.
	 */
	public class MouseAdap extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() > 1)
				actionPerformed(new ActionEvent(butMainOp, ActionEvent.ACTION_PERFORMED, "Salva"));
		}
	}

	/**
	 * Every entry gets the same folder icon and form font, both set once in the constructor. Only
	 * colours and text change per call, and this one instance is returned for every cell.
	 */
	private static class FileCellRenderer extends DefaultListCellRenderer implements
														 ListCellRenderer<Object> {

		private static final long serialVersionUID = -6161569057704290074L;

		public FileCellRenderer() {
			setIcon(UIFactory.createFolderOpenIcon(ConstColor.gialloCartella));
			setFont(App.formFont);
		}

		public Component getListCellRendererComponent(
				JList<?> list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// A null value is shown as an empty row instead of the text "null".
			setText((value == null) ? "" : value.toString());
			return this;
		}
	}


	/**
	 * initialize runs before ext is stored, so the layout code cannot rely on the extension.
	 * updateFileList must come after both, since it needs the list and, through accept, ext.
	 */
	public ArcListDialog(JFrame owner, String title, String ext) {
		super(owner, title, true);
		initialize();
		this.ext = ext;
		updateFileList();
	}


	/**
	 * Used as the filter for File.list in updateFileList. It keeps names ending with the
	 * extension, and the comparison is case-sensitive.
	 */
	public boolean accept(File dir, String name) {
		return name.endsWith(ext);
	}

	/***************
	 * azioni delle dialog
	 */
	public void actionPerformed(ActionEvent e) {

		// Cancel leaves fileName null, so the caller of showAndGetFileName can tell that the
		// choice was aborted. Any other command closes without touching fileName.
		if (e.getActionCommand().equals("Cancel")) {
			fileName = null;
		}
		else if (e.getActionCommand().equals("Salva")) {
			fileName = campoNameArc.getText();
			// A typed name such as "doc.arc" with ext ".arc" becomes "doc", so typed names come
			// back in the same form as listed ones.
			if (fileName.endsWith(ext))
				fileName = fileName.substring(0, fileName.indexOf(ext));
		}
		closeDialog();
	}


	public void addNotify() {
		// Once the dialog has a peer, this moves focus to the name field. Content pane component 0
		// is panCenter, added first by BasicDialog.initialize. Its component 0 is panText, which
		// is added before the scroll pane, and panText's only child is campoNameArc.
		super.addNotify();
		((Container) getContentPane().getComponent(0)).getComponent(0).requestFocus();
	}


	public void changedUpdate(DocumentEvent e) {
		textModified();
	}


	protected JPanel createTopPanel() {
		JPanel panTop = new JPanel(new BorderLayout());
		panTop.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4));
		// This label text is replaced in initialize right after the panel is built.
		labc = new LabelComponent("Selezionare il file del documento da aprire:", 2);
		panTop.add(labc);
		return panTop;
	}


	protected void initialize() {
		// BasicDialog.initialize centres the dialog using this first size. The dialog is then
		// shrunk to 350x300 without recentring, so its top-left corner stays where a 400x320
		// window would be centred.
		setSize(400, 320);
		super.initialize();
		App.getController().changeCardColors("system");
		panCenter.setLayout(new BorderLayout());
		JPanel panTop = createTopPanel();
		setSize(350, 300);

		JPanel panText = new JPanel();
		FormLayout fl = new FormLayout();
		panText.setLayout(fl);
		campoNameArc = new FilterInputField("", "Nome File", "A", 'L', 26, null, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-");
		// Every insert, removal or attribute change in the field now goes through textModified.
		campoNameArc.getDocument().addDocumentListener(this);
		labc.setText("Inserire nella casella il nome dell'archivio multiplo:");
		panText.add(campoNameArc, "100%");
		// Bottone salva
		butMainOp.setText("   Salva   ");
		butMainOp.setActionCommand("Salva");
		// Salva starts disabled until the field has text or a list entry is selected. Making it
		// the default button lets Enter trigger it.
		butMainOp.setEnabled(false);
		getRootPane().setDefaultButton(butMainOp);
		
		panText.doLayout();
		panCenter.add(panText, BorderLayout.SOUTH);

		validate();
		list = new JList<String>();
		list.setCellRenderer(new FileCellRenderer());
		list.setFixedCellHeight(18);
		list.addListSelectionListener(this);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new MouseAdap());
		JScrollPane scroll = new JScrollPane(list);

		//Scrollbars
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(
						1, 4, 4, 4), scroll.getBorder()));
		panCenter.add(scroll, BorderLayout.CENTER);
		getContentPane().add(panTop, BorderLayout.NORTH);
	}


	public void insertUpdate(DocumentEvent e) {
		textModified();
	}


	public void removeUpdate(DocumentEvent e) {
		textModified();
	}


	public String showAndGetFileName() {
		if (!closeMe)
			setVisible(true);
		return fileName;
	}


	/**
	 * Also runs when valueChanged copies a selection into the field. Clearing the field disables
	 * Salva again, while typed text enables it.
	 */
	protected void textModified() {
		if (campoNameArc != null) {
			boolean someText = campoNameArc.getText().length() != 0;
			butMainOp.setEnabled(someText);
			if (someText)
				getRootPane().setDefaultButton(butMainOp);
		}
	}


	/**
	 * Ensures that ABSOLUTE_PATH + "arc" exists, then lists ABSOLUTE_PATH + ARC_DIR through
	 * accept, sorts the names and strips the extension from each. For example, "b.arc" and "a.arc"
	 * with ext ".arc" show as "a", "b". Returns true only when at least one file matched, and the
	 * list model is replaced on every call.
	 */
	public boolean updateFileList() {

		boolean filesInDir = false;

		File dir = new File(App.ABSOLUTE_PATH + "arc");
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
		File f = new File(App.ABSOLUTE_PATH + App.ARC_DIR);

		String[] arrList = f.list(this);
		Util.sort(arrList);

		if (arrList != null)
			filesInDir = arrList.length > 0;

		// Pulisce l'estensione
		if (filesInDir) {
			for (int i = 0; i < arrList.length; i++) {
				int extIndex = arrList[i].indexOf(ext);
				if (extIndex > -1) {
					arrList[i] = arrList[i].substring(0, extIndex);
				}
			}
		}
		list.setListData(arrList);
		return filesInDir;
	}


	public void valueChanged(ListSelectionEvent e) {

		if (e.getSource() == list) {

			// A non-empty selection fills the field and enables Salva. A null or empty one
			// disables Salva and clears the selection, but leaves the field's text as it is.
			if (list.getSelectedValue() != null && !list.getSelectedValue().equals("")) {
				valLista = list.getSelectedValue();
				if (campoNameArc != null) {
					campoNameArc.setText(valLista);
				}
				butMainOp.setEnabled(true);
				getRootPane().setDefaultButton(butMainOp);
			}
			else {
				valLista = "";
				butMainOp.setEnabled(false);
				list.clearSelection();
			}
		}
	}
}
