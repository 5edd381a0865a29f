/*
 * Drives the real application from the start of MainWinWrapper as a user would. Each test launches
 * the program in a fresh temporary folder holding a copy of idac.ini, opens quadri from the two
 * trees, types into fields and presses buttons by action command. It then checks form contents,
 * tree node states and the values stored in the Controller's Dichiarazione. Forms open and compute
 * on other threads under a glass layer, so every step polls with attendi instead of assuming
 * completion. Buttons are clicked through invokeLater so that modal dialogs don't block the test
 * thread, and dialogs are answered with premi.
 */
package zallavo.IDAC.struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zallavo.IDAC.gui.MainWinProva.attendi;
import static zallavo.IDAC.gui.MainWinProva.avviaProgramma;
import static zallavo.IDAC.gui.MainWinProva.avviata;
import static zallavo.IDAC.gui.MainWinProva.cerca;
import static zallavo.IDAC.gui.MainWinProva.chiudiAvvio;
import static zallavo.IDAC.gui.MainWinProva.dialogo;
import static zallavo.IDAC.gui.MainWinProva.opzioniSalvate;
import static zallavo.IDAC.gui.MainWinProva.premi;
import static zallavo.IDAC.gui.MainWinProva.seleziona;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zallavo.IDAC.gui.MainWin;
import zallavo.IDAC.gui.NodeObject;
import zallavo.IDAC.swingset.ComboProvCom;
import zallavo.IDAC.swingset.TitleComponent;

/** Apertura dei quadri, moduli e righi, riepilogo TT: dall'avvio di MainWinWrapper, come l'utente. */
class LavoriQuadriTest {

	private Path dir;
	private MainWin mw;
	/**
	 * Executor handed to avviaProgramma for the launch and to chiudiAvvio for shutdown after each
	 * test.
	 */
	private final ExecutorService avvio = Executors.newSingleThreadExecutor();

	@BeforeEach
	void avvia() throws Exception {
		dir = Files.createTempDirectory("idac");
		Files.copy(Path.of("idac.ini"), dir.resolve("idac.ini"));
		opzioniSalvate(dir, 0, null);
		// Every helper below reads from this MainWin.
		mw = avviata(avviaProgramma(avvio, dir));
	}

	/** Come ConfermaQuadroTest */
	@AfterEach
	void pulisci() throws Exception {
		chiudiAvvio(avvio, dir, () -> { });
	}

	@Test
	void doppioClicFrontespizioPrimaECodiceFiscaleEComuni() throws Exception {
		// RA is opened before AN has been filled. The program answers with an "Attenzione!"
		// warning and shows no form, so the frontispiece has to come first.
		doppioClic(1, "RA");
		premi("Attenzione!", "OK");
		assertFalse(mw.containerShown);
		doppioClic(0, "AN");
		aperto("#B000002");
		scrivi("#B000002", "RSSMRA80A01H501U");
		// Focus goes into the fiscal code field and then to the surname field. Leaving the fiscal
		// code field is what the following waits rely on: province RM, comune ROMA, birth date
		// 01011980 and sex M get filled.
		SwingUtilities.invokeAndWait(() -> ((JTextComponent) campo("#B000002")).requestFocusInWindow());
		attendi(() -> ((JTextComponent) campo("#B000002")).isFocusOwner());
		SwingUtilities.invokeAndWait(() -> ((JTextComponent) campo("#B000005")).requestFocusInWindow());
		attendi(() -> "RM".equals(valore("#B000009").trim()));
		assertEquals("ROMA", valore("#B000010").trim());
		assertEquals("01011980", valore("#B000008"));
		assertEquals("M", valore("#B000007"));
		// un'altra provincia ricarica i comuni
		JComboBox<?> prov = combo("#B000009"), com = combo("#B000010");
		// Selects, on the Swing thread, the first province item starting with MI. The comune combo
		// must then list MILANO and no longer ROMA, and the failure message shows the whole list.
		SwingUtilities.invokeAndWait(() -> prov.setSelectedItem(voci(prov).stream().filter(v -> v.startsWith("MI")).findFirst().get()));
		assertEquals("MI", valore("#B000009").trim());
		assertTrue(voci(com).contains("MILANO") && !voci(com).contains("ROMA"), voci(com).toString());
	}

	@Test
	void comuneConEtichettaSopraPrimaDellaProvincia() throws Exception {
		compilaAN();
		apri(1, "RA");
		JComboBox<?> prov = combo("RA006001"), com = combo("RA006002");
		// The empty-list marker is chosen in the comune combo while no province is set. The
		// province popup opens, and the comune combo falls back to index 0.
		SwingUtilities.invokeAndWait(() -> com.setSelectedItem(ComboProvCom.MSG_EMPTY_LIST));
		attendi(prov::isPopupVisible);
		assertEquals(0, com.getSelectedIndex());
	}

	@Test
	void moduliERighiConContatore() throws Exception {
		compilaAN();
		// apri returns the page node. Its parent is the RB folder, whose child count tracks the
		// number of modules.
		NodeObject rb = (NodeObject) apri(1, "RB").getParent();
		compila("RB001001", "PRIMO", "RB001002", "10,00");
		// On the last module the Avanti button has no text, because it offers a new module.
		// Pressing it adds a module, so the counter goes from "1 di 1" to "2 di 2".
		assertEquals("", avanti(), "Nuovo Modulo sull'ultimo modulo");
		clic("Avanti");
		attendi(() -> contatore().equals("2 di 2"));
		assertEquals(2, rb.getChildCount());
		compila("RB001001", "SECONDO", "RB001002", "20,00");
		clic("Avanti");
		attendi(() -> contatore().equals("3 di 3"));
		compila("RB001001", "TERZO", "RB001002", "30,00");
		clic("Indietro");
		attendi(() -> contatore().equals("2 di 3"));
		clic("Indietro");
		attendi(() -> contatore().equals("1 di 3") && "PRIMO".equals(valore("RB001001")));
		assertEquals("Avanti", avanti());
		// il primo modulo svuotato sparisce, i seguenti scalano di uno
		compila("RB001001", "", "RB001002", "");
		// Emptying both fields of module 1 removes it. The folder drops to two children, and the
		// former second module is now shown first.
		attendi(() -> rb.getChildCount() == 2 && "SECONDO".equals(valore("RB001001")));
		assertEquals("1 di 2", contatore());
		// Stored codes are the field code plus an eight-digit module number. For example, RB001001
		// in module 1 is RB00100100000001, so after the shift SECONDO and TERZO sit in modules 1
		// and 2.
		var d = App.getController().getDichiarazione();
		assertEquals("SECONDO", d.prendiValoreCampo("RB00100100000001").trim());
		assertEquals("20,00", d.prendiValoreCampo("RB00100200000001").trim());
		assertEquals("TERZO", d.prendiValoreCampo("RB00100100000002").trim());
		assertEquals("30,00", d.prendiValoreCampo("RB00100200000002").trim());
	}

	@Test
	void righiOltreIlSecondo() throws Exception {
		compilaAN();
		NodeObject righi = (NodeObject) apri(1, "RC").getParent();
		compila("RC001001", "RIGO", "RC001002", "5,00");
		// The same "new" button appears for righi.
		assertEquals("", avanti(), "Nuovo Rigo sull'ultimo rigo");
		clic("Avanti");
		attendi(() -> contatore().equals("2 di 2"));
		assertTrue(((String) contatore("counterText")).startsWith("Rigo"));
		// The second rigo has its own field codes (RC002001, RC002002) instead of reusing RC001001
		// as a second module does.
		compila("RC002001", "SECONDO", "RC002002", "20,00");
		assertTrue(((NodeObject) righi.getChildAt(1)).getState() instanceof FilledState);
		assertEquals("", avanti(), "Nuovo Rigo sul secondo rigo");
		clic("Avanti");
		attendi(() -> contatore().equals("3 di 3"));
	}

	@Test
	void eliminaUnModuloEIlQuadroRB() throws Exception {
		compilaAN();
		NodeObject rb = (NodeObject) apri(1, "RB").getParent();
		compila("RB001001", "UNO", "RB001002", "100,50");
		clic("Avanti");
		attendi(() -> contatore().equals("2 di 2"));
		compila("RB001001", "DUE", "RB001002", "200,25");
		clic("Fine");
		attendi(() -> !mw.containerShown);
		// eliminato il modulo 1, il modulo che resta ha i dati di DUE, e TT somma solo quelli
		seleziona(mw, 1, "RB");
		clic("Elimina");
		attendi(() -> rb.getChildCount() == 1);
		apri(1, "RB");
		assertEquals("DUE", valore("RB001001").trim());
		clic("Fine");
		attendi(() -> !mw.containerShown);
		// TT now sums only the remaining module: 200,25.
		apri(0, "TT");
		assertEquals("200,25", valore("TT001002").trim());
		clic("Fine");
		// Closing TT with Fine shows an "Attenzione!" message that must be dismissed before the
		// form hides.
		premi("Attenzione!", "OK");
		attendi(() -> !mw.containerShown);
		// il quadro eliminato resta nell'albero, spento, e Abilita lo riprende
		SwingUtilities.invokeAndWait(() -> mw.savedData.getTreeType(1).setSelectionPath(new TreePath(rb.getPath())));
		clic("Elimina");
		attendi(() -> rb.getState() instanceof GhostFolderState);
		assertTrue(rb.getParent() != null);
		clic("Abilita");
		attendi(() -> rb.getState() instanceof FolderState);
	}

	@Test
	void riepilogoTTDaiQuadriEEliminazione() throws Exception {
		compilaAN();
		NodeObject tt = seleziona(mw, 0, "TT");
		// TT stays unavailable until some source quadro holds data.
		assertTrue(tt.getState() instanceof UnavailableState, tt.getState().toString());
		compilaEChiudi("RA", "SPESA", "100,00");
		attendi(() -> tt.getState() instanceof AvailableState);
		compilaEChiudi("RB", "ALTRA", "20,00");
		apri(0, "TT");
		assertEquals("100,00", valore("TT001001").trim());
		assertEquals("20,00", valore("TT001002").trim());
		// TT001004 is the sum of the two sources: 100,00 + 20,00 = 120,00.
		assertEquals("120,00", valore("TT001004").trim());
		clic("Fine");
		premi("Attenzione!", "OK"); // il file telematico generato
		attendi(() -> !mw.containerShown);
		// eliminato RA, i totali calcolati da RA non ci sono più
		seleziona(mw, 1, "RA");
		clic("Elimina");
		// After RA is deleted, the TT fields fed by RA (001 and 004) are empty, while the RB total
		// in 002 stays.
		attendi(() -> seleziona(mw, 1, "RA").getState() instanceof GhostState);
		var d = App.getController().getDichiarazione();
		assertEquals("", d.prendiValoreCampo("TT00100100000001").trim());
		assertEquals("", d.prendiValoreCampo("TT00100400000001").trim());
		assertEquals("20,00", d.prendiValoreCampo("TT00100200000001").trim());
	}

	@Test
	void nuovaSuUnaDichiarazioneModificata() throws Exception {
		compilaAN();
		compilaEChiudi("RA", "SPESA", "100,00");
		attendi(() -> seleziona(mw, 1, "RA").getState() instanceof FilledState);
		// Nuova on a modified declaration asks "Salvare le modifiche?". Answering No discards the
		// data: RA becomes empty, TT becomes unavailable again and dichModified is cleared.
		clic("Nuova");
		JOptionPane domanda = cerca(dialogo("Chiudi"), JOptionPane.class, k -> true);
		assertTrue(String.valueOf(domanda.getMessage()).endsWith("Salvare le modifiche?"));
		premi("Chiudi", "No");
		attendi(() -> seleziona(mw, 1, "RA").getState() instanceof EmptyState);
		assertTrue(seleziona(mw, 0, "TT").getState() instanceof UnavailableState);
		assertEquals("", App.getController().getDichiarazione().prendiValoreCampo("RA00100100000001").trim());
		assertFalse(mw.dichModified);
	}

	@Test
	void annullaRiportaIDatiConfermati() throws Exception {
		compilaAN();
		compilaEChiudi("RA", "ACQUISTO LIBRI", "123,45");
		apri(1, "RA");
		scrivi("RA001001", "ALTRA DESCRIZIONE");
		// The first Annulla restores the last confirmed values and keeps the form open. The second
		// closes it, and RA stays Filled.
		clic("Annulla");
		attendi(() -> "ACQUISTO LIBRI".equals(valore("RA001001").trim()));
		assertTrue(mw.containerShown);
		clic("Annulla");
		attendi(() -> !mw.containerShown);
		assertTrue(seleziona(mw, 1, "RA").getState() instanceof FilledState);
	}

	/**
	 * Tests that use other quadri call this first, because quadri can't be opened before AN. It
	 * waits for AN to be Filled after Calcola before closing.
	 */
	private void compilaAN() throws Exception {
		apri(0, "AN");
		scrivi("#B000002", "RSSMRA80A01H501U");
		scrivi("#B000005", "ROSSI");
		scrivi("#B000006", "MARIO");
		clic("Calcola");
		attendi(() -> seleziona(mw, 0, "AN").getState() instanceof FilledState);
		clic("Fine");
		attendi(() -> !mw.containerShown);
	}

	/** Apre il quadro (RA o RB), ne scrive descrizione e importo, lo conferma e lo chiude */
	private void compilaEChiudi(String quadro, String descrizione, String importo) throws Exception {
		apri(1, quadro);
		compila(quadro + "001001", descrizione, quadro + "001002", importo);
		clic("Fine");
		attendi(() -> !mw.containerShown);
	}

	/** Scrive i valori (codice, valore, ...) e conferma la pagina */
	private void compila(String... cv) throws Exception {
		// Arguments come as code/value pairs. An odd count fails at cv[i + 1].
		for (int i = 0; i < cv.length; i += 2)
			scrivi(cv[i], cv[i + 1]);
		clic("Calcola");
		// Calcola has finished once the viewer is no longer editing and the glass layer is gone.
		attendi(() -> !mw.getFormViewer().isEditing() && !mw.glassLayer.isVisible());
	}

	private NodeObject apri(int albero, String quadro) throws Exception {
		NodeObject n = seleziona(mw, albero, quadro);
		clic("Apri");
		// The field whose presence signals an open form: #B000002 for AN, otherwise the quadro
		// code plus 001001, as in RA001001.
		aperto(quadro.equals("AN") ? "#B000002" : quadro.equals("RC") ? "RC001001" : quadro + "001001");
		return n;
	}

	/** Il doppio clic sul nodo, come il mouse: lo riceve l'albero */
	private void doppioClic(int albero, String quadro) throws Exception {
		NodeObject n = seleziona(mw, albero, quadro);
		JTree t = mw.savedData.getTreeType(albero);
		SwingUtilities.invokeAndWait(() -> {
			Rectangle r = t.getPathBounds(new TreePath(n.getPath()));
			// Two MOUSE_PRESSED events with click counts 1 and 2, five pixels inside the node's
			// bounds, reach the tree as a double click.
			for (int c = 1; c <= 2; c++)
				t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, c, false, MouseEvent.BUTTON1));
		});
	}

	/** Il form si apre in un thread, sotto lo strato di attesa: aperto quando questo sparisce */
	private void aperto(String codice) throws Exception {
		attendi(() -> mw.containerShown && !mw.glassLayer.isVisible() && campo(codice) != null);
	}

	private DataField campo(String codice) {
		return mw.getFormViewer().getDataField(codice);
	}

	private String valore(String codice) throws Exception {
		// A one-element array lets the lambda on the Swing thread hand the value back;
		// invokeAndWait returns only after it ran.
		String[] v = new String[1];
		SwingUtilities.invokeAndWait(() -> v[0] = campo(codice).getValore());
		return v[0];
	}

	private void scrivi(String codice, String valore) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DataField c = campo(codice); // con etichetta sopra: il testo è dentro il riquadro
			(c instanceof JTextComponent ? (JTextComponent) c : cerca((Container) c, JTextComponent.class, k -> true)).setText(valore);
		});
	}

	private JComboBox<?> combo(String codice) {
		// Combos are found by component name, which equals the field code.
		return cerca(mw.getContentPane(), JComboBox.class, c -> codice.equals(c.getName()));
	}

	private static List<String> voci(JComboBox<?> c) {
		List<String> v = new ArrayList<>();
		for (int i = 0; i < c.getItemCount(); i++)
			v.add(c.getItemAt(i).toString());
		return v;
	}

	/** Il testo del pulsante Avanti: vuoto quando mostra "Nuovo Modulo" o "Nuovo Rigo" */
	private String avanti() {
		return cerca(mw.getContentPane(), JButton.class, b -> "Avanti".equals(b.getActionCommand())).getText();
	}

	/** Il contatore che la striscia del titolo disegna ("Mod. N." o "Rigo N.", numero, totale) */
	private Object contatore(String nome) throws Exception {
		// The counter exists only in private fields of TitleComponent, so it is read by
		// reflection.
		var f = TitleComponent.class.getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(mw.getFormViewer().getTitlePane());
	}

	private String contatore() throws Exception {
		// Shown as numMod di max(numMod, numTotMod). For example, numMod 3 with numTotMod 2 gives
		// "3 di 3".
		return contatore("numMod") + " di " + Math.max((int) contatore("numMod"), (int) contatore("numTotMod"));
	}

	/** Preme il pulsante abilitato con il comando, senza attendere, non sotto lo strato di attesa */
	private void clic(String comando) throws Exception {
		// The lookup yields null while the glass layer covers the window, and it matches only an
		// enabled button with this action command.
		AbstractButton b = attendi(() -> mw.glassLayer.isVisible() ? null
				: cerca(mw.getContentPane(), AbstractButton.class, k -> comando.equals(k.getActionCommand()) && k.isEnabled()));
		// invokeLater rather than invokeAndWait, because the click may open a modal dialog that
		// would block the test thread.
		SwingUtilities.invokeLater(b::doClick);
	}
}
