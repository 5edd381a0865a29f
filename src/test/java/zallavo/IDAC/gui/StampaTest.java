/*
 * Prints a declaration to PDF through the print dialog and reads each page back as text. One
 * installation and window are built once for all tests. Each test calls compila to start a new
 * declaration, fill record B and a few fields, then stampa to open the dialog, choose "Seleziona
 * Tutto" and press the main button. stampa waits for the open-file callback given to
 * MainWinProva.finestra to report the PDF path. The checks cover the draft watermark, the
 * intermediary's number in the print for sending, and test mode.
 */
package zallavo.IDAC.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zallavo.IDAC.gui.MainWinProva.attendi;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.Controller;
import zallavo.IDAC.struct.FilledState;
import zallavo.IDAC.struct.TreeFactory;

/** Stampa della dichiarazione in PDF dal dialogo di stampa, letta di nuovo come testo. */
class StampaTest {

	/**
	 * Written into record B at indexes 2 and 14; assertions look for them in the page text.
	 */
	static final String CF = "RSSMRA80A01H501U", INTERMEDIARIO = "12345678903";
	static Path dir;
	static MainWin mw;
	static Controller c;
	/**
	 * Written by the open-file callback and polled by attendi on the test thread; volatile makes
	 * the write visible there.
	 */
	static volatile String aperto;

	@BeforeAll
	static void finestra() throws Exception {
		dir = MainWinProva.installazione();
		mw = MainWinProva.finestra(file -> aperto = file);
		c = App.getController();
		c.getProfiloIntermediario().tipoFornitore = "06";
		// An empty exit hook keeps the shared window and JVM alive across tests.
		MainWin.uscita = () -> { };
	}

	@AfterAll
	static void pulisci() throws Exception {
		// Removed here too in case a test fails before its own cleanup.
		MainWin.parameters.remove("test_stampa");
		MainWinProva.chiudiFinestre();
		MainWinProva.cancella(dir);
	}

	static void compila() throws Exception {
		SwingUtilities.invokeAndWait(() -> mw.nuovaDichiarazione(0));
		// Edits go to a clone that is then set back through setRecordB, not to the live record.
		RecordParser b = (RecordParser) c.getRecordB().clone();
		b.impostaValore(CF, 2);
		b.impostaValore("ROSSI", 5);
		b.impostaValore(INTERMEDIARIO, 14);
		c.setRecordB(b);
		Dichiarazione d = new Dichiarazione();
		d.scriviValoreCampo("RA00100100000001", "MANUTENZIONE");
		// Printed with a thousands separator as "1.234,56".
		d.scriviValoreCampo("RA00100200000001", "1234,56");
		d.scriviValoreCampo("RB00100100000001", "PRIMO MODULO");
		d.scriviValoreCampo("RB00100100000002", "SECONDO MODULO");
		d.scriviValoreCampo("TT00100400000001", "1234,56");
		c.setDichiarazione(d);
	}

	/** Avvia la stampa, sceglie "Seleziona Tutto", preme OK; le pagine del PDF aperto come testo */
	static Vector<String> stampa(Runnable avvio) throws Exception {
		// Cleared so that attendi waits for this print's file rather than the previous one.
		aperto = null;
		SwingUtilities.invokeLater(avvio);
		StampaDialog d = attendi(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof StampaDialog && w.isShowing())
					return (StampaDialog) w;
			return null;
		});
		// Safe to wait on here, since "Seleziona Tutto" opens no dialog; the text is trimmed
		// before matching.
		SwingUtilities.invokeAndWait(() -> MainWinProva.cerca(d, AbstractButton.class, b -> b.getText() != null && b.getText().trim().equals("Seleziona Tutto")).doClick());
		// la stampa può aprire un messaggio modale: si attende il PDF, non il clic
		SwingUtilities.invokeLater(() -> d.getMainOperationButton().doClick());
		// The reported path is relative to the installation directory, which is why it is resolved
		// against dir.
		assertEquals("stampe/" + CF + "_CER26.pdf", attendi(() -> aperto));
		PdfReader pdf = new PdfReader(dir.resolve(aperto).toString());
		Vector<String> pagine = new Vector<String>();
		// PDF pages are numbered from 1 to getNumberOfPages inclusive.
		for (int p = 1; p <= pdf.getNumberOfPages(); p++)
			pagine.add(new PdfTextExtractor(pdf).getTextFromPage(p));
		pdf.close();
		return pagine;
	}

	@Test
	void stampaTuttiIQuadriConLaBozzaFinoAlTT() throws Exception {
		compila();
		Vector<String> p = stampa(c::opStampaDichiarazione);
		// informativa, frontespizio, RA, due moduli di RB, TT
		assertEquals(6, p.size());
		assertTrue(p.get(0).contains("Informativa"));
		assertTrue(p.get(1).contains("Codice fiscale " + CF) && p.get(1).contains("Protocollo 000") && p.get(1).contains("ROSSI"));
		assertFalse(p.get(1).contains(INTERMEDIARIO), "l'impegno dell'intermediario è solo nella stampa per l'invio");
		assertTrue(p.get(2).contains("MANUTENZIONE") && p.get(2).contains("1.234,56"));
		assertTrue(p.get(3).contains("Modulo n. 1") && p.get(3).contains("PRIMO MODULO"));
		assertTrue(p.get(4).contains("Modulo n. 2") && p.get(4).contains("SECONDO MODULO"));
		assertTrue(p.get(5).contains("Pagina 6 di 6"));
		// la bozza è su ogni pagina dei quadri, non sull'informativa
		assertFalse(p.get(0).contains("B O Z Z A"));
		for (String pagina : p.subList(1, p.size()))
			assertTrue(pagina.contains("B O Z Z A"));

		// con il TT compilato la stampa non porta la bozza
		SwingUtilities.invokeAndWait(() -> TreeFactory.getTopQuadro().setState(new FilledState()));
		assertTrue(c.isTopFilled());
		for (String pagina : stampa(c::opStampaDichiarazione))
			assertFalse(pagina.contains("B O Z Z A"));
	}

	@Test
	void stampaPerLInvioTieneLImpegnoDellIntermediario() throws Exception {
		compila();
		Vector<String> p = stampa(() -> {
			try {
				mw.opStampaInvio();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(p.get(1).contains(INTERMEDIARIO), p.get(1));
	}

	@Test
	void inModalitaDiProvaOgniCampoHaUnValore() throws Exception {
		compila();
		// The finally block removes the flag even if an assertion fails, so later prints do not
		// use test values.
		MainWin.parameters.put("test_stampa", "true");
		try {
			Vector<String> p = stampa(c::opStampaDichiarazione);
			// RA: codice fiscale, anno e percentuale dai valori di prova di App.properties
			assertTrue(p.get(2).contains("RSSMRA80A01H501U") && p.get(2).contains("2026") && p.get(2).contains("12,5"), p.get(2));
		} finally {
			MainWin.parameters.remove("test_stampa");
		}
	}
}
