/*
 * Types an amount in lire into the euro converter and fires a key release. It then expects the
 * euro text both in the dialog's output field and on the system clipboard.
 */
package zallavo.IDAC.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Euroconvertitore: le lire digitate danno gli euro, copiati negli appunti per Ctrl-V. */
class EuroCalcDialogTest {

	@TempDir
	Path dir;

	@AfterEach
	void chiudi() throws Exception {
		MainWinProva.chiudiFinestre();
	}

	@Test
	void leLireDigitateDannoGliEuroNegliAppunti() throws Exception {
		MainWinProva.avvia(dir, "http://127.0.0.1:1/");
		EuroCalcDialog[] d = new EuroCalcDialog[1];
		// A table of cases, each holding the typed lire text and the expected euro text; the
		// dialog is built once and reused for all of them.
		for (String[] caso : new String[][] { { "100000", "52" } }) {
			SwingUtilities.invokeAndWait(() -> {
				if (d[0] == null) {
					d[0] = new EuroCalcDialog();
					d[0].setVisible(true);
				}
				d[0].lire.setText(caso[0]);
				// keyReleased is called directly with a digit key, as typing would do.
				d[0].keyReleased(new KeyEvent(d[0].lire, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
			});
			assertEquals(caso[1], d[0].euro.getValore());
			// The same text must be on the system clipboard, ready for Ctrl-V.
			assertEquals(caso[1], Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		}
	}
}
