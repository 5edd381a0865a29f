/*
 * Tests the multiple-archive dialog from start to finish. Each telematico call writes a sealed
 * file for one taxpayer code through Tracciato. unisci then selects every listed archive, presses
 * Fine, gives a name in the "Salva in" dialog and closes the final message. The static fields are
 * set once in finestra and shared by all steps: the temporary installation folder, the main window
 * whose executeCommand stores the opened file in aperto, and the intermediary profile the dialog
 * filters by. The steps depend on each other, because each one deletes or changes files left by
 * the one before.
 */
package zallavo.IDAC.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zallavo.IDAC.gui.MainWinProva.attendi;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;
import sogei.V9TJU000.utility.HashCodeManagerAltri2;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.Controller;
import zallavo.IDAC.struct.ProfiloIntermediario;
import zallavo.IDAC.struct.Tracciato;

/** Archivio multiplo: unione di due file telematici dell'intermediario, bollino e report. */
class AccFileListDialogTest {

	/**
	 * The two taxpayer codes and the intermediary code. The intermediary code goes into the
	 * profile and is also passed to the dialog.
	 */
	static final String CF1 = "RSSMRA80A01H501U", CF2 = "BNCLRA85C41F205X", INTERMEDIARIO = "12345678903";
	static Path dir;
	static MainWin mw;
	/**
	 * Set by the window's executeCommand override, possibly on another thread. volatile makes the
	 * new value visible to the polling in attendi.
	 */
	static volatile String aperto;

	@BeforeAll
	static void finestra() throws Exception {
		// installazione sets App.ABSOLUTE_PATH before the window is built, so the window works
		// inside the temporary folder.
		dir = MainWinProva.installazione();
		mw = MainWinProva.finestra(file -> aperto = file);
		ProfiloIntermediario pi = App.getController().getProfiloIntermediario();
		// The supplier type and code must match the arguments unisci passes to AccFileListDialog.
		pi.tipoFornitore = "10";
		pi.cf = INTERMEDIARIO;
		MainWin.uscita = () -> { };
		// Loading MainWinProva registers its window listener before any dialog opens, so dialogo
		// can tell which dialogs are ready.
		MainWinProva.osservaDialoghi();
	}

	@AfterAll
	static void pulisci() throws Exception {
		MainWinProva.chiudiFinestre();
		MainWinProva.cancella(dir);
	}

	/** Il file telematico (sigillato) della dichiarazione di cf, con due moduli di RB */
	static Path telematico(String cf) {
		Controller c = App.getController();
		// Gets a clone of the controller's B record, sets the code as value 2 and installs it
		// back. The written file then carries that code.
		RecordParser b = (RecordParser) c.getRecordB().clone();
		b.impostaValore(cf, 2);
		c.setRecordB(b);
		Dichiarazione d = new Dichiarazione();
		d.scriviValoreCampo("RB00100100000001", "SPESA " + cf);
		d.scriviValoreCampo("RB00100200000002", "50,00");
		c.setDichiarazione(d);
		// Expects scrivi to return 1. The controller then gives the name of the file just written.
		assertEquals(1, new Tracciato(d, b).scrivi());
		return Path.of(c.getTelemFileName());
	}

	/** Sceglie tutti gli archivi elencati, preme Fine, dà il nome e chiude il messaggio finale (il report segue) */
	static String unisci(String nome) throws Exception {
		aperto = null;
		// A one-slot array lets the lambda on the event thread hand the dialog back.
		AccFileListDialog[] d = new AccFileListDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new AccFileListDialog(mw, "Archivio multiplo", INTERMEDIARIO, "10"));
		// Waits until the dialog is showing and lists exactly two archives before Inserisci is
		// sent.
		attendi(() -> d[0].isShowing() && d[0].vecList.size() == 2);
		SwingUtilities.invokeAndWait(() -> d[0].actionPerformed(new ActionEvent(d[0], 0, "Inserisci")));
		assertTrue(d[0].getCancelButton().isEnabled());
		// Uses invokeLater because Fine opens the modal "Salva in" dialog, and invokeAndWait would
		// block until that dialog closed.
		SwingUtilities.invokeLater(() -> d[0].actionPerformed(new ActionEvent(d[0], 0, "Fine")));
		ArcListDialog a = (ArcListDialog) MainWinProva.dialogo("Salva in");
		// Salva prosegue l'unione, che finisce con un messaggio modale
		SwingUtilities.invokeLater(() -> {
			a.campoNameArc.setText(nome);
			a.actionPerformed(new ActionEvent(a, 0, "Salva"));
		});
		// Returns the text of the final message and closes it; the report opens after this.
		return MainWinProva.chiudiMessaggio();
	}

	static boolean sigillato(Path f) throws Exception {
		// A file counts as sealed only if its hash flag is set and the stored hash equals one
		// computed again from its content.
		HashCodeManagerAltri2 h = new HashCodeManagerAltri2(f.toString());
		return h.getHashFlag() && h.readHash().equals(h.computeHash());
	}

	@Test
	void fineUnisceGliArchiviLiSigillaEStampaIlReport() throws Exception {
		Path f1 = telematico(CF1), f2 = telematico(CF2);
		assertTrue(unisci("unico").contains("salvato correttamente"));

		Path unico = dir.resolve("arc/unico_CER26.tel");
		List<String> r = Files.readAllLines(unico, StandardCharsets.ISO_8859_1);
		// A and Z lines are cut to their first character; the others to 17 characters, the record
		// letter plus the 16-character code. In the merged order, CF2's declaration comes before
		// CF1's, each with one B and two C records.
		assertEquals(List.of("A", "B" + CF2, "C" + CF2, "C" + CF2, "B" + CF1, "C" + CF1, "C" + CF1, "Z"),
				r.stream().map(s -> s.charAt(0) == 'A' || s.charAt(0) == 'Z' ? s.substring(0, 1) : s.substring(0, 17)).toList());
		assertEquals("000000002000000004", r.get(7).substring(15, 33));
		assertTrue(sigillato(unico));

		// The report is opened through executeCommand, which stores its path relative to the
		// folder in aperto.
		assertEquals("Stampe/Report/unico.pdf", attendi(() -> aperto));
		PdfReader pdf = new PdfReader(dir.resolve(aperto).toString());
		String testo = new PdfTextExtractor(pdf).getTextFromPage(1);
		pdf.close();
		// The first page must name the merged file and number the declarations 1 and 2 in merged
		// order. The page text is the failure message.
		assertTrue(testo.contains("unico_CER26.tel") && testo.contains("1 " + CF2) && testo.contains("2 " + CF1), testo);

		// un archivio alterato dopo il sigillo: il file unito non è autenticato
		String alterato = Files.readString(f2, StandardCharsets.ISO_8859_1).replace("50,00", "90,00");
		Files.writeString(f2, alterato, StandardCharsets.ISO_8859_1);
		assertFalse(sigillato(f2));
		// Removed because the next merge again waits for exactly two listed archives.
		Files.delete(unico);
		unisci("unico2");
		attendi(() -> aperto);
		assertTrue(sigillato(f1));
		// The untouched archive keeps its seal, but a merge that includes the altered archive is
		// left unsealed.
		assertFalse(sigillato(dir.resolve("arc/unico2_CER26.tel")));

		// il file temporaneo di una dichiarazione non si può scrivere: l'unione dice che non è riuscita
		Files.delete(dir.resolve("arc/unico2_CER26.tel"));
		Files.delete(dir.resolve("arc/arcSer"));
		Files.writeString(dir.resolve("arc/arcSer"), "");
		assertTrue(unisci("unico3").contains("non può essere creato"));
		// Waits until the glass layer is hidden, so no work is still running when the windows are
		// closed.
		attendi(() -> !mw.glassLayer.isVisible());
	}
}
