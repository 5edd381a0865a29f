package zallavo.IDAC.swingset;

import zallavo.IDAC.gui.ConstColor;
import zallavo.IDAC.struct.DataField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Campo di sola uscita: mostra il valore ricevuto con setValore e lo restituisce con getValore,
 * così dataIn e dataOut lo trattano come gli altri campi. Formato 'N' o 'I' numerico, allineato a
 * destra; ogni altro a sinistra. Calcolato (predefinito) vuol dire che il valore viene dai calcoli
 * del modello e non conta come contenuto della form.
 */
public class OutputField extends JComponent implements DataField {

	private static final long serialVersionUID = 2238893626766069361L;

	private String valore = "";
	private final char format;
	private boolean calcolato = true;
	private boolean confirmed = false;

	public OutputField(String code, String descr, char format, char labelPos) {
		setName(code);
		this.format = format;
		SetManager cset = SwingSet.getCurrentSetManager();
		setFont(cset.getFormFont());
		setForeground(Color.black);
		setBackground(ConstColor.sfondoEuroOutput);
		if (descr.length() > 0)
			setBorder(BorderFactory.createCompoundBorder(
					new LabelBorder(descr, Color.black, this, labelPos == 'L'), cset.getFieldBorder()));
		else
			setBorder(cset.getFieldBorder());
	}

	public boolean isCalcolato() {
		return calcolato;
	}

	public void setCalcolato(boolean calcolato) {
		this.calcolato = calcolato;
	}

	public Dimension getPreferredSize() {
		Insets ins = getInsets();
		return new Dimension(getFontMetrics(getFont()).stringWidth(valore) + ins.left + ins.right + 4,
				getFontMetrics(getFont()).getHeight() + ins.top + ins.bottom);
	}

	protected void paintComponent(Graphics g) {
		Insets ins = getInsets();
		int w = getWidth() - ins.left - ins.right;
		g.setColor(getBackground());
		g.fillRect(ins.left, ins.top, w, getHeight() - ins.top - ins.bottom);
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		g.setColor(getForeground());
		int x = isNumeric() ? ins.left + w - fm.stringWidth(valore) - 2 : ins.left + 2;
		g.drawString(valore, x, ins.top + fm.getAscent());
	}

	public String getValore() {
		return valore;
	}

	public void setValore(String valore) {
		this.valore = valore == null ? "" : valore;
		repaint();
	}

	public boolean isNumeric() {
		return format == 'N' || format == 'I';
	}

	public boolean isValueConfirmed() {
		return confirmed;
	}

	public void setValueConfirmed(boolean valueConfirmed) {
		confirmed = valueConfirmed;
	}

	public boolean isAcceptZero() {
		return false;
	}
}
