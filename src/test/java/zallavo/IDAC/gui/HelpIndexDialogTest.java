/*
 * Tests the instructions index dialog against a local site. SitoLocale serves a folder whose
 * lista.txt lists PDF files, and the dialog turns each file name into a list entry. Apri passes
 * the chosen file to executeCommandWeb, which MainWinProva records in aperti. The last case points
 * App.WEB_RESOURCES at a site that is off. It expects the message about the internet connection
 * and no file name.
 */
package zallavo.IDAC.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.SitoLocale;

/** Indice delle istruzioni letto da lista.txt del sito (stubs/help-site servito su 127.0.0.1). */
class HelpIndexDialogTest {

	@TempDir
	Path dir;

	@AfterEach
	void chiudi() throws Exception {
		MainWinProva.chiudiFinestre();
	}

	/**
	 * Copies the list entries in order, for comparison with an expected list.
	 */
	private static List<String> voci(HelpIndexDialog d) {
		ListModel<?> m = d.getList().getModel();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < m.getSize(); i++)
			l.add((String) m.getElementAt(i));
		return l;
	}

	@Test
	void elencaLeIstruzioniEApriApreIlPdfDelSito() throws Exception {
		// try-with-resources closes the local site at the end of the block.
		try (SitoLocale sito = new SitoLocale(Path.of("stubs/help-site"))) {
			MainWinProva mw = MainWinProva.avvia(dir, sito.url);
			HelpIndexDialog[] d = new HelpIndexDialog[1];
			SwingUtilities.invokeAndWait(() -> d[0] = new HelpIndexDialog(mw, HelpIndexDialog.OPEN_DIALOG, App.PATH));
			assertEquals(List.of("note generali", "istruzioni quadri CER26"), voci(d[0]));

			SwingUtilities.invokeAndWait(() -> {
				d[0].getList().setSelectedIndex(0);
				d[0].actionPerformed(new ActionEvent(d[0], 0, "Apri"));
			});
			// Waits for the first recorded opening. The record holds only the file name after
			// "web:", without the site address.
			String aperto = MainWinProva.attendi(() -> mw.aperti.isEmpty() ? null : mw.aperti.get(0));
			assertEquals("web:note_generali.pdf", aperto);
		}
	}

	@Test
	void nomiDiQuadroESitoIrraggiungibile() throws Exception {
		Path sitoProva = Files.createDirectories(dir.resolve("sito"));
		Files.writeString(sitoProva.resolve("lista.txt"), "RA.pdf\nVLsez1.pdf\nguida_rapida.pdf\n");
		MainWinProva mw;
		try (SitoLocale sito = new SitoLocale(sitoProva)) {
			mw = MainWinProva.avvia(dir, sito.url);
			HelpIndexDialog[] d = new HelpIndexDialog[1];
			SwingUtilities.invokeAndWait(() -> d[0] = new HelpIndexDialog(mw, HelpIndexDialog.OPEN_DIALOG, App.PATH));
			// The extension is dropped. RA.pdf and VLsez1.pdf get the "Quadro " prefix, and in
			// guida_rapida.pdf the underscore becomes a space.
			assertEquals(List.of("Quadro RA", "Quadro VLsez1", "guida rapida"), voci(d[0]));
			SwingUtilities.invokeAndWait(() -> {
				d[0].getList().setSelectedIndex(1);
				d[0].actionPerformed(new ActionEvent(d[0], 0, "Apri"));
			});
			assertEquals("web:VLsez1.pdf", MainWinProva.attendi(() -> mw.aperti.isEmpty() ? null : mw.aperti.get(0)));
		}

		// sito spento: il messaggio sul collegamento internet, e nessun file scelto
		App.WEB_RESOURCES = SitoLocale.spento();
		HelpIndexDialog[] d = new HelpIndexDialog[1];
		// Uses invokeLater because the constructor shows the modal message, and d[0] is set only
		// after that message closes.
		SwingUtilities.invokeLater(() -> d[0] = new HelpIndexDialog(mw, HelpIndexDialog.OPEN_DIALOG, App.PATH));
		JDialog msg = MainWinProva.attendi(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Nessun file trovato".equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			return null;
		});
		JOptionPane op = MainWinProva.cerca(msg, JOptionPane.class, p -> true);
		assertTrue(op.getMessage().toString().contains("E' necessario avere attivo il collegamento internet"));
		// Closing the message lets the constructor finish and fill d[0], which the next wait
		// checks.
		SwingUtilities.invokeAndWait(msg::dispose);
		MainWinProva.attendi(() -> d[0]);
		// No file was chosen, so showAndGetFileName gives null.
		assertNull(d[0].showAndGetFileName());
	}
}
