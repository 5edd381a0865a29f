package zallavo.IDAC.swingset;

import zallavo.IDAC.gui.LightBorder;
import zallavo.IDAC.struct.DataField;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Campo di testo di una form con la sua etichetta. Il formato filtra la digitazione: "A" testo
 * libero, "N" sole cifre, "I" intero con segno, "X&lt;regexp&gt;" testo e "Y&lt;regexp&gt;" numero
 * che devono poter ancora diventare un'occorrenza dell'espressione (come le costruisce
 * FormViewer.caricaRegExp). Il testo digitato passa in maiuscolo salvo setUppercase(false), non
 * supera maxLength e, se indicati, usa solo i caratteri ammessi. setValore scrive il valore
 * memorizzato così com'è, senza filtri.
 */
public class FilterInputField extends JTextField implements DataField, FocusListener {

	private static final long serialVersionUID = -4613017915720406519L;

	private final String format;
	private Pattern pattern;
	private final int maxLength;
	private final String allowedChars;
	private boolean uppercase;
	private boolean acceptZero = false;
	private boolean confirmed = false;
	private boolean filtering = true;
	private LabelBorder label;

	/** Filtro di ogni modifica del documento: rifiuta con un beep il testo che il formato non ammette. */
	private class Filtro extends DocumentFilter {
		public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
			replace(fb, offset, 0, s, a);
		}

		public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
			if (s == null)
				s = "";
			if (filtering) {
				if (uppercase)
					s = s.toUpperCase();
				int len = fb.getDocument().getLength();
				String nuovo = fb.getDocument().getText(0, offset) + s
						+ fb.getDocument().getText(offset + length, len - offset - length);
				if (!accetta(nuovo, s)) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
			fb.replace(offset, length, s, a);
		}
	}

	public FilterInputField(String code, String descr, String format, char labelPos, int maxLength) {
		this(code, descr, format, labelPos, maxLength, null, null);
	}

	public FilterInputField(String code, String descr, String format, char labelPos, int maxLength, Color bgColor) {
		this(code, descr, format, labelPos, maxLength, bgColor, null);
	}

	public FilterInputField(String code, String descr, String format, char labelPos, int maxLength, boolean acceptZero) {
		this(code, descr, format, labelPos, maxLength, null, null);
		this.acceptZero = acceptZero;
	}

	/**
	 * @param bgColor sfondo dell'etichetta e del bordo, null per quello del contenitore
	 * @param allowedChars caratteri ammessi, null per tutti; se comprende minuscole il testo non
	 * passa in maiuscolo
	 */
	public FilterInputField(String code, String descr, String format, char labelPos, int maxLength, Color bgColor,
			String allowedChars) {
		setName(code);
		this.format = format == null ? "A" : format;
		// Le espressioni dei controlli del modello arrivano con le entità XML delle virgolette.
		if (this.format.length() > 1 && (this.format.charAt(0) == 'X' || this.format.charAt(0) == 'Y'))
			pattern = Pattern.compile(this.format.substring(1).replace("&quot;", "\"").replace("&amp;", "&"));
		this.maxLength = maxLength;
		this.allowedChars = allowedChars;
		uppercase = allowedChars == null || allowedChars.equals(allowedChars.toUpperCase());
		SetManager cset = SwingSet.getCurrentSetManager();
		setFont(cset.getFormFont());
		Border fieldBorder = bgColor == null ? cset.getFieldBorder() : BorderFactory.createCompoundBorder(
				new LightBorder(false, bgColor), BorderFactory.createEmptyBorder(1, 2, 1, 2));
		if (descr != null && descr.length() > 0) {
			label = new LabelBorder(descr, Color.black, this, labelPos == 'L', bgColor);
			setBorder(BorderFactory.createCompoundBorder(label, fieldBorder));
		} else
			setBorder(fieldBorder);
		if (isNumeric())
			setHorizontalAlignment(RIGHT);
		setBackground(cset.getFieldBackground());
		((AbstractDocument) getDocument()).setDocumentFilter(new Filtro());
		// Il Controller risale al campo modificato da questa proprietà del documento.
		getDocument().putProperty("sourceField", this);
		addFocusListener(this);
	}

	/** Regole del formato sul testo che risulterebbe dalla modifica. */
	private boolean accetta(String testo, String inserito) {
		if (maxLength > 0 && testo.length() > maxLength)
			return false;
		if (allowedChars != null)
			for (int i = 0; i < inserito.length(); i++)
				if (allowedChars.indexOf(inserito.charAt(i)) < 0)
					return false;
		if (testo.length() == 0)
			return true;
		if (format.equals("N"))
			return testo.matches("[0-9]*");
		if (format.equals("I"))
			return testo.matches("-?[0-9]*");
		if (pattern != null) {
			// Un testo ancora incompleto va bene se la ricerca ne ha raggiunto la fine.
			Matcher m = pattern.matcher(testo);
			return m.matches() || m.hitEnd();
		}
		return true;
	}

	public LabelBorder getLabel() {
		return label;
	}

	public void setUppercase(boolean uppercase) {
		this.uppercase = uppercase;
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		SetManager cset = SwingSet.getCurrentSetManager();
		setBackground(b ? cset.getFieldBackground() : cset.getFormFace());
	}

	public void focusGained(FocusEvent e) {
		if (isEnabled() && isEditable())
			setBackground(SwingSet.getCurrentSetManager().getFieldHighlight());
	}

	public void focusLost(FocusEvent e) {
		if (isEnabled())
			setBackground(SwingSet.getCurrentSetManager().getFieldBackground());
	}

	public String getValore() {
		return getText();
	}

	public void setValore(String valore) {
		filtering = false;
		setText(valore);
		filtering = true;
	}

	/** Numerici i formati "N", "I" e le espressioni "Y". */
	public boolean isNumeric() {
		return format.equals("N") || format.equals("I") || format.startsWith("Y");
	}

	public boolean isValueConfirmed() {
		return confirmed;
	}

	public void setValueConfirmed(boolean valueConfirmed) {
		confirmed = valueConfirmed;
		repaint();
	}

	public boolean isAcceptZero() {
		return acceptZero;
	}
}
