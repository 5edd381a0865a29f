/*
 * Builds a ComboInput from a numeric range in values, where each generated number serves as both
 * label and value.
 */
package zallavo.IDAC.gui.widgets.combo;

import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.swingset.ComboInput;

import java.awt.Component;

public class UIComboRange extends UIComboInput{

    @Override
    public Component createImplementation() throws Exception {
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		String values = getPropertyAsString("values");

		char labPos = getPropertyAsChar("labPos");

		if (descr.length()==1 && descr.charAt(0)==' ')
			descr = "";

		// Both returned strings start with a space and add "*" plus each number, so they are
		// identical.
		String[] descrizioni = createRange(values);

		this.cmb = new ComboInput(code, descr, descrizioni[0], descrizioni[1], labPos);
		return this.cmb;
	}

}
