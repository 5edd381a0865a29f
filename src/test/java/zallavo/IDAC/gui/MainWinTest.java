/*
 * Drives the main window end to end through MainWinProva helpers. Each test copies idac.ini into a
 * fresh temporary directory and starts the program on a single-thread executor. The test thread
 * then answers the splash and dialogs by title and button text, and checks window fields, static
 * App state and files written under that directory. MainWin.uscita is replaced so that closing
 * only sets a flag, and the dialog watcher is armed before launch. Teardown resets the static
 * state a launch changes, so each test starts from the same defaults.
 */
package zallavo.IDAC.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zallavo.IDAC.gui.MainWinProva.attendi;
import static zallavo.IDAC.gui.MainWinProva.avviata;
import static zallavo.IDAC.gui.MainWinProva.premi;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.AppConstants;
import zallavo.IDAC.struct.Controller;
import zallavo.IDAC.struct.FilledState;
import zallavo.IDAC.struct.GhostState;
import zallavo.IDAC.struct.ProfiloIntermediario;
import zallavo.IDAC.struct.Tracciato;
import zallavo.IDAC.struct.TreeFactory;
import zallavo.IDAC.struct.UserOptions;
import zallavo.IDAC.swingset.FilterInputField;
import zallavo.IDAC.swingset.RadioPanel;

/**
 * I lavori della finestra principale, dall'avvio di MainWinWrapper in una cartella di
 * installazione temporanea.
 */
class MainWinTest {

	/**
	 * A fresh directory per test; the launch creates its folders (arc, stampe, dich/CER26) under
	 * it.
	 */
	private Path dir;
	private MainWin mw;
	/**
	 * Set only by the replaced exit hook, so tests can see that the application asked to quit
	 * while the JVM keeps running.
	 */
	private final AtomicBoolean uscito = new AtomicBoolean();
	/**
	 * Runs the launch on its own thread so the test thread stays free to answer the modal splash
	 * and dialogs the launch blocks on; teardown hands it to chiudiAvvio.
	 */
	private final ExecutorService avvio = Executors.newSingleThreadExecutor();

	@BeforeEach
	void prepara() throws Exception {
		dir = Files.createTempDirectory("idac");
		Files.copy(Path.of("idac.ini"), dir.resolve("idac.ini"));
		// Installed before any launch, so closing the application in the first-start and font
		// tests only flips uscito.
		MainWin.uscita = () -> uscito.set(true);
		// Must be armed before avvia, because the splash can appear while the launch thread is
		// still running.
		MainWinProva.osservaDialoghi();
	}

	/** Chiude le finestre e rimette lo stato statico che l'avvio cambia: parametri, caratteri, cartella */
	@AfterEach
	void pulisci() throws Exception {
		// Without this reset, parameters such as test_stampa=true and a font chosen from the menu
		// would carry into the next test.
		MainWinProva.chiudiAvvio(avvio, dir, () -> {
			MainWin.parameters.clear();
			App.formFont = AppConstants.formFont1;
		});
	}

	/** Opzioni di un utente che ha già fatto il primo avvio */
	private void opzioniSalvate() throws Exception {
		// Writes options as left by a completed first start, so a later launch shows only the
		// splash before the window.
		MainWinProva.opzioniSalvate(dir, 0b011, "Ufficio di prova");
	}

	/** Avvia come MainWinWrapper.main, premendo OK sullo splash */
	private Future<MainWin> avvia(String... args) throws Exception {
		return MainWinProva.avviaProgramma(avvio, dir, args);
	}

	private static void edt(Runnable r) throws Exception {
		// Blocks until the Runnable has run on the EDT, so assertions after it see its effects;
		// anything that opens a modal dialog would keep it from returning until the dialog closes.
		SwingUtilities.invokeAndWait(r);
	}

	/** Seleziona nell'albero il nodo del quadro indicato */
	private NodeObject seleziona(int albero, String quadro) throws Exception {
		return MainWinProva.seleziona(mw, albero, quadro);
	}

	/** Il pulsante della finestra con il comando indicato */
	private AbstractButton bottone(String comando) throws Exception {
		// Waits until the lookup finds a button, since the content pane may still be building
		// after a launch or reload.
		return attendi(() -> MainWinProva.cerca(mw.getContentPane(), AbstractButton.class, b -> comando.equals(b.getActionCommand())));
	}

	/** Preme senza attendere (il comando può aprire un dialogo modale), non sotto lo strato di attesa */
	private void clic(String comando) throws Exception {
		AbstractButton b = bottone(comando);
		// A disabled button ignores doClick, and the glass layer covers the window while work is
		// in progress, so both must clear first.
		attendi(() -> b.isEnabled() && !mw.glassLayer.isVisible());
		// Queued rather than run with invokeAndWait: the command may open a modal dialog that the
		// test thread must answer with premi.
		SwingUtilities.invokeLater(b::doClick);
	}

	@Test
	void avvioConOpzioniSalvate() throws Exception {
		opzioniSalvate();
		// The key=value argument reaches MainWin.parameters as a string pair.
		mw = avviata(avvia("test_stampa=true"));
		assertTrue(mw.isShowing());
		assertEquals("true", MainWin.parameters.get("test_stampa"));
		assertEquals(dir.toFile().getPath() + "/", App.ABSOLUTE_PATH);
		for (String c : new String[] {"arc", "stampe", "Stampe/Report", "dich/CER26"})
			assertTrue(dir.resolve(c).toFile().isDirectory(), c);
		assertEquals(2, mw.tabbed.getTabCount());
		assertEquals("Frontespizio", mw.tabbed.getTitleAt(0));
		// The first child of the first tree's root is expected to be the AN quadro.
		assertEquals("AN", ((NodeObject) TreeFactory.getTreeRoot(mw.savedData.getTreeType(0)).getFirstChild()).getQuadro().getValue());
		assertTrue(mw.isOptionSelected(0));
		assertFalse(mw.isOptionSelected(2));
	}

	@Test
	void primoAvvioSenzaDatiUfficioChiude() throws Exception {
		Future<MainWin> f = avvia();
		// On first start, cancelling the office data asks for confirmation; "No" returns to the
		// same dialog, and only "Sì" quits.
		premi("IDAC", "Chiudi");
		premi("Dati dell'Ufficio", "Annulla");
		premi("Attenzione!", "No");
		premi("Dati dell'Ufficio", "Annulla");
		premi("Attenzione!", "Sì");
		mw = avviata(f);
		assertTrue(uscito.get());
		// The options file is written even though the start ends in exit, and profiloOK stays
		// false.
		assertTrue(dir.resolve("userOptions.ser").toFile().exists());
		assertFalse(mw.userOptions.profiloOK);
	}

	@Test
	void primoAvvioConProfiloEDatiUfficio() throws Exception {
		Future<MainWin> f = avvia();
		// "Avanti >>" on the splash leads to the profile choice, then to the office data.
		premi("IDAC", "Avanti >>");
		JDialog profilo = MainWinProva.dialogo("Scelta Profilo Utente");
		FilterInputField cf = MainWinProva.cerca(profilo, FilterInputField.class, k -> "#A000005".equals(k.getName()));
		edt(() -> {
			MainWinProva.cerca(profilo, RadioPanel.class, k -> true).setValore("10");
			cf.setValore("RSSMRA80A01H501X");
		});
		// Queued because a rejected code opens a modal message, which chiudiMessaggio closes and
		// returns as text.
		SwingUtilities.invokeLater(MainWinProva.cerca(profilo, AbstractButton.class, k -> "Fine".equals(k.getText()))::doClick);
		assertEquals("Codice Fiscale errato", MainWinProva.chiudiMessaggio());
		edt(() -> cf.setValore("RSSMRA80A01H501U"));
		premi("Scelta Profilo Utente", "Fine");
		UserProfileDialog ufficio = (UserProfileDialog) MainWinProva.dialogo("Dati dell'Ufficio");
		edt(() -> {
			ufficio.inDenom.setValore("UFFICIO DELLE ENTRATE DI TORINO");
			ufficio.inProv.setValore("TO");
			ufficio.inComun.setValore("TORINO");
			ufficio.inVia.setValore("VIA ROMA 1");
			// Four digits fail the check on Salva; the five-digit value below passes.
			ufficio.inCap.setValore("1012");
		});
		premi("Dati dell'Ufficio", "Salva");
		assertEquals("C.a.p. errato.", MainWinProva.chiudiMessaggio());
		edt(() -> ufficio.inCap.setValore("10121"));
		premi("Dati dell'Ufficio", "Salva");
		mw = avviata(f);
		assertFalse(uscito.get());
		assertEquals(2, mw.tabbed.getTabCount());
		// userOptions.ser holds the UserOptions object first, then a Vector of profiles; the
		// entered code is expected at index 1.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dir.resolve("userOptions.ser").toFile()))) {
			UserOptions uo = (UserOptions) in.readObject();
			assertTrue(uo.profiloOK);
			assertEquals("10121", uo.capUff);
			assertEquals("RSSMRA80A01H501U", ((ProfiloIntermediario) ((Vector<?>) in.readObject()).get(1)).cf);
		}
	}

	@Test
	void eliminaEAbilitaUnQuadro() throws Exception {
		opzioniSalvate();
		mw = avviata(avvia());
		NodeObject ra = seleziona(1, "RA");
		clic("Elimina");
		// "No" leaves the quadro unchanged; after "Sì" the state turns to GhostState
		// asynchronously, so the test waits for it.
		premi("Elimina", "No");
		assertFalse(ra.getState() instanceof GhostState);
		clic("Elimina");
		premi("Elimina", "Sì");
		attendi(() -> ra.getState() instanceof GhostState);
		assertTrue(mw.dichModified);
		// A deleted quadro marks the declaration modified and cannot be opened until Abilita
		// restores it.
		assertFalse(bottone("Apri").isEnabled());
		clic("Abilita");
		attendi(() -> !(ra.getState() instanceof GhostState));
	}

	@Test
	void salvaChiudeERiapreLaDichiarazione() throws Exception {
		opzioniSalvate();
		mw = avviata(avvia());
		// The value at index 2 of record B becomes the file name of the saved declaration, as the
		// .diz path below shows.
		edt(() -> App.getController().getRecordB().impostaValore("RSSMRA80A01H501U", 2));
		NodeObject ra = seleziona(1, "RA");
		edt(() -> mw.getOptionItems()[0].setSelected(false));
		clic("Elimina");
		attendi(() -> ra.getState() instanceof GhostState);
		clic("Salva");
		// The first Salva of an unnamed declaration goes through "Salva con nome".
		premi("Salva con nome", "Salva");
		File diz = dir.resolve("dich/CER26/RSSMRA80A01H501U.diz").toFile();
		attendi(() -> diz.exists() && !mw.dichModified);

		// Forcing the flag makes Chiudi ask whether to save; "No" closes without saving and
		// removes both tabs.
		edt(() -> mw.dichModified = true);
		clic("Chiudi");
		premi("Chiudi", "No");
		attendi(() -> mw.savedData == null && mw.tabbed.getTabCount() == 0);

		clic("ApriFile");
		JDialog apri = MainWinProva.dialogo("Apri");
		// A double click with nothing selected must leave the dialog open.
		edt(() -> doppioClic(((FileListDialog) apri).getList()));
		assertTrue(apri.isShowing(), "doppio clic senza file scelto");
		edt(() -> ((FileListDialog) apri).getList().setSelectedIndex(0));
		premi("Apri", "Apri");
		attendi(() -> mw.savedData != null && mw.tabbed.getTabCount() == 2);
		assertEquals("RSSMRA80A01H501U", mw.savedData.dichFileName);
		// Reopening restores record B, the ghost RA quadro and an unmodified state.
		assertEquals("RSSMRA80A01H501U", App.getController().getRecordB().prendiValore(2));
		assertTrue(seleziona(1, "RA").getState() instanceof GhostState);
		assertFalse(mw.dichModified);

		// Salva con nome, doppio clic sul file elencato: lo stesso nome, senza percorso
		AbstractButton salvaConNome = MainWinProva.cerca(mw.getJMenuBar().getMenu(0).getPopupMenu(), AbstractButton.class,
				k -> "SalvaConNome".equals(k.getActionCommand()));
		SwingUtilities.invokeLater(salvaConNome::doClick);
		FileListDialog salva = (FileListDialog) MainWinProva.dialogo("Salva con nome");
		edt(() -> {
			// Double-clicking a listed file confirms the save under the same name.
			salva.getList().setSelectedIndex(0);
			doppioClic(salva.getList());
		});
		attendi(() -> !salva.isShowing());
		// An empty invokeAndWait returns only after events queued before it have run, so the name
		// is checked after the save has finished.
		edt(() -> { });
		assertEquals("RSSMRA80A01H501U", mw.savedData.dichFileName);
	}

	private static void doppioClic(JList<?> l) {
		// A MOUSE_CLICKED with click count 2 at (5, 5), no modifiers, not a popup trigger;
		// dispatchEvent runs listeners at once, so callers run it on the EDT.
		l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
	}

	@Test
	void opzioniECaratteriRestanoTraGliAvvii() throws Exception {
		opzioniSalvate();
		mw = avviata(avvia());
		edt(() -> {
			mw.getOptionItems()[0].doClick();
			mw.getOptionItems()[2].doClick();
		});
		JMenu strumenti = mw.getJMenuBar().getMenu(1);
		// The fifth entry of the second menu is the font submenu; its third item sets the form
		// font to size 16.
		JMenu caratteri = (JMenu) strumenti.getMenuComponent(4);
		edt(() -> ((AbstractButton) caratteri.getMenuComponent(2)).doClick());
		assertEquals(16, App.formFont.getSize());
		// Closing must persist both the options and the font, since the relaunch checks them.
		edt(mw::closeApplication);
		assertTrue(uscito.get());

		// Resetting the font here ensures the 16 after relaunch comes from the saved options and
		// not leftover static state.
		App.formFont = AppConstants.formFont1;
		mw = avviata(avvia());
		assertFalse(mw.isOptionSelected(0));
		assertTrue(mw.isOptionSelected(1));
		assertTrue(mw.isOptionSelected(2));
		assertEquals(16, App.formFont.getSize());
		assertEquals(16, mw.getApplicationPlainFont(mw.getFont()).getSize());
	}

	@Test
	void importaUnArchivioTelematico() throws Exception {
		opzioniSalvate();
		mw = avviata(avvia());
		Controller c = App.getController();
		edt(() -> {
			// Builds a declaration with one RA value, two RB modules and TT, then writes it with
			// Tracciato as arc/<code>_CER26.tel.
			Dichiarazione d = new Dichiarazione();
			d.scriviValoreCampo("RA00100200000001", "150,00");
			d.scriviValoreCampo("RB00100100000001", "PRIMO");
			d.scriviValoreCampo("RB00100100000002", "SECONDO");
			d.scriviValoreCampo("TT00100400000001", "150,00");
			c.setDichiarazione(d);
			c.getRecordB().impostaValore("RSSMRA80A01H501U", 2);
			c.getRecordB().impostaValore("ROSSI", 5);
			new Tracciato(d, c.getRecordB()).scrivi();
		});
		File tel = dir.resolve("arc/RSSMRA80A01H501U_CER26.tel").toFile();
		assertTrue(tel.exists());
		// Queued because the import ends with a modal "Importa" message that premi answers.
		SwingUtilities.invokeLater(() -> mw.importaArchivio(tel));
		premi("Importa", "OK");
		attendi(() -> mw.dichModified);
		assertEquals("RSSMRA80A01H501U", c.getRecordB().prendiValore(2));
		assertEquals("150,00", c.getDichiarazione().prendiValoreCampo("RA00100200000001"));
		assertTrue(seleziona(0, "AN").getState() instanceof FilledState);
		assertTrue(seleziona(1, "RA").getState() instanceof FilledState);
		// Two RB values yield two RB modules, which share one parent node.
		assertEquals(2, seleziona(1, "RB").getParent().getChildCount());
		// la dichiarazione è quella del file: il file resta e TT è compilato
		assertTrue(tel.exists());
		assertTrue(seleziona(0, "TT").getState() instanceof FilledState);
		assertTrue(mw.dichModified);
	}
}
