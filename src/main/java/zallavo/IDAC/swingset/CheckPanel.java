/*
 * Builds a titled panel of custom-painted check boxes, one for each element that
 * RadioPanel.restituisciArray returns when it splits the label string on "*", and exposes their
 * states as a DataField string. The constructor splits the labels and chooses a one-column or
 * one-row grid from the alignment code. It then creates the boxes, which all share one
 * CheckBoxCustomUI created on first use, whose icon takes its colors from the current SetManager.
 * getValore and setValore map box i to character i of a "0"/"1" string, and a panel with nothing
 * selected reads as the empty string.
 */
package zallavo.IDAC.swingset;

import zallavo.IDAC.gui.LightBorder;
import zallavo.IDAC.struct.DataField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ItemListener;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicCheckBoxUI;

public class CheckPanel extends JPanel implements DataField {

    private static final long serialVersionUID = -2728544422731853040L;
    /**
     * Length boxCount, filled by aggiungiCheckButtons; every loop below indexes it from 0 to
     * boxCount-1.
     */
    private JCheckBox[] checkBoxes;
    private int boxCount = 0;
    /**
     * True puts each box's text to the right of its icon; only the 'V' and 'R' codes set it.
     */
    private boolean isLeftAlignment = false;
    private boolean numeric = true;
    private boolean confirmed = false;
    private boolean acceptZero = false;
    private static CheckBoxCustomUI checkBoxCustomUI;

    
    /**
     * The first installDefaults call on this instance replaces the inherited icon with a
     * CheckBoxCustomIcon; uninstallDefaults clears the flag, so the next install creates a fresh
     * icon.
     */
    public static class CheckBoxCustomUI extends BasicCheckBoxUI {
		private boolean defaults_initialized = false;

		protected void installDefaults(AbstractButton b) {
		    super.installDefaults(b);
		    if (!defaults_initialized) {
			icon = new CheckBoxCustomIcon();
			defaults_initialized = true;
		    }
		}
	
		protected void uninstallDefaults(AbstractButton b) {
		    super.uninstallDefaults(b);
		    defaults_initialized = false;
		}
    }
    
    public static class CheckBoxCustomIcon implements Icon, Serializable {

	private static final long serialVersionUID = -6563614187984856670L;
	static final int csize = 13;

		/**
		 * Paints a sunken 13-pixel frame, shaded when focused and enabled, then an interior that
		 * is the face color when pressed-and-armed or disabled, the highlight when focused, and
		 * otherwise the parent's field background; c must be an AbstractButton whose parent is a
		 * JComponent.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
		    SetManager cset = SwingSet.getCurrentSetManager();
		    AbstractButton b = (AbstractButton)c;
		    ButtonModel model = b.getModel();
		    g.setColor(b.hasFocus() && model.isEnabled() ? cset.getFormShade():cset.getFormFace());
		    g.fill3DRect(x,y,csize,csize, false);
		    if((model.isPressed() && model.isArmed()) || !model.isEnabled()) g.setColor(cset.getFormFace());
		    else g.setColor(b.hasFocus() ? cset.getFieldHighlight() : 
				    cset.getFieldBackground((JComponent)c.getParent()));
		    g.fillRect(x+1,y+1,csize-2,csize-2);	    
		    if(model.isEnabled()) g.setColor(Color.black);
		    else g.setColor(cset.getFormShade());
		    // The mark is three stacked short strokes running down-right and one long stroke
		    // up-right, plus single-pixel gray dots, since drawRect with width and height 0 fills
		    // one pixel.
		    if (model.isSelected())  {
			g.drawLine(x+2, y+7, x+5, y+10);
			g.drawLine(x+2, y+6, x+5, y+9);
			g.drawLine(x+2, y+5, x+5, y+8);
			g.drawLine(x+5, y+8, x+10, y+3);
			g.drawLine(x+6, y+8,x+7,  y+7);
			g.setColor(Color.lightGray);
			g.drawRect(x+11, y+2,0,0);
			g.drawRect(x+8, y+6,0,0);
			g.setColor(Color.gray);
			g.drawRect(x+6, y+9,0,0);
	    	}
		}
		public int getIconWidth() {
		    return csize;
		}
		public int getIconHeight() {
		    return csize;
		}
    }
    
    
    public CheckPanel(String codice, String label, String descrizioni, 
    	char allineamento) {
    	this(codice, label, descrizioni, allineamento, false);
    }

    public CheckPanel(String codice, String label, String descrizioni, 
	    char allineamento, boolean acceptZero) {
    	this.acceptZero = acceptZero;
    	setName(codice);
    	SetManager cset = SwingSet.getCurrentSetManager();
    	super.setFont(cset.getFormFont());
		setBackground(cset.getFormFace());
		// The array length fixes boxCount, so the grid and the box array have one slot for each
		// label.
		String[] etichette = RadioPanel.restituisciArray(descrizioni,"*");
		boxCount = etichette.length;
		// 'V' stacks the boxes in one column, while 'L' and 'R' lay them in one row, and 'L' puts
		// the text left of each box; any other code keeps JPanel's default layout with the text on
		// the left.
		if(allineamento == 'V') {
		    isLeftAlignment = true;    
		    setLayout(new GridLayout(boxCount,1,0,0));
		}
		else if(allineamento == 'L') {
		    isLeftAlignment = false;    
		    setLayout(new GridLayout(1,boxCount,0,0));
		}
		else if(allineamento == 'R') {
		    isLeftAlignment = true;
		    setLayout(new GridLayout(1,boxCount,0,0));
		}
		// Must run after the layout and isLeftAlignment are set, because each box reads the flag
		// and is added into the grid.
		aggiungiCheckButtons(etichette);
		TitledBorderComponent tb =
			new TitledBorderComponent(null, label, TitledBorder.LEFT, TitledBorder.TOP, getFont());
		tb.setTitleColor(Color.black);
		tb.setBorder(new LightBorder());
		// A single box gets no title border unless its label has non-blank text, so a label of " "
		// leaves it bare.
		if ((boxCount == 1 && label.trim().length() > 0) || boxCount > 1)
			setBorder(tb);
    }
    
    private void aggiungiCheckButtons(String etichette[]) {
    	SetManager cset = SwingSet.getCurrentSetManager();
    	// Only the height matters here, one form-font line; the grid stretches the width.
    	Dimension prefSize = new Dimension(0,getFontMetrics(cset.getFormFont()).getHeight());
    	checkBoxes = new JCheckBox[boxCount];
    	for (int i = 0; i < boxCount; i++) {
			// Overriding updateUI makes any look-and-feel refresh reinstall the shared custom UI
			// instead of the platform one.
			checkBoxes[i] = new JCheckBox() {
				private static final long serialVersionUID = -5054559864553508077L;

				public void updateUI() {
					setUI(CheckPanel.getCheckBoxCustomUI());
				}
			};
			checkBoxes[i].setText(etichette[i].trim().length()==0 ? "" : etichette[i]);
			checkBoxes[i].setPreferredSize(prefSize);
			checkBoxes[i].setFont(cset.getFormFont());
			checkBoxes[i].setHorizontalTextPosition(isLeftAlignment ? SwingConstants.RIGHT : SwingConstants.LEFT);
			checkBoxes[i].setOpaque(false);
			add(checkBoxes[i]);
    	}
    }
    
    public static CheckBoxCustomUI getCheckBoxCustomUI() {
        if(checkBoxCustomUI == null)
            checkBoxCustomUI = new CheckBoxCustomUI();
        return checkBoxCustomUI;
    }
    
    /**
     * Three boxes with only the second checked give "010"; with none checked the result is ""
     * rather than "000".
     */
    public String getValore() {
		String retValue = new String("");
		boolean onlyZeros = true;
		for (int i = 0; i < boxCount; i++) {
		    boolean isCheckSelected = checkBoxes[i].isSelected();
		    retValue += isCheckSelected ? "1" : "0";
		    if (onlyZeros && isCheckSelected)
		    	onlyZeros = false;
		}
		return onlyZeros ? "" : retValue;
    }

    public boolean isNumeric() {
	return numeric;
    }

    public boolean isValueConfirmed() {
	return this.confirmed;
    }

    /**
     * Focus goes to the first box, since the boxes are the panel's only added children.
     */
    public void requestFocus(){
        if(getComponentCount()>0)
            getComponent(0).requestFocus();
    }

    public void setEnabled(boolean b) {
	for (int i = 0; i < boxCount; i++) {
	    checkBoxes[i].setEnabled(b);
	}
	// The cast requires the border to be a TitledBorder or null; a null title color lets the
	// border fall back to its default color when enabled.
	TitledBorder border = (TitledBorder)getBorder();
	if(border != null)
		border.setTitleColor(b ? null:SystemColor.textInactiveText);
	super.setEnabled(b);
    }
    
    public void setFont(Font font) {
		super.setFont(font);
		for (int i = 0; i < boxCount; i++) {
		    checkBoxes[i].setFont(font);
		}
		if(getBorder() != null && getBorder() instanceof TitledBorder)
			((TitledBorder)getBorder()).setTitleFont(font);
		validate();
		invalidate();
    }

    /**
     * Registers the same listener on every box, so calling it twice delivers each event twice.
     */
    public void setItemListener(ItemListener l) {
		for(int i = 0; i < boxCount; i++)
		    checkBoxes[i].addItemListener(l);
    }
    
    public void removeItemListener(ItemListener l) {
		for(int i = 0; i < boxCount; i++)
		    checkBoxes[i].removeItemListener(l);
    }
    
    public void setNumeric(boolean b) {
		numeric = b;
    }

    public void setValore(String input) {
		for (int i = 0; i < boxCount; i++) {
		    // An empty string clears every box; otherwise input needs at least boxCount
		    // characters, so "10" on three boxes throws StringIndexOutOfBoundsException at i = 2,
		    // and any character other than '1' clears its box.
		    checkBoxes[i].setSelected(input.length() == 0 ? false : input.charAt(i) == '1');
		}
    }

    public void setValueConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
		repaint();
    }
    
	public boolean isAcceptZero() {
		return acceptZero;
	}

	/**
	 * Returns the live array, so callers can change box states directly.
	 */
	public JCheckBox[] getCheckBoxes() {
		return checkBoxes;
	}
}
