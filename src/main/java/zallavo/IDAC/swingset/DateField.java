package zallavo.IDAC.swingset;

import com.toedter.calendar.JCalendar;

import zallavo.IDAC.gui.ConstColor;
import zallavo.IDAC.gui.LightBorder;
import zallavo.IDAC.gui.UIFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class provides a mask-based field to format and edit dates.<br>
 * It supports a value in the MM,DDMM,MMYYYY,DDMMYYYY format
 * depending on the mask.<br>
 *
 */

public class DateField extends JComponent implements KeyListener, FocusListener, MouseListener, ClipboardOwner,PropertyChangeListener {
	/** Generated serialVersionUID **/
	private static final long serialVersionUID = -1544743668273247688L;

	protected int day;
	protected int month;
	protected int year;

	protected char[] value;
	protected int[] charPos;
	protected int caretPos = 0;
	protected int sepWidth = 12;
    protected int botCalLenght = 22;
	protected Dimension prefSize = null;
	protected Color disabledForeground;
	protected Color selectionBackground;
	protected Color selectionForeground;
    protected boolean dateInClipboard = false;
    protected JCalendar cal;
    protected MicroDialog md;

	/** MaskType value for an internal mask used to edit MM only. **/
	public static final byte MM = 0;
	/** MaskType value for an internal mask used to edit DD and MM. **/
	public static final byte DD = 1;
	/** MaskType value for an internal mask used to edit MM and YYYY. **/
	public static final byte YYYY = 2;
	/** MaskType value for an internal mask used to edit both DD, MM and YYYY. **/
	public static final byte COMPLETE = 3;
	
	public static final int[] MONTH_LENGTH      = new int[]{31,28,31,30,31,30,31,31,30,31,30,31};
	public static final int[] LEAP_MONTH_LENGTH = new int[]{31,29,31,30,31,30,31,31,30,31,30,31};

	protected boolean includeYear = false;

	/** Class constructor: set the mask to edit DD, MM and YYYY. **/
	public DateField() {
		this(COMPLETE);
	}

	/**
	 * Class constructor: set the mask to the given mask type.
	 */
	public DateField(byte valueMask) {
    	// valueMask must be set before clearValue, which sizes the character buffer from it.
    	setBorder(new LightBorder(false));
		addMouseListener(this);
		addKeyListener(this);
		addFocusListener(this);
		this.valueMask = valueMask;
		clearValue();
		setOpaque(true);
		setBackground(SystemColor.window);
		setForeground(SystemColor.controlText);
		setDisabledForeground(Color.gray);
		selectionBackground = UIManager.getColor("TextField.selectionBackground");
		selectionForeground = UIManager.getColor("TextField.selectionForeground");
	}

	/** Class constructor: when using DateField(year) preset the field to a year. **/
	public DateField(int year) {
		// The DD mask has no year digits, so clearValue keeps this preset year. It then serves the
		// leap check and getValue when includeYear is set.
		this(DD);
		this.year = year;
	}

	/** Add an event listener. **/
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	/** For internal use only. **/
	public void addNotify() {
		// charPos is built here, once the font is usable; paint and mousePressed depend on it.
		super.addNotify();
		resetBounds();
	}

	/** For internal use only. **/
	protected void clearValue() {
		// Buffer length follows the mask: MM 2, DDMM 4, MMYYYY 6, DDMMYYYY 8.
		String blank = "  ";
		if (hasDay())
			blank += blank;
		if (hasYear())
			blank += "    ";
		updateValues(0, 0, (hasYear() ? 0 : year), blank.toCharArray());
	}

	/**
	 * Draws every other pixel. In XOR mode a pixel drawn twice vanishes, so the vertical edges
	 * skip the corner rows that the horizontal edges already cover.
	 */
	public static void drawDashedRect(Graphics g, int x, int y, int width, int height) {
		int dy = y + height - 1;
		int dx = x + width - 1;
		// Shifting the bottom and right dots by the parity of the far edge keeps all four edges on
		// one checkerboard when drawn from the origin, as paint does.
		int oddy = dy % 2;
		int oddx = dx % 2;
		// draw horizontal lines
		for (int vx = x; vx < x + width; vx += 2) {
			g.drawLine(vx, y, vx, y);
			g.drawLine(vx + oddy, dy, vx + oddy, dy);
		}
		// draw vertical lines
		if (height > 3) {
			for (int vy = y; vy < y + height; vy += 2) {
				if (vy >= y + 2 && vy <= y + height - 1)
					g.drawLine(x, vy, x, vy);
				if (vy + oddx >= y + 1 && vy + oddx <= y + height - 2)
					g.drawLine(dx, vy + oddx, dx, vy + oddx);
			}
		}
	}

	/** For internal use only. **/
	String fillZero(int val, int size) {
		// Pads on the left only; longer numbers are not cut.
		String retValue = String.valueOf(val);
		while (retValue.length() < size)
			retValue = "0" + retValue;
		return retValue;
	}

	/** For internal use only. **/
	protected void fireStateChanged() {
		// Any edit drops the copied-date marker.
		lostOwnership(null, null);
		Object[] listeners = listenerList.getListenerList();
		// Listener entries come in class/listener pairs. A single event object is created on first
		// need and reused.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	/** For internal use only. **/
	protected void focusChanged(boolean focusGained) {}

	/** For internal use only. **/
	public void focusGained(FocusEvent e) {
		focusChanged(true);
		repaint();
	}

	/** For internal use only. **/
	public void focusLost(FocusEvent e) {
		formatValue();
		// On leaving the field the partial parts are padded and the caret returns to the start.
		setCaretPosition(0);
		focusChanged(false);
		validate();
		repaint();
		doLayout();
	}

	/** For internal use only. To format the value, converting 1??? to 01??? **/
	public void formatValue() {
		// Pads each part, for example day 5, month 3, year 987 gives "05030987". Blank values stay
		// as they are.
		if (!isEmpty()) {
			String formatVal = fillZero(month, 2);
			if (hasDay())
				formatVal = fillZero(day, 2) + formatVal;
			if (hasYear())
				formatVal = formatVal + fillZero(year, 4);
			value = formatVal.toCharArray();
		}
	}

	/** For internal use only. Return the preferred size in its minimum dimension. **/
	public Dimension getPreferredSize() {
		return (prefSize == null ? new Dimension(10, 10) : prefSize);
	}

	/** Return the background color for a selection. **/
	public Color getSelectionBackground() {
		return selectionBackground;
	}

	/** Return the foreground color for a selection. **/
	public Color getSelectionForeground() {
		return selectionForeground;
	}

	/** Return the separator width.**/
	public int getSeparatorWidth() {
		return sepWidth;
	}

	/** Return the value. **/
	public String getValue() {
        // An empty value yields "", which getDay, getMonth and getYear map to -1.
        if (isEmpty()) return "";
		String retStr = new String(value);
		// A year the mask lacks is appended from the preset year, zero-padded to 4 digits.
		if (!hasYear() && includeYear)
			retStr += fillZero(year, 4);
		return retStr;
	}

	/** For internal use only. Return the area where the value is painted. **/
	protected Rectangle getViewRect() {
		// Widened by botCalLenght; paint and mouseClicked subtract it again to find the calendar
		// strip at the right.
		Insets ins = getInsets();
		return new Rectangle(ins.left, ins.top,
				getWidth() - ins.left - ins.right + botCalLenght, 
				getHeight() - ins.top - ins.bottom);
	}

	/** Return the background color to paint, depending on the enabled state. **/
	public Color getVisibleBackground() {
		return (isEnabled() ? getBackground() : SystemColor.control);
	}

	/** Return the foreground color to paint, depending on the enabled state. **/
	public Color getVisibleForeground() {
		return (isEnabled() ? getForeground() : disabledForeground);
	}

	/**
	 * Mask bits: DD adds the day and YYYY adds the year, so COMPLETE (3) has both and MM (0) has
	 * neither.
	 */
	public boolean hasDay() {
		return (valueMask & DD) == DD;
	}

	public boolean hasYear() {
		return (valueMask & YYYY) == YYYY;
	}

	public void includeYear(boolean newValue) {
		includeYear = newValue;
	}

	/** Return true if the value is empty (containing blanks). **/
	public boolean isEmpty() {
		// Without year digits the preset year does not count.
		return (day + month + (hasYear() ? year : 0)) == 0;
	}

	/** Overridden to return true.* */
	public boolean isFocusTraversable() {
		return true;
	}

	public boolean isFullDate() {
		return valueMask == COMPLETE;
	}

	public boolean isYearIncluded() {
		return includeYear;
	}

	/** For internal use only. **/
	public void keyPressed(KeyEvent e) {
		if (e.getModifiers() == 0 && e.getKeyChar() >= '0' && e.getKeyChar() <= '9'
				&& e.getKeyChar() != '*') {
			if (updateValueAt(caretPos, e.getKeyChar())) {
				fireStateChanged();
				// setCaretPosition repaints only when it moves, so at the edge the change is
				// repainted here.
				if (!setCaretPosition(caretPos + 1))
					repaint(getViewRect());
			}
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
			setCaretPosition(caretPos + 1);
		else if (e.getKeyCode() == KeyEvent.VK_LEFT)
			setCaretPosition(caretPos - 1);
		else if (e.getKeyCode() == KeyEvent.VK_HOME)
			setCaretPosition(0);
		else if (e.getKeyCode() == KeyEvent.VK_END)
			setCaretPosition(value.length - 1);
		else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (updateValueAt(caretPos, ' ')) {
				fireStateChanged();
				if (!setCaretPosition(caretPos - 1))
					repaint(getViewRect());
			}
		} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			if (updateValueAt(caretPos, ' ')) {
				fireStateChanged();
				if (!setCaretPosition(caretPos + 1))
					repaint(getViewRect());
			}
		} else if (e.getKeyCode() == KeyEvent.VK_C && e.isControlDown()) {
			// Padding first puts "01" rather than "1 " on the clipboard. Owning the clipboard lets
			// lostOwnership clear the dashed frame.
			formatValue();
			String dateValue = getValue();
			if (dateValue.length() > 0) {
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(dateValue),
						this);
				dateInClipboard = true;
				repaint(getViewRect());
			}
		} else if (e.getKeyCode() == KeyEvent.VK_V && e.isControlDown()) {
			Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
			if (content != null) {
				try {
					String copiedStr = (String) content.getTransferData(DataFlavor.stringFlavor);
					// Pasted text is fed in like typed text. Any failure only beeps.
					setValue(copiedStr);
				} catch (Exception ex) {
					Toolkit.getDefaultToolkit().beep();
					System.err.println("Couldn't get clipboard contents in format: "
							+ DataFlavor.stringFlavor.getHumanPresentableName());
				}
			}
		}
	}

	/** For internal use only. **/
	public void keyReleased(KeyEvent e) {}

	/** For internal use only. **/
	public void keyTyped(KeyEvent e) {}


	/** For internal use only. **/
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		dateInClipboard = false;
		repaint(getViewRect());
	}
	
	/**
	 * month is a 0-based index; year -1 means non-leap.
	 */
	public int monthLength(int month, int year) {
		if (year == -1)
			return MONTH_LENGTH[month];
        GregorianCalendar gregCal = new GregorianCalendar();
        return (gregCal.isLeapYear(year) ? LEAP_MONTH_LENGTH[month]
                : MONTH_LENGTH[month]);

    }
	
	/** For internal use only. **/
	public void mouseClicked(MouseEvent e) {
/* Recupero le dimensioni dello schermo per verificare
 * la posizione di apertura del micro dialog
 */		
        if (e.getClickCount() == 1) {
        	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        	double screenWidth = screenSize.getWidth();
        	double screenHeight = screenSize.getHeight();
    	    Rectangle vr = getViewRect();
    	    Point p = getLocationOnScreen();
    	    int xpm = e.getX();
    	    int ypm = e.getY();
    	    if (vr.getY() == 1.0) {
    	    	ypm += 18;
	    	}
    	    if (vr.width - botCalLenght < xpm && xpm < vr.width && vr.height+2 < ypm && ypm < vr.height+18)
    	    {
               md = new MicroDialog();
               if (!getValue().isEmpty()) {
                	// java.util.Calendar months are 0-based. Masks without a day use day 1.
                	Calendar c = Calendar.getInstance();
                	c.set(getYear(), getMonth()-1, getDay());
                	cal = new JCalendar(c);
                } else
                   	cal = new JCalendar();
               cal.getDayChooser().addPropertyChangeListener("day", this);
               // The dialog opens below when 270 pixels fit under the field, otherwise above.
               if (p.getY() + 270 < screenHeight)
            	   md.setBounds((int)p.getX(),(int)p.getY() + 2*vr.height + 1,200,200);
               else
            	   md.setBounds((int)p.getX(),(int)p.getY() - (200 - vr.height),200,200);
    		   md.setLayout(new BorderLayout());
    		   md.add(cal,BorderLayout.CENTER);	// Aggiungo calendario al dialog
    		   JPanel bPan = new JPanel(new BorderLayout());
    		   md.add(bPan,BorderLayout.SOUTH);
    		   // Aggiungo i bottoni OK, Annulla
    		   bPan.add(new JButton("OK") {
    			   	private static final long serialVersionUID = -7957821103904753206L;
					{ addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
		    				// Recupero i dati dal calendario
							impostaData();
							md.setVisible(false);
							md.dispose();
							md = null;
		    			}
		    		});}
    		   }, BorderLayout.CENTER);
    		   bPan.add(new JButton("Annulla") {
    			   	private static final long serialVersionUID = -7957821103904753206L;
					{ addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							md.setVisible(false);
							md.dispose();
							md = null;
		    			}
		    		});}
    		   }, BorderLayout.EAST);

   	    	   // The dialog is modal, so this blocks until OK, Annulla or a day pick disposes it.
   	    	   md.setVisible(true);
    	   }
        }
      }
	
	  /**
     * Modal undecorated dialog hosting the calendar
     */
	public class MicroDialog extends JDialog {
		private static final long serialVersionUID = 6122130288214809666L;

    	public MicroDialog() {
        	this.setModal(true);
    		this.setUndecorated(true);
        }
    }
	
    protected void impostaData()
   	{
    	String data = "";
   		if (isFullDate())
   			data = new StringBuilder().append(fillZero(cal.getDayChooser().getDay(),2)).
   				append(fillZero(cal.getMonthChooser().getMonth()+1,2)).
   				append(fillZero(cal.getYearChooser().getYear(),4)).toString();
   		else if (hasYear())
   			data = new StringBuilder().append(fillZero(cal.getMonthChooser().getMonth()+1,2)).
   				append(fillZero(cal.getYearChooser().getYear(),4)).toString();
   		else
   			data = new StringBuilder().append(hasDay() ? fillZero(cal.getDayChooser().getDay(),2) : "").
   				append(fillZero(cal.getMonthChooser().getMonth()+1,2)).toString();
    	setValue(data);
   	}
    
	/** For internal use only. **/
	public void mouseEntered(MouseEvent e) {}

	/** For internal use only. **/
	public void mouseExited(MouseEvent e) {}

	/** For internal use only. **/
	public void mousePressed(MouseEvent e) {
		// The click counts only if the field already has focus. The slot is the last one whose
		// left edge lies before the click; a focusing click puts the caret at 0.
		int mousePos = e.getX() - getInsets().left + 1;
		int lastPos = 0;
		// UpdateCaretPosition
		if (hasFocus())
			while (lastPos < charPos.length && mousePos > charPos[lastPos])
				lastPos++;
		requestFocus();
		setCaretPosition(Math.max(0, lastPos - 1));
	}

	/** For internal use only. **/
	public void mouseReleased(MouseEvent e) {}

	/** For internal use only. **/
	public void paint(Graphics g) {
		super.paint(g);
		Rectangle oldClip = g.getClipBounds();
		Rectangle vr = getViewRect();
		int scrollOffset = 0;
		// When the caret slot passes the right edge, the view scrolls left by the overflow.
		// charPos[1] serves as the width of one slot.
		if (charPos[caretPos] + charPos[1] > getViewRect().width && hasFocus())
			scrollOffset = (charPos[caretPos] + charPos[1]) - getViewRect().width;
		g.translate(vr.x - scrollOffset, vr.y); // Keeping actual scrolling
												// offset...
		Rectangle viewClip = new Rectangle(vr.x - getInsets().left + scrollOffset, vr.y
				- getInsets().top, vr.width, vr.height);
		g.setClip(g.getClipBounds().intersection(viewClip));
		g.setFont(getFont());
		FontMetrics fm = getFontMetrics(getFont());
		Point brush = new Point(0, fm.getAscent());
		// Painting background
		g.setColor(getVisibleBackground());
		g.fillRoundRect(0, 0,vr.width + scrollOffset - botCalLenght, vr.height, 10, 10);
        // Cornice
  		g.setColor(ConstColor.formFace);
  		g.fillRect(vr.width + scrollOffset - botCalLenght,0,botCalLenght,vr.height);
  		g.setColor(getVisibleForeground());
  		// draw calendar icon
 	   	Image picture = new ImageIcon(UIFactory.loadGenericIcon("JCalendarColor16.gif")).getImage();
 	   	g.drawImage(picture,vr.width + scrollOffset - botCalLenght + 1,0, this);
		int from = 0;
		int to = 2;
		// Painting first DD
		if (hasDay()) {
			paintSubValue(g, from, to, brush, fm, false);
			from = to;
			to += 2;
		}
		// Paint MM
		paintSubValue(g, from, to, brush, fm, !hasYear());
		// Paint YYYY
		if (hasYear()) {
			from = to;
			to = value.length;
			paintSubValue(g, from, to, brush, fm, true);
		}
		// I can paint also a dashed rect if a date has been copied.
		if (dateInClipboard) {
			// XOR mode lets a second call of drawDashedRect remove the frame. setPaintMode must
			// follow, or later drawing would also be XORed.
			g.setXORMode(getBackground());
			drawDashedRect(g, 0, 0,vr.width + scrollOffset, vr.height);
			g.setPaintMode();
		}
		g.setClip(oldClip);
	}

	public void paintSeparator(Graphics g, Point brush) {
		g.drawString("/", brush.x + 4, brush.y);
	}

	/** For internal use only. **/
	protected void paintSubValue(Graphics g, int from, int to, Point p, FontMetrics fm,
			boolean isLast) {
		for (int i = 0; i < (to - from); i++) {
			p.x = charPos[from + i];
			if ((from + i) == caretPos && hasFocus()) {
				g.setColor(selectionBackground);
				g.fillRect(charPos[caretPos], 0, charPos[1] - 5, fm.getHeight());
				g.setColor(selectionForeground);
				g.drawChars(value, from + i, 1, p.x, p.y);
				g.setColor(getVisibleForeground());
			} else
				g.drawChars(value, from + i, 1, p.x, p.y);
		}
		if (!isLast) {
			// p is shared across calls, so the separator lands one slot past the field's last
			// character.
			p.x += charPos[1];
			paintSeparator(g, p);
			g.setColor(getVisibleForeground());
		}
	}

	/** Remove a given event listener. **/
	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	/** For internal use only. **/
	protected void resetBounds() {
		Insets ins = getInsets();
		FontMetrics fm = getFontMetrics(getFont());
		int aCharWidth = fm.charWidth('0');
		// Width counts one separator, or two for full dates, plus the left inset only.
		prefSize = new Dimension(aCharWidth * value.length
				+ sepWidth * (isFullDate() ? 2 : 1) + ins.left,
				fm.getHeight() + ins.top + ins.bottom);
		// Set xpos for blank-empty character
		int adv = 4;
		// Left x of each character slot. With charWidth 7 and sepWidth 12, a full date gives
		// 4,11,30,37,56,63,70,77; a separator gap opens before index 2 and, for full dates only,
		// before 4.
		charPos = new int[value.length];
		charPos[0] = 4;
		for (int i = 1; i < value.length; i++) {
			if (i == 2 || (isFullDate() && i == 4))
				adv += sepWidth;
			adv = adv + aCharWidth;
			charPos[i] = adv;
		}
	}

	/** Set to a blank value. **/
	public void setBlankValue() {
		clearValue();
		fireStateChanged();
	}

	/** Set the current selected position with the input value. **/
	public boolean setCaretPosition(int newPosition) {
		// Valid range is 0 to value.length - 1; other positions change nothing and return false.
		if (newPosition >= 0 && newPosition < value.length) {
			caretPos = newPosition;
			repaint(getViewRect());
			return true;
		}
		return false;
	}

	/** Set the foreground color used in case of disabled status. **/
	public void setDisabledForeground(Color newForeground) {
		disabledForeground = newForeground;
	}

	/** For internal use only. **/
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		setRequestFocusEnabled(flag);
		repaint();
	}

	/** For internal use only. **/
	public void setFont(Font newFont) {
		super.setFont(newFont);
		resetBounds();
	}

	/**
	 * Define the color to fill the selection background.
	 */
	public void setSelectionBackground(Color newValue) {
		selectionBackground = newValue;
	}

	/**
	 * Define the color to paint the selection foreground.
	 */
	public void setSelectionForeground(Color newValue) {
		selectionForeground = newValue;
	}

	/** Define the separator width. **/
	public void setSeparatorWidth(int gap) {
		sepWidth = gap;
	}

	/** Set the value. **/
	public void setValue(String value) {
		this.setValue(value, true);
	}

	/**
	 * Settings the overall value. This method take no matter for the length of the input String
	 */
	public void setValue(String svalue, boolean repaint) {
		clearValue();
		// The caret is moved before each update, so it ends on the last character fed in.
		for (int i = 0; i < value.length && i < svalue.length(); i++) {
			setCaretPosition(i);
			updateValueAt(i, svalue.charAt(i));
		}
		fireStateChanged();
		if (repaint)
			repaint();
	}

	/** For internal use only. Update the value. **/
	private boolean updateValueAt(int pos, char newChar) {
		boolean flag = false;
		int tempDay = day;
		int tempMonth = month;
		int tempYear = year;
		char[] tempValue = new char[value.length];
		System.arraycopy(value, 0, tempValue, 0, value.length);
		tempValue[pos] = newChar;
		try {
			int cursor = 0;
			// parsing day
			if (hasDay()) {
				String sday = new String(tempValue, cursor, 2).trim();
				tempDay = (sday.length() == 0 ? 0 : Integer.parseInt(sday));
				cursor += 2;
			}

			// parsing month
			String smonth = new String(tempValue, cursor, 2).trim();
			tempMonth = (smonth.length() == 0 ? 0 : Integer.parseInt(smonth));

			// parsing year
			if (hasYear()) {
				cursor += 2;
				String syear = new String(tempValue, cursor, 4).trim();
				// A year with an inner blank is still being typed and counts as 0.
				tempYear = (syear.length() == 0 || syear.indexOf(" ") != -1 ? 0
						: Integer.parseInt(syear));
			}
		} catch (Exception ex) {
			return false;
		}

		// Computing the max number of days for a month
			int maxday = tempMonth > 0 && tempMonth <= 12 ? monthLength(tempMonth-1, (tempYear > 999 ? tempYear : 0)) : 31;
		// Verifying that the day fits in the month
		boolean dayOK4Month = (tempDay <= maxday ? true : false);
		// Verifying if the position is the first digit of the month
		boolean evenPos = hasDay() ? (pos == 2) : (pos == 0);
		// Verifying if the updated value is a valid month and day
		flag = tempMonth <= 12 && dayOK4Month;
		// A day that no longer fits after its first digit changes is still accepted. The second
		// day digit is then blanked, so typing 3 over "15" leaves "3 ".
		if (!flag && hasDay() && pos == 0) {
			flag = true;
			updateValues(tempDay, tempMonth, tempYear, tempValue);
			updateValueAt(pos + 1, ' ');
		} else if (!flag && dayOK4Month && evenPos) {
			if (tempDay <= monthLength(tempMonth/10 - 1, tempYear)) {
				flag = true;
				updateValues(tempDay, tempMonth, tempYear, tempValue);
				updateValueAt(pos + 1, ' ');
			} else
				getToolkit().beep();
		} else if (flag)
			updateValues(tempDay, tempMonth, tempYear, tempValue);
		else
			getToolkit().beep();
		return flag;
	}

	private void updateValues(int tempDay, int tempMonth, int tempYear, char[] tempValue) {
		this.day = tempDay;
		this.month = tempMonth;
		this.year = tempYear;
		this.value = tempValue;
	}

	/** The current mask type. **/
	protected byte valueMask;

	/** For internal use only. **/
	protected transient ChangeEvent changeEvent = null;
	
	/** Manage all change of state (in practice, day choice)
	 *
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
    	// Picking a day applies the date and closes the dialog, as OK does; md must be open.
    	if (evt.getPropertyName().equals("day")) {
    		// Recupero i dati dal calendario
			impostaData();
			md.setVisible(false);
			md.dispose();
			md = null;
    	}
	}
	/** Return Day value **/
	public int getDay()
	{
    	// The parts come from the values parsed while typing, so blanks of a date still being typed
    	// do not matter.
    	if (!getValue().isEmpty())
    		if (hasDay())
    			return day;
			else
    			return 1;
    	else
    		return -1;
	}
	
	/** Return Month value **/
	public int getMonth()
	{
    	if (!getValue().isEmpty())
    		return month;
    	else
    		return -1;
	}
	
	/** Return Year value **/
	public int getYear()
	{
    	// Without year digits in the mask this is the preset year (0 if none was given).
    	if (!getValue().isEmpty())
    		return year;
    	else
    		return -1;
	}

}
