package zallavo.IDAC.swingset;

import zallavo.IDAC.gui.LightBorder;
import zallavo.IDAC.struct.DataField;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemListener;
import java.util.regex.Pattern;

import javax.swing.JRadioButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Pannello di bottoni radio a scelta singola: etichette e valori sono stringhe separate da "*",
 * il valore del pannello è quello del bottone scelto, "" se nessuno (un nuovo clic sul bottone
 * scelto lo deseleziona). Allineamento 'V' in colonna, ogni altro in riga.
 */
public class RadioPanel extends JPanel implements DataField {

	private static final long serialVersionUID = -6250829066587771150L;

	private final JRadioButton[] buttons;
	private final String[] values;
	private final ToggleButtonGroup group = new ToggleButtonGroup();
	private boolean numeric = false;
	private boolean confirmed = false;

	public RadioPanel(String code, String descr, String labels, String values, char align) {
		setName(code);
		SetManager cset = SwingSet.getCurrentSetManager();
		String[] etichette = restituisciArray(labels, "*");
		this.values = restituisciArray(values, "*");
		buttons = new JRadioButton[etichette.length];
		setLayout(align == 'V' ? new GridLayout(buttons.length, 1, 0, 0) : new GridLayout(1, buttons.length, 0, 0));
		setBackground(cset.getFormFace());
		for (int i = 0; i < buttons.length; i++) {
			// I bottoni sono figli diretti del pannello: il Controller risale al pannello dal
			// bottone che ha generato l'evento.
			buttons[i] = new JRadioButton(etichette[i].trim().length() == 0 ? "" : etichette[i]);
			buttons[i].setOpaque(false);
			group.add(buttons[i]);
			add(buttons[i]);
		}
		setFont(cset.getFormFont());
		if (descr.length() > 0) {
			TitledBorderComponent tb = new TitledBorderComponent(null, descr, TitledBorder.LEFT, TitledBorder.TOP, getFont());
			tb.setTitleColor(Color.black);
			tb.setBorder(new LightBorder());
			setBorder(tb);
		}
	}

	/** Divide s sul separatore; i pezzi vuoti interni restano, quelli finali no. */
	public static String[] restituisciArray(String s, String separator) {
		return s.split(Pattern.quote(separator));
	}

	public void setItemListener(ItemListener l) {
		for (JRadioButton b : buttons)
			b.addItemListener(l);
	}

	public void setNumeric(boolean numeric) {
		this.numeric = numeric;
	}

	public void setFont(Font font) {
		super.setFont(font);
		if (buttons != null)
			for (JRadioButton b : buttons)
				b.setFont(font);
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		for (JRadioButton rb : buttons)
			rb.setEnabled(b);
	}

	public void requestFocus() {
		if (buttons.length > 0)
			buttons[0].requestFocus();
	}

	public String getValore() {
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].isSelected())
				return values[i];
		return "";
	}

	/** Sceglie il bottone con quel valore; un valore che nessuno ha svuota la scelta. */
	public void setValore(String valore) {
		for (int i = 0; i < buttons.length; i++)
			if (values[i].equals(valore)) {
				buttons[i].setSelected(true);
				return;
			}
		group.clearSelection();
	}

	public boolean isNumeric() {
		return numeric;
	}

	public boolean isValueConfirmed() {
		return confirmed;
	}

	public void setValueConfirmed(boolean valueConfirmed) {
		confirmed = valueConfirmed;
		repaint();
	}

	public boolean isAcceptZero() {
		return false;
	}
}
