/*
 * Same combo as UIComboRisorse1, but asks creaDescrizioniValori for ordering 2.
 */
package zallavo.IDAC.gui.widgets.combo;

public class UIComboRisorse2 extends UIComboRisorse1 {

	protected int getOrdinamento() {
		return 2;
	}

}
