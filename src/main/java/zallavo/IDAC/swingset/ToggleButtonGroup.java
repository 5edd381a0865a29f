package zallavo.IDAC.swingset;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
 * Gruppo di bottoni a scelta singola in cui un nuovo clic sul bottone scelto lo deseleziona,
 * così il gruppo può tornare senza scelta (campo vuoto).
 */
public class ToggleButtonGroup extends ButtonGroup {

	private static final long serialVersionUID = -3405062302522233711L;

	public void setSelected(ButtonModel m, boolean b) {
		if (!b && isSelected(m))
			clearSelection();
		else
			super.setSelected(m, b);
	}
}
