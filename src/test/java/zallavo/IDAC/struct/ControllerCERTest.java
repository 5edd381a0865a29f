package zallavo.IDAC.struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;
import zallavo.IDAC.gui.FormViewer;
import zallavo.IDAC.gui.MainWinProva;
import zallavo.IDAC.gui.NodeObject;

/** Il controller del modello CER26 e gli script delle sue form, dentro la finestra principale. */
class ControllerCERTest {

	/** i comandi che il FormViewer classico tratta (FormViewer.createCardsFromScript) */
	private static final String[] COMANDI = ("Sezione FineSezione Collection StopCollection Finestra SezDinamica "
			+ "Accapo FinePannello Vuoto Immagine BottoneHelp BottoneWeb BottoneAction EtichettaWeb Etichetta "
			+ "EtichettaColorDim EtichettaColor EtichettaText SeparaSezione CampoInputML CampoInputMin CampoInput "
			+ "CFAnagrafica CampoOutputML CampoOutput CampoOutputNoCalcolati CampoOutputInvisibile ComboInputML "
			+ "ComboEdit ComboInput RadioPannello CheckPannello SingleCheckPannelloML CampoDataML CampoDataMLOutput "
			+ "CampoData CampoDataOutput NewRadioGroup SingleRadio CampoText InputText SezParametrica").split(" ");

	private static Path dir;
	private static ControllerCER controller;

	@BeforeAll
	static void finestra() throws Exception {
		dir = MainWinProva.installazione();
		MainWinProva.finestra(null);
		controller = (ControllerCER) App.getController();
	}

	@AfterAll
	static void pulisci() throws Exception {
		for (Window w : Window.getWindows())
			SwingUtilities.invokeAndWait(w::dispose);
		MainWinProva.cancella(dir);
	}

	@Test
	void eliminaCalcolatiTogliDaTTSoloITotaliDelQuadro() {
		Dichiarazione d = new Dichiarazione();
		for (int c = 1; c <= 5; c++)
			d.scriviValoreCampo("TT00100" + c + "00000001", "1" + c + ",00");
		d.scriviValoreCampo("RA00100200000001", "10,00");

		controller.eliminaCalcolati(d, "RB", "00000002");
		assertEquals("", d.prendiValoreCampo("TT00100200000001"));
		assertEquals("", d.prendiValoreCampo("TT00100400000001"));
		assertEquals("11,00", d.prendiValoreCampo("TT00100100000001"));
		assertEquals("13,00", d.prendiValoreCampo("TT00100300000001"));

		controller.eliminaCalcolati(d, "RC", "00000001003");
		assertEquals("", d.prendiValoreCampo("TT00100300000001"));
		controller.eliminaCalcolati(d, "AN", "00000001");
		assertEquals("11,00", d.prendiValoreCampo("TT00100100000001"));
		assertEquals("15,00", d.prendiValoreCampo("TT00100500000001"));
		assertEquals("10,00", d.prendiValoreCampo("RA00100200000001"));
		controller.eliminaCalcolati(d, "RA", "00000001");
		assertEquals("", d.prendiValoreCampo("TT00100100000001"));
	}

	/** Ogni script si costruisce per intero e tutti insieme usano ogni comando del FormViewer. */
	@Test
	void gliScriptDeiQuadriSiAprono() throws Exception {
		Set<String> usati = new TreeSet<>();
		// un intermediario: la sezione SoloIntermediario del frontespizio e' presente
		controller.getProfiloIntermediario().tipoFornitore = "10";
		for (String q : new String[] {"AN", "RA", "RB", "RC", "TT"}) {
			NodeObject nodo = null;
			for (int t = 0; t < 2 && nodo == null; t++)
				nodo = cerca(App.getWindow().savedData.getTreeType(t), q);
			assertNotNull(nodo, q);
			controller.setCurrentNode(nodo);
			assertEquals(q.equals("TT"), controller.isQuadroRiepilogativo(), q);

			String script = App.SCRIPT_DIR[0] + q + ".txt";
			FormViewer fv = App.getWindow().getFormViewer();
			PrintStream out = System.out;
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			System.setOut(new PrintStream(log, true));
			try {
				SwingUtilities.invokeAndWait(() -> fv.createCardsFromScript(script));
			} finally {
				System.setOut(out);
			}
			assertFalse(log.toString().contains("Errore nella generazione"), q + ": " + log);

			try (BufferedReader br = new BufferedReader(new InputStreamReader(
					getClass().getResourceAsStream(script), StandardCharsets.UTF_8))) {
				for (String riga; (riga = br.readLine()) != null;) {
					int p = riga.indexOf('(');
					if (p < 0)
						continue;
					String comando = riga.substring(0, p).trim();
					usati.add(comando);
					String codice = riga.substring(p + 1).split(";")[0];
					// i campi: il primo parametro e' il codice del campo (QQRRRCCC o #B000nnn)
					if (codice.matches("(#B|[A-Z]{2})[0-9X]{6}") && !comando.startsWith("Etichetta") && !comando.equals("CampiStampa"))
						assertNotNull(fv.getDataField(codice), q + " " + codice);
				}
			}
			SwingUtilities.invokeAndWait(fv::end);
		}
		for (String c : COMANDI)
			assertTrue(usati.contains(c), c);
	}

	private static NodeObject cerca(JTree albero, String quadro) {
		Enumeration<?> e = TreeFactory.getTreeRoot(albero).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			NodeObject n = (NodeObject) e.nextElement();
			if (n.isLeaf() && n.getQuadro() != null && quadro.equals(n.getQuadro().getValue()))
				return n;
		}
		return null;
	}
}
