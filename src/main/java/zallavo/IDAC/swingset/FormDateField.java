package zallavo.IDAC.swingset;

import zallavo.IDAC.gui.LightBorder;
import zallavo.IDAC.struct.DataField;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Data di una form. fieldsGMAtoShow sceglie le parti digitate (G giorno, M mese, A anno: "GMA"
 * DDMMYYYY, "MA" MMYYYY, "GM" DDMM, "M" MM); un anno fisso di 4 cifre in fixedAnno non si digita
 * e viene aggiunto al valore, così "GM" con anno fisso dà ancora DDMMYYYY. Una data con l'anno
 * fuori da annoMin..annoMax (0 = nessun limite) si svuota all'uscita dal campo. noBorder toglie il
 * bordo in rilievo lasciando il margine di 1 pixel su cui DateField trova l'icona del calendario.
 */
public class FormDateField extends DateField implements DataField {

	private static final long serialVersionUID = -7200553934931294549L;

	private final int annoMin;
	private final int annoMax;
	private boolean confirmed = false;

	public FormDateField(String code, String descr, int annoMin, int annoMax, String fieldsGMAtoShow,
			String fixedAnno, boolean noBorder) {
		super(maschera(fieldsGMAtoShow, fixedAnno));
		setName(code);
		this.annoMin = annoMin;
		this.annoMax = annoMax;
		if (annoFisso(fixedAnno) > 0) {
			year = annoFisso(fixedAnno);
			includeYear(true);
		}
		setFont(SwingSet.getCurrentSetManager().getFormFont());
		setBackground(SwingSet.getCurrentSetManager().getFieldBackground());
		Border bordo = noBorder ? BorderFactory.createEmptyBorder(1, 1, 1, 1) : new LightBorder(false);
		setBorder(descr.length() > 0
				? BorderFactory.createCompoundBorder(new LabelBorder(descr, Color.black, this, true), bordo)
				: bordo);
	}

	private static int annoFisso(String fixedAnno) {
		return fixedAnno != null && fixedAnno.trim().matches("[0-9]{4}") ? Integer.parseInt(fixedAnno.trim()) : 0;
	}

	private static byte maschera(String gma, String fixedAnno) {
		boolean anno = gma.indexOf('A') >= 0 && annoFisso(fixedAnno) == 0;
		return (byte) ((gma.indexOf('G') >= 0 ? DD : 0) | (anno ? YYYY : 0));
	}

	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		if (hasYear() && year > 0 && ((annoMin > 0 && year < annoMin) || (annoMax > 0 && year > annoMax))) {
			Toolkit.getDefaultToolkit().beep();
			setBlankValue();
		}
	}

	/** Il valore con le parti completate a due o quattro cifre, "" se vuoto. */
	public String getValore() {
		formatValue();
		return getValue();
	}

	public void setValore(String valore) {
		setValue(valore);
	}

	public boolean isNumeric() {
		return false;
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
