/*
 * Builds a combo input the same way UIComboRisorse1 does, from the code, descr, values and labPos
 * properties. The difference is that the entries come from creaDescrizioniConCodice, with the
 * ordering fixed at 1 rather than taken from an overridable method.
 */
package zallavo.IDAC.gui.widgets.combo;

import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.swingset.ComboInput;

import it.zallavo.entrate.sco.common.v3.UtilizzaRisorsa;

import java.awt.Component;

public class UIComboRisorseCode extends UIComboInput {

	public Component createImplementation() throws Exception {
		String code   = getPropertyAsString("code");
		String descr  = getPropertyAsString("descr");
		String values = getPropertyAsString("values");
		
		char labPos    = getPropertyAsChar("labPos");
		
		if(descr.length()==1 && descr.charAt(0)==' ')
			descr = "";
		
		int ordinamento = 1;
		UtilizzaRisorsa ur = new UtilizzaRisorsa(values);
		String[] descrizioni = creaDescrizioniConCodice(ur, ordinamento);
		// Element 1 and element 0 of the array go to ComboInput in that order, as in
		// UIComboRisorse1.
		cmb = new ComboInput(code, descr, descrizioni[1], descrizioni[0], labPos);
		
		return cmb;
	}

}
