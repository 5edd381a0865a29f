package zallavo.IDAC.swingset;

import java.awt.Font;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Bordo con titolo dei pannelli di scelta (CheckPanel, RadioPanel); il bordo interno e il colore
 * del titolo li impostano i pannelli.
 */
public class TitledBorderComponent extends TitledBorder {

	private static final long serialVersionUID = -2083937113592960416L;

	public TitledBorderComponent(Border border, String title, int titleJustification, int titlePosition, Font titleFont) {
		super(border, title, titleJustification, titlePosition, titleFont);
	}
}
