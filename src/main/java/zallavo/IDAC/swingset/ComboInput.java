/*
 * Drop-down DataField whose visible labels are paired with a parallel array of keys, with optional
 * support for one editable row. CustomComboBoxModel holds the labels, and each time they change
 * CodeItemRenderer.listContentsChanged measures the "code  description" items. paintListItem then
 * uses those measurements to draw codes and descriptions in separate fonts at a shared column.
 * getValore returns the key of the selected row, or the editor text for the editable row or an
 * empty selection, and setValore selects by key before falling back to the editable row. When the
 * editable row replaces an earlier selection, CustomComboBoxEditor clears its text and starts a
 * thread that repaints a fading red prompt.
 */
package zallavo.IDAC.swingset;

import zallavo.IDAC.gui.DialogBox;
import zallavo.IDAC.gui.LightBorder;
import zallavo.IDAC.gui.UIFactory;
import zallavo.IDAC.struct.DataField;

import it.zallavo.entrate.sco.common.v3.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class ComboInput extends JComboBox implements DataField {

	private static final long serialVersionUID = -5174520142774730450L;
	/**
	 * values[i] is the key returned for row i, so it needs at least as many entries as there are
	 * rows.
	 */
	protected String[] values;
	protected boolean numeric = false;
	protected boolean confirmed = false;
	/**
	 * Read together with format only when a CustomComboBoxEditor is constructed.
	 */
	protected int maxLength;
	/**
	 * -1 means no editable row. The pencil icon marks any editable row; hidden selection and fading
	 * only apply for values above 0.
	 */
	protected int editableIndex = -1;
	protected String format;
	/**
	 * Both flags are computed in selectedItemChanged and consumed by configureEditor.
	 */
	protected boolean hideSelection = false;
	protected boolean fade = false;
	protected DocumentListener documentListener;
	private boolean acceptZero = false;
	
	
	/**
	 * Wraps the label array as given; the selected object is stored independently and need not be
	 * one of the labels.
	 */
	protected class CustomComboBoxModel extends AbstractListModel implements
			ComboBoxModel {

		private static final long serialVersionUID = -9219725881885981816L;
		String[] objects = null;
		Object selectedObject;

	    public CustomComboBoxModel() {
	        objects = new String[0];
	    }

		public CustomComboBoxModel(String[] items) {
		    objects = items;
		}

	    public Object getSelectedItem() {
	        return selectedObject;
	    }

	    public void setSelectedItem(Object anObject) {
	        selectedObject = anObject;
	        // The range -1,-1 reports a change of selection rather than of rows.
	        fireContentsChanged(this, -1, -1);
	    }

	    public int getSize() {
	        return objects.length;
	    }

	    public Object getElementAt(int index) {
	        if ( index >= 0 && index < objects.length )
	            return objects[index];
	        else
	            return null;
	    }
		
		
		/**
		 * Returns the first exact match or -1; a null argument throws NullPointerException.
		 */
		public int getIndexOf(String anObject) {
			int len = objects.length;
		    for(int i = 0; i< len; i++) {
		        if(anObject.equals(objects[i]))
		            return i;
		    }
		    return -1;
		}

	    /**
	     * Also refreshes the renderer's measurements so the code column follows the new labels.
	     */
	    public void setData(String[] data) {
	        objects = data;
	        fireContentsChanged(this, -1,-1);
	        if(getRenderer() instanceof CodeItemRenderer) {
	            ((CodeItemRenderer)getRenderer()).listContentsChanged(objects);
	        }
	    }
	    
	}

	/**
	 * A single Component reused for every row: getListCellRendererComponent only records the row's
	 * text (as its name), selection and index, and paint hands off to the enclosing paintListItem.
	 */
	public class CodeItemRenderer extends Component implements ListCellRenderer {

		private static final long serialVersionUID = 4798483370116668281L;
		public int codeGap, maxWidth;
		public boolean isSelected;
		public int index = 0;
		public javax.swing.Icon editItemIcon;
		public Color selectionbg = UIManager.getColor("List.selectionBackground");
		public Color selectionfc = UIManager.getColor("List.selectionForeground");

	    public Component getListCellRendererComponent(
	        JList list,
	        Object value,
	        int index,
	        boolean isSelected,
	        boolean cellHasFocus)
	    {
	        setName(value != null ? value.toString() : "");
	        this.isSelected = isSelected;
	        this.index = index;
			// The pencil icon is only created when there is an editable row.
			editItemIcon = editableIndex > -1 ?
			        UIFactory.createPencilIcon() : null;
	        return this;
	    }
	    
	    public void paint(Graphics g) {
	        FontMetrics fm = getFontMetrics(SwingSet.getCurrentSetManager().getFormFont());
			paintListItem(g, this, fm);
	    }
	    
	    /**
	     * The icon branch relies on editItemIcon having been set by an earlier
	     * getListCellRendererComponent call.
	     */
	    public Dimension getPreferredSize() {
			if(editableIndex<0) {
		        FontMetrics fm = getFontMetrics(SwingSet.getCurrentSetManager().getFormFont());
				return new Dimension(10, fm.getHeight());
			}
			else {
				return new Dimension(10, editItemIcon.getIconHeight());
			}
	    }
	    
	    /**
	     * codeGap restarts at 0 each call while maxWidth keeps its largest value; for an item
	     * whose code is 30 px wide with a 100 px description, tmpw becomes 34, codeGap at least 34
	     * and maxWidth at least 34+100+18 = 152.
	     */
	    public void listContentsChanged(String[] items) {
	        SetManager cset = SwingSet.getCurrentSetManager();
	        FontMetrics fmd, fmc = getFontMetrics(cset.getFormFont());
	        fmd = null; codeGap = 0;
	        for(int i = 0; i<items.length; i++) {
	            String itemText = LightComboBoxUI.extractCodeFrom(items[i]);
	            if(itemText.length() != items[i].length()) {
	                // Combo font metrics are fetched once, and only if some item has a
	                // description.
	                if(fmd == null) fmd = getFontMetrics(cset.getComboFont());
	                // First tmpw is the index just past the code in the item, which splits off the
	                // description text.
	                int tmpw = items[i].indexOf(itemText)+itemText.length();
	                String descr = items[i].substring(tmpw).trim();
	                tmpw = fmc.stringWidth(itemText)+4;
			maxWidth = Math.max(maxWidth,tmpw+fmd.stringWidth(descr)+18);
	                codeGap = Math.max(codeGap,tmpw);
	            }
	            else
			maxWidth = Math.max(maxWidth,fmc.stringWidth(itemText));
	        }
	    }
	}

	
    /**
     * The editor is a borderless FilterInputField built from the combo's name, format and
     * maxLength, which paints a red prompt while delay exceeds 1.
     */
    protected class CustomComboBoxEditor extends BasicComboBoxEditor implements Runnable {
   
	private int delay = 0;
	private Thread timer = null;
	
	public CustomComboBoxEditor() {
	    super();
	    editor = new FilterInputField(getName(),"",
	    		format,'0',maxLength){

			private static final long serialVersionUID = -3250013413943741668L;

			public void paintComponent(Graphics g) {
	        	super.paintComponent(g);
	        	if(delay>1) {
	            		// The blend weight falls from 14/6 at delay 16 to 1.0 at delay 8 and 0 at
	            		// delay 2; at 1 or 0 nothing is drawn.
	            		float weight = Math.max((delay-2.0f)/6,0f);
	            		Insets i = getInsets();
	            		g.setColor(DialogBox.blend(Color.red,getBackground(),weight));
				g.drawString("Inserisci descrizione",i.left+4,i.top+getFontMetrics(getFont()).getAscent());
	        	}
	    	}
	    };
	    editor.setBorder(null);
	}

	
	/**
	 * Repaints every 130 ms and counts down, so a fade started at 16 runs for about 2 seconds.
	 */
	public void run() {
	    while(delay>0) {
	        repaint();
	        try { Thread.sleep(130); } catch(InterruptedException e) { }
	        // Counting down and clearing the field hold the lock of showFading, so a restart just
	        // before the end is neither lost nor left without a thread; then the next showFading
	        // starts a new thread.
	        synchronized(this) {
	            if(--delay <= 0) { timer = null; return; }
	        }
	    }
	}
	
	protected synchronized void showFading() {
	    // A call while the thread is running only resets the count to 16, lengthening the fade
	    // without starting a second thread.
	    delay = 16;
	    if(timer==null) {
	    	timer = new Thread(this);
	    	timer.start();
	    }
	}

    }

	public ComboInput(String nomeChiave, String descrizione, String etichette[], String valori[], char orientazione) {
		this(nomeChiave, descrizione, etichette, valori, orientazione, false);
	}

	/**
	 * setUI must run before listContentsChanged, because the renderer being cast comes from
	 * LightComboBoxUI.
	 */
	public ComboInput(String nomeChiave, String descrizione, String etichette[], String valori[], char orientazione, boolean acceptZero) {
	    this.acceptZero = acceptZero;
		setModel(new CustomComboBoxModel(etichette));
		SetManager cset = SwingSet.getCurrentSetManager();
		setBackground(Color.white);
		setFont(cset.getFormFont());
		setUI(new LightComboBoxUI());
        ((CodeItemRenderer)getRenderer()).listContentsChanged(etichette);
		if (descrizione.length() == 0)
		    setBorder(cset.getFieldBorder());
		else
		    setBorder(BorderFactory.createCompoundBorder(
			    new LabelBorder(descrizione, Color.black, this,orientazione=='L'),
				    cset.getFieldBorder()));
		this.values = valori;
		setName(nomeChiave);
            setOpaque(false);
	}

	/**
	 * Replaces the border built by the delegate constructor, so this form gets a LabelBorder even
	 * when descrizione is empty.
	 */
	public ComboInput(String nomeChiave, String descrizione, String etichette[], String valori[], char orientazione,
			Color Backcolor) {
		this(nomeChiave, descrizione, etichette, valori, orientazione);
		setBorder(BorderFactory.createCompoundBorder(
			    new LabelBorder(descrizione, Color.black, this,
			    		orientazione=='L',Backcolor),
				    new LightBorder(false,Backcolor)));
	    }

	public ComboInput(String nomeChiave, String descrizione, String etichette, String valori, char orientazione) {
	    this(nomeChiave,descrizione,RadioPanel.restituisciArray(etichette,"*"),
		    RadioPanel.restituisciArray(valori,"*"),orientazione);
	}
	
	
	/**
	 * Fading clears the editor and starts the prompt; hideSelection without fade leaves the editor
	 * text untouched; otherwise the selected item is copied in.
	 */
	public void configureEditor(ComboBoxEditor anEditor, Object anItem) {
		if(fade) {
		    anEditor.setItem("");
		    ((CustomComboBoxEditor)anEditor).showFading();
		}
		else if(!hideSelection) anEditor.setItem(anItem);
    }

	public CodeItemRenderer createCodeItemRenderer() {
	    return new CodeItemRenderer();
	}
	
	public ComboBoxEditor createComboBoxEditor() {
	    return new CustomComboBoxEditor();
	}
	    
	
    public int getEditableIndex() { return editableIndex; }
    
    /**
     * Created on first request through createComboBoxEditor, so a CustomComboBoxEditor is used.
     */
    public ComboBoxEditor getEditor() {
	    if ( editor == null )
		editor = createComboBoxEditor();
	    return editor;
    }
    
	/**
	 * Keeps the current width and asks for one line of the current font plus the insets, which
	 * include any label border.
	 */
	public Dimension getPreferredSize() {
        Insets i = getInsets();
	    return new Dimension(getWidth(), i.top+getFontMetrics(getFont()).getHeight()+i.bottom);
	}
	
	/**
	 * With editableIndex 3, row 3 returns the editor text, row 1 returns values[1], and no
	 * selection returns the editor text only when the combo is editable.
	 */
	public String getValore() {
		int selected = getSelectedIndex();
        if (selected > -1)
            return selected == editableIndex ? (String)editor.getItem() : values[selected];
        else
            return isEditable ? (String)editor.getItem() : "";
	}

	public boolean isNumeric() {
		return numeric;
	}

	public boolean isValueConfirmed() {
		return confirmed;
	}
    
    protected void paintListItem(Graphics g, CodeItemRenderer c, FontMetrics fm) {
        SetManager cset = SwingSet.getCurrentSetManager();
	    Rectangle rc = c.getBounds();
	    rc.y = 0;
	    int ascent = fm.getAscent();
	    int iconW = 0;
        g.setFont(cset.getFormFont());
	    g.setColor(c.isSelected ? c.selectionbg : c.getBackground());
	    g.fillRect(rc.x,rc.y,rc.width,rc.height);
        g.setColor(c.isSelected ? c.selectionfc : Color.black);
	    boolean isEditableIndex = c.index == editableIndex; 
	    // Every row reserves the icon width plus 4 whenever an editable row exists, so text stays
	    // aligned; the pencil itself is drawn only on the editable row.
	    if(editableIndex>-1)
		iconW = c.editItemIcon.getIconWidth()+4;
        int iof = -1;
        String itemText =  c.getName().trim();
        // items of the form "code  description": code in form font, description in combo font
        if(c.codeGap>0 && itemText.length() > 0 &&
                (iof =itemText.indexOf("  "))>-1) {
            String codDescr = itemText;
            itemText = itemText.substring(0,iof);
    	    if(isEditableIndex) c.editItemIcon.paintIcon(c,g,2,0);
    	    g.drawString(itemText,2+iconW,ascent);
            if(!c.isSelected) g.setColor(Color.gray);
            g.setFont(cset.getComboFont());
            // Lowers the description's baseline shift by one pixel when the form font is more than
            // one point larger: sizes 12 and 10 give blc 1, and 11 and 10 give 0.
            int blc = cset.getFormFont().getSize()>cset.getComboFont().getSize()+1 ? 1 : 0;
            g.drawString(codDescr.substring(iof).trim(),c.codeGap+6+iconW,ascent-blc);
            g.setColor(Color.blue);
            // Draws a short blue dash in the gap before the description column.
            g.drawLine(c.codeGap+iconW,ascent-(4+blc),c.codeGap+2+iconW,ascent-(4+blc));
        }
        else {
    	    if(isEditableIndex) c.editItemIcon.paintIcon(c,g,2,0);
	        g.drawString(c.getName(),2+iconW,ascent);
        }
    }

	protected void selectedItemChanged() {
	    // The flags are set before super.selectedItemChanged, while selectedItemReminder still
	    // holds the previous item, so choosing the editable row with no earlier selection hides
	    // the text without fading.
	    if(editableIndex>0) {
		hideSelection = getSelectedIndex()==editableIndex;
		fade = hideSelection && selectedItemReminder!=null;
	    }
	    super.selectedItemChanged();
	}

    // two-digit values with a leading zero also match their one-digit form
    protected boolean selectNewValue(String newValue) {
        // An empty key selects row 0 whatever its key is; a null key throws NullPointerException
        // here.
        if(newValue.length()==0)  { setSelectedIndex(0); return true; }
        int i; for (i = 0; i < values.length; i++) {
            // Rows are checked in order and the first match wins: "05" matches a key "5", "5"
            // matches a key "05", and otherwise only an exact match counts.
            if(newValue != null && newValue.length() == 2 && newValue.startsWith("0") && Util.isNumericoAssoluto(newValue)) {
            	String newVal = String.valueOf(Long.parseLong(newValue));
		    if (values[i].equals(newVal)) {
		        setSelectedIndex(i);
		        return true;
		    }
            }
            if(newValue != null && newValue.length() == 1 && values[i].length() == 2 && values[i].startsWith("0") && Util.isNumericoAssoluto(values[i])) {
            	String newValScript = String.valueOf(Long.parseLong(values[i]));
            	if (newValScript.equals(newValue)) {
		        setSelectedIndex(i);
		        return true;
		    }
            }
		    if (values[i].equals(newValue)) {
		        setSelectedIndex(i);
		        return true;
		    }
		}
        return false;
    }
    
    public void setDocumentListener(DocumentListener dl) {
        documentListener = dl;
    }
    
    public void setEditableIndex(int index) {
	    editableIndex = index;
    }
    
    public void setEnabled(boolean b) {
        SetManager cset = SwingSet.getCurrentSetManager();
        // Field background when enabled, form face color when disabled.
        setBackground(b ? cset.getFieldBackground() : cset.getFormFace());
    	super.setEnabled(b);
	    repaint();
    }
    
	public void setFont(Font f) {
        super.setFont(f);
        // Because updateUI does nothing, the renderer stays null until setUI installs
        // LightComboBoxUI, so this is skipped during construction and the constructor measures the
        // labels itself.
        if(getRenderer()!=null && getModel()!=null) {
            ((LightComboBoxUI)getUI()).updateListFont(f);
            ((CodeItemRenderer)getRenderer()).listContentsChanged(
                            ((CustomComboBoxModel)getModel()).objects);
        }
    }

	public void setFormat(String format) {
        this.format = format;
    }

	public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

	public void setNumeric(boolean numeric) {
		this.numeric = numeric;
	}

    public void setValore(String keyCode) {
	// An unknown key selects the editable row when editableIndex is above 0 and is written into
	// the editor when the combo is editable, so getValore can return it.
	if(!selectNewValue(keyCode)) {
		if(editableIndex>0) setSelectedIndex(editableIndex);
        if(isEditable) editor.setItem(keyCode);
	}
    }

	public void setValueConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
		repaint();
	}

    /**
     * Left empty so look-and-feel changes never replace LightComboBoxUI; the UI changes only
     * through explicit setUI calls.
     */
    public void updateUI() {
    }
    
	public boolean isAcceptZero() {
		return acceptZero;
	}
	
    protected void paintComponent(Graphics g) {
        Insets i = getInsets();
        int width = getWidth()-i.left-i.right+1;
        int height = getHeight()-i.top-i.bottom+1;
        // With insets 2 and 2 and a 16 px line at preferred height 20, height is 17 and y is 3,
        // placing the rounded background at the bottom of the component.
        int y = i.top+getFontMetrics(getFont()).getHeight()+i.bottom-height;
        g.setColor(getBackground());
        g.fillRoundRect(0,y,width,height,10,10);
        super.paintComponent(g);
    }
    
    /**
     * Replaces the labels and keys together and remeasures the renderer so both arrays stay in
     * step.
     */
    public void setValori(String newValue[], String newKeyCode[]) {
        setModel(new CustomComboBoxModel(newValue));
        ((CodeItemRenderer)getRenderer()).listContentsChanged(newValue);
        values	= newKeyCode;
        repaint();
    }
}
