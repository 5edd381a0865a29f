/*
 * Checks the telematic file that the Controller writes for a declaration, and the messages
 * DataImport returns for altered files. compila builds the declaration directly in the Controller
 * from a cloned record B and a Dichiarazione, without typing into forms. archivio writes that
 * declaration with Tracciato and saves an edited copy. Each case then runs preload and load and
 * inspects the returned text and import.log. One window and installation folder serve the whole
 * class and are removed after all tests.
 */
package zallavo.IDAC.struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static zallavo.IDAC.gui.MainWinProva.chiudiMessaggio;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;
import zallavo.IDAC.gui.MainWin;
import zallavo.IDAC.gui.MainWinProva;

/** Il file telematico scritto alla chiusura del quadro TT; i file errati che l'importazione rifiuta. */
class TracciatoTest {

	/**
	 * Fiscal code used in records B and C and in the file name.
	 */
	static final String CF = "RSSMRA80A01H501U";
	static final String NOTA = "SPESA PER LA MANUTENZIONE ORDINARIA DEL TETTO  E DELLE GRONDAIE";
	static Path dir;
	static MainWin mw;
	static Controller c;

	@BeforeAll
	static void finestra() throws Exception {
		dir = MainWinProva.installazione();
		mw = MainWinProva.finestra(null);
		c = App.getController();
	}

	@AfterAll
	static void pulisci() throws Exception {
		MainWinProva.chiudiFinestre();
		MainWinProva.cancella(dir);
	}

	/** Una dichiarazione con anagrafica, RA, due moduli di RB, due righi di RC e TT */
	static void compila(String cf) throws Exception {
		// A clone of record B receives the fiscal code, surname and name at positions 2, 5 and 6
		// and then replaces the Controller's record.
		SwingUtilities.invokeAndWait(() -> mw.nuovaDichiarazione(0));
		RecordParser b = (RecordParser) c.getRecordB().clone();
		b.impostaValore(cf, 2);
		b.impostaValore("ROSSI", 5);
		b.impostaValore("MARIO", 6);
		c.setRecordB(b);
		Dichiarazione d = new Dichiarazione();
		d.scriviValoreCampo("RA00100100000001", NOTA);
		d.scriviValoreCampo("RA00100200000001", "1234,56");
		d.scriviValoreCampo("RB00100100000001", "PRIMO MODULO");
		// The last eight digits pick the module: this RB amount belongs to module 2. RC instead
		// uses RC001 and RC002 for its two righi within module 1.
		d.scriviValoreCampo("RB00100200000002", "50,00");
		d.scriviValoreCampo("RC00100200000001", "10,00");
		d.scriviValoreCampo("RC00200200000001", "20,00");
		// 1234,56 + 50,00 + 10,00 + 20,00 = 1314,56.
		d.scriviValoreCampo("TT00100400000001", "1314,56");
		c.setDichiarazione(d);
	}

	@Test
	void laChiusuraDelTTScriveIlFileTelematico() throws Exception {
		ProfiloIntermediario pi = c.getProfiloIntermediario();
		pi.tipoFornitore = "10";
		pi.cf = "12345678903";
		compila(CF);
		// Posted with invokeLater because generation ends in a message dialog, which
		// chiudiMessaggio reads and closes.
		SwingUtilities.invokeLater(c::generaTracciato);
		String nome = c.getTelemFileName();
		assertEquals(dir + "/arc/" + CF + "_CER26.tel", nome);
		String m = chiudiMessaggio();
		assertTrue(m.contains(nome), m);

		List<String> righe = Files.readAllLines(Path.of(nome), StandardCharsets.ISO_8859_1);
		// Five records of 1900 each: A, B, one C per RB module, and Z.
		assertEquals(5 * 1900, Files.size(Path.of(nome)));
		// Characters 15 to 32 of record A hold the supply code CER26, the supplier type 10 and the
		// intermediary's code.
		assertEquals("CER2610" + "12345678903", righe.get(0).substring(15, 33));
		assertEquals("B" + CF, righe.get(1).substring(0, 17));
		assertEquals("C" + CF + "00000001", righe.get(2).substring(0, 25));
		assertEquals("C" + CF + "00000002", righe.get(3).substring(0, 25));
		assertEquals("Z", righe.get(4).substring(0, 1));
		assertEquals("000000001000000002", righe.get(4).substring(15, 33));
	}

	/** Un file scritto da Tracciato con una modifica */
	private String archivio(String nome, java.util.function.UnaryOperator<String> modifica) throws Exception {
		compila(CF);
		// Writes the file straight through Tracciato, so no message dialog appears.
		new Tracciato(c.getDichiarazione(), c.getRecordB()).scrivi();
		Path p = dir.resolve(nome);
		Files.writeString(p, modifica.apply(Files.readString(Path.of(c.getTelemFileName()), StandardCharsets.ISO_8859_1)),
				StandardCharsets.ISO_8859_1);
		return p.toString();
	}

	@Test
	void lImportazioneRifiutaGliArchiviErrati() throws Exception {
		// codice fornitura di un altro modello
		String f = archivio("altro.tel", t -> t.replaceFirst("CER26", "XYZ26"));
		assertTrue(new DataImport(f, c.getModello(), mw.t).preload(true).contains("non pu\u00f2 essere utilizzata"));
		// record di lunghezza errata (il totale resta multiplo di 1900)
		f = archivio("lunghezze.tel", t -> t.replaceFirst("\r\nC", "X\r\nC").replaceFirst(" \r\nZ", "\r\nZ"));
		assertTrue(new DataImport(f, c.getModello(), mw.t).preload(true).contains("lunghezza diversa da 1900"));
		// file vuoto
		f = Files.writeString(dir.resolve("vuoto.tel"), "").toString();
		assertTrue(new DataImport(f, c.getModello(), mw.t).preload(true).contains("diverso dal tipo Record A"));
		// i due moduli di un altro dichiarante: il caricamento si ferma al primo
		f = archivio("moduli.tel", t -> t.replace("C" + CF, "CBNCLRA85C41F205X"));
		DataImport di = new DataImport(f, c.getModello(), mw.t);
		assertEquals("", di.preload(true));
		assertTrue(di.load(true).contains("record 3 diverso"));

		// codice fiscale diverso da quello della dichiarazione aperta
		f = archivio("altrocf.tel", t -> t);
		// The open declaration now has a different fiscal code, so load refuses the file and logs
		// diagnostic 1048.
		compila("BNCLRA85C41F205X");
		di = new DataImport(f, c.getModello(), mw.t);
		assertEquals("", di.preload(false));
		assertTrue(di.load(false).contains("non contiene dati relativi al dichiarante"));
		String log = Files.readString(dir.resolve("import.log"));
		assertTrue(log.contains("1048: Codice fiscale diverso"), log);

		// codice di campo sconosciuto, e un seguito vuoto di un campo: il campo non si carica, i
		// diagnostici 1024 e 1022 vanno nel log
		f = archivio("campo.tel", t -> t.replace("RA001002", "RA099002").replace("+UTENZIONE ORDIN", " ".repeat(16)));
		// An empty fiscal code here, and load reports nothing.
		compila("");
		di = new DataImport(f, c.getModello(), mw.t);
		assertEquals("", di.preload(true));
		assertEquals("", di.load(true));
		log = Files.readString(dir.resolve("import.log"));
		assertTrue(log.contains("1024: Codice campo non previsto") && log.contains("RA09900200000001"), log);
		assertTrue(log.contains("1022"), log);
		assertEquals("", c.getDichiarazione().prendiValoreCampo("RA09900200000001"));
		// The description keeps its first 16 characters and resumes at index 31. The blanked
		// piece, covering indices 16 to 30, is dropped.
		assertEquals("SPESA PER LA MAN" + NOTA.substring(31), c.getDichiarazione().prendiValoreCampo("RA00100100000001"));
	}
}
