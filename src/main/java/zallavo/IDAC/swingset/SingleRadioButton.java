package zallavo.IDAC.swingset;

import zallavo.IDAC.struct.DataField;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

/**
 * Bottone radio di un gruppo i cui bottoni hanno tutti lo stesso codice di campo. Il capogruppo
 * (il primo dopo NewRadioGroup) porta il valore del gruppo, cioè quello del bottone scelto o ""; gli
 * altri restituiscono lo stesso valore, così dataOut, che li scrive tutti sullo stesso campo, non
 * lo sovrascrive mai con un altro. setValore su uno qualunque sceglie il bottone con quel valore o
 * svuota il gruppo. Senza gruppo il bottone vale il suo valore se scelto.
 */
public class SingleRadioButton extends JRadioButton implements DataField {

	private static final long serialVersionUID = 7447213532829213585L;

	private final String value;
	private ToggleButtonGroup group;
	private boolean groupLeader = false;
	private boolean confirmed = false;

	public SingleRadioButton(String code, String label, String value) {
		super(label);
		setName(code);
		this.value = value;
		setOpaque(false);
		setFont(SwingSet.getCurrentSetManager().getFormFont());
	}

	public void setButtonGroup(ToggleButtonGroup group) {
		this.group = group;
		if (group != null)
			group.add(this);
	}

	public void setGroupLeader(boolean leader) {
		groupLeader = leader;
	}

	public String getValore() {
		if (group == null)
			return isSelected() ? value : "";
		for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
			AbstractButton b = e.nextElement();
			if (b.isSelected() && b instanceof SingleRadioButton)
				return ((SingleRadioButton) b).value;
		}
		return "";
	}

	public void setValore(String valore) {
		if (group == null) {
			setSelected(value.equals(valore));
			return;
		}
		for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
			AbstractButton b = e.nextElement();
			if (b instanceof SingleRadioButton && ((SingleRadioButton) b).value.equals(valore)) {
				b.setSelected(true);
				return;
			}
		}
		group.clearSelection();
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
