package zallavo.IDAC.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zallavo.IDAC.struct.FilledState;
import zallavo.IDAC.struct.TreeFactory;
import zallavo.IDAC.swingset.LabelComponent;

/**
 * I collegamenti dei form al sito delle istruzioni: il pulsante "?" (BottoneHelp) e il pulsante
 * HelpQuadro aprono inf/<quadro>.htm con executeCommandWeb, BottoneWeb ed EtichettaWeb il loro
 * indirizzo con executeURL; ogni pagina aperta esiste in stubs/help-site.
 */
class BottoneHelpTest {

	static final String SITO = "http://127.0.0.1:8765/";

	@TempDir
	Path dir;

	MainWinProva mw;

	/** La finestra, con Frontespizio e TT dati per compilati: gli altri quadri si aprono solo dopo */
	private void avvia() throws Exception {
		mw = MainWinProva.avvia(dir, SITO);
		SwingUtilities.invokeAndWait(() -> {
			((NodeObject) TreeFactory.getTreeRoot(mw.savedData.getTreeType(0)).getFirstChild()).setState(new FilledState());
			TreeFactory.getTopQuadro().setState(new FilledState());
		});
	}

	@AfterEach
	void chiudi() throws Exception {
		MainWinProva.chiudiFinestre();
	}

	/** Il pulsante visibile con il comando indicato (o, se finisce con "_", che inizia così) */
	private AbstractButton comando(String c) throws Exception {
		return MainWinProva.attendi(() -> MainWinProva.cerca(mw.getContentPane(), AbstractButton.class,
				b -> b.isShowing() && b.getActionCommand() != null
						&& (c.endsWith("_") ? b.getActionCommand().startsWith(c) : b.getActionCommand().equals(c))));
	}

	/**
	 * Apre il quadro dall'albero, esegue le azioni (ciascuna apre una pagina) e chiude il form;
	 * restituisce le pagine aperte, dopo aver verificato che siano nel sito.
	 */
	private List<String> apriEPremi(int albero, String quadro, Azione... azioni) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			mw.tabbed.setSelectedIndex(albero);
			JTree t = mw.savedData.getTreeType(albero);
			for (var e = TreeFactory.getTreeRoot(t).depthFirstEnumeration(); e.hasMoreElements();) {
				NodeObject n = (NodeObject) e.nextElement();
				if (n.isLeaf() && n.getQuadro() != null && n.getQuadro().getValue().equals(quadro)) {
					t.setSelectionPath(new TreePath(n.getPath()));
					break;
				}
			}
		});
		AbstractButton apri = comando("Apri");
		MainWinProva.attendi(apri::isEnabled);
		SwingUtilities.invokeAndWait(apri::doClick);
		// il form si apre in un thread, sotto lo strato di attesa: si prosegue quando ha finito
		MainWinProva.attendi(() -> mw.containerShown && !mw.glassLayer.isVisible());
		mw.aperti.clear();
		for (Azione a : azioni) {
			int prima = mw.aperti.size();
			a.esegui();
			MainWinProva.attendi(() -> mw.aperti.size() > prima);
		}
		AbstractButton annulla = comando("Annulla");
		SwingUtilities.invokeAndWait(annulla::doClick);
		MainWinProva.attendi(() -> !mw.containerShown);
		for (String aperto : mw.aperti) {
			String pagina = aperto.startsWith("web:") ? aperto.substring(4) : aperto.substring(4 + SITO.length());
			assertTrue(Files.isRegularFile(Path.of("stubs/help-site", pagina)), aperto);
		}
		return mw.aperti;
	}

	interface Azione {
		void esegui() throws Exception;
	}

	@Test
	void ilPulsanteHelpEIlPulsanteHelpQuadroApronoLaPaginaDelQuadro() throws Exception {
		avvia();
		String pagina = "web:inf/AN.htm";
		assertEquals(List.of(pagina, pagina), apriEPremi(0, "AN", () -> {
			AbstractButton help = MainWinProva.attendi(() -> MainWinProva.cerca(mw.getContentPane(),
					AbstractButton.class, b -> b.isShowing() && "?".equals(b.getText())));
			SwingUtilities.invokeAndWait(help::doClick);
		}, () -> {
			AbstractButton hq = comando("HelpQuadro");
			SwingUtilities.invokeAndWait(hq::doClick);
		}));
	}

	@Test
	void bottoneWebEdEtichettaWebApronoIlLoroIndirizzo() throws Exception {
		avvia();
		assertEquals(List.of("url:" + SITO + "inf/RC.htm"), apriEPremi(1, "RC", () -> {
			AbstractButton web = comando("web_");
			SwingUtilities.invokeAndWait(web::doClick);
		}));
		assertEquals(List.of("url:" + SITO + "inf/TT.htm"), apriEPremi(0, "TT", () -> {
			LabelComponent lc = MainWinProva.attendi(() -> MainWinProva.cerca(mw.getContentPane(), LabelComponent.class,
					l -> l.isShowing() && l.getMouseCommand() != null && l.getMouseCommand().startsWith("web_")));
			SwingUtilities.invokeAndWait(() -> lc.dispatchEvent(
					new MouseEvent(lc, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
		}));
	}
}
