package zallavo.IDAC.struct;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zallavo.IDAC.gui.MainWinProva.attendi;
import static zallavo.IDAC.gui.MainWinProva.avviaProgramma;
import static zallavo.IDAC.gui.MainWinProva.avviata;
import static zallavo.IDAC.gui.MainWinProva.cerca;
import static zallavo.IDAC.gui.MainWinProva.chiudiAvvio;
import static zallavo.IDAC.gui.MainWinProva.opzioniSalvate;
import static zallavo.IDAC.gui.MainWinProva.premi;
import static zallavo.IDAC.gui.MainWinProva.seleziona;

import java.awt.KeyboardFocusManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import zallavo.IDAC.gui.MainWin;
import zallavo.IDAC.gui.NodeObject;

/**
 * "Conferma" di un quadro come la usa l'utente, dall'avvio di MainWinWrapper: i controlli del
 * modello propongono Ignora / Correggi; Correggi porta il cursore sul campo.
 */
class ConfermaQuadroTest {

	private Path dir;
	private MainWin mw;
	private final ExecutorService avvio = Executors.newSingleThreadExecutor();

	/** Chiude le finestre e rimette la cartella di installazione, che l'avvio sposta */
	@AfterEach
	void pulisci() throws Exception {
		chiudiAvvio(avvio, dir, () -> { });
	}

	@Test
	void confermaConIgnoraECorreggi() throws Exception {
		dir = Files.createTempDirectory("idac");
		Files.copy(Path.of("idac.ini"), dir.resolve("idac.ini"));
		opzioniSalvate(dir, 0b011, null);
		mw = avviata(avviaProgramma(avvio, dir));

		// AN: un codice fiscale errato, Correggi lascia il cursore sul campo
		NodeObject an = apri(0, "AN");
		JTextComponent cf = campo("#B000002");
		scrivi("#B000002", "RSSMRA85T10A562T");
		clic("Calcola");
		premi("", "Correggi");
		attendi(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == cf);
		assertTrue(mw.containerShown);
		scrivi("#B000002", "RSSMRA85T10A562S");
		scrivi("#B000005", "ROSSI");
		scrivi("#B000006", "MARIO");
		clic("Calcola");
		attendi(() -> an.getState() instanceof FilledState);
		clic("Fine");
		attendi(() -> !mw.containerShown);

		// RA: l'importo obbligatorio vuoto, Ignora (poi l'elenco delle segnalazioni, Chiudi). Il
		// Controller conferma il quadro con i dati (fill(true) dopo confirmSegnalazioni): e' Filled,
		// con il campo segnalato confermato, che non verra' piu' proposto.
		NodeObject ra = apri(1, "RA");
		scrivi("RA001001", "SPESA");
		clic("Calcola");
		premi("", "Ignora");
		premi("Elenco segnalazioni", "Chiudi");
		attendi(() -> ra.getState() instanceof FilledState);
		assertTrue(((DataField) campo("RA001002")).isValueConfirmed());
		assertFalse(((DataField) campo("RA001001")).isValueConfirmed());
	}

	private NodeObject apri(int albero, String quadro) throws Exception {
		NodeObject n = seleziona(mw, albero, quadro);
		clic("Apri");
		// il form si apre in un thread, sotto lo strato di attesa: aperto quando questo sparisce
		attendi(() -> mw.containerShown && !mw.glassLayer.isVisible() && campo(quadro.equals("AN") ? "#B000002" : quadro + "001001") != null);
		return n;
	}

	private JTextComponent campo(String codice) {
		return (JTextComponent) mw.getFormViewer().getDataField(codice);
	}

	private void scrivi(String codice, String valore) throws Exception {
		SwingUtilities.invokeAndWait(() -> campo(codice).setText(valore));
	}

	/**
	 * Preme (senza attendere: può aprire un dialogo modale) il pulsante abilitato con il comando,
	 * come l'utente: non mentre lo strato di attesa copre la finestra.
	 */
	private void clic(String comando) throws Exception {
		AbstractButton b = attendi(() -> mw.glassLayer.isVisible() ? null
				: cerca(mw.getContentPane(), AbstractButton.class, k -> comando.equals(k.getActionCommand()) && k.isEnabled()));
		SwingUtilities.invokeLater(b::doClick);
	}
}
