package zallavo.IDAC.swingset;

import zallavo.IDAC.struct.DataField;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextArea;

/**
 * Area di testo libero di una form, che va a capo tra le parole; il nome del componente è il
 * codice del campo.
 */
public class InputArea extends JTextArea implements DataField, FocusListener {

	private static final long serialVersionUID = 1393883006460686474L;

	private boolean confirmed = false;

	public InputArea() {
		SetManager cset = SwingSet.getCurrentSetManager();
		setRows(3);
		setLineWrap(true);
		setWrapStyleWord(true);
		setFont(cset.getFormFont());
		setBorder(cset.getFieldBorder());
		setBackground(cset.getFieldBackground());
		// Il Controller risale al campo modificato da questa proprietà del documento.
		getDocument().putProperty("sourceField", this);
		addFocusListener(this);
	}

	public void focusGained(FocusEvent e) {
		if (isEditable())
			setBackground(SwingSet.getCurrentSetManager().getFieldHighlight());
	}

	public void focusLost(FocusEvent e) {
		if (isEditable())
			setBackground(SwingSet.getCurrentSetManager().getFieldBackground());
	}

	public String getValore() {
		return getText();
	}

	public void setValore(String valore) {
		setText(valore);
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
