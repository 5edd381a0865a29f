package zallavo.IDAC.swingset;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * UI della barra strumenti: la barra resta fissa e i bottoni (LightButton) disegnano da sé il
 * riquadro al passaggio del mouse, quindi i loro bordi non vengono sostituiti.
 */
public class CustomToolBarUI extends BasicToolBarUI {

	public void installUI(JComponent c) {
		super.installUI(c);
		toolBar.setFloatable(false);
	}

	protected void setBorderToRollover(Component c) {
	}

	protected void setBorderToNonRollover(Component c) {
	}

	protected void setBorderToNormal(Component c) {
	}
}
