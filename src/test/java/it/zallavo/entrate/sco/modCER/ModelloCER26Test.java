package it.zallavo.entrate.sco.modCER;

import static org.junit.jupiter.api.Assertions.*;

import it.zallavo.entrate.sco.common.v3.Trace;
import it.zallavo.entrate.sco.common.v3.Visual;
import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModelloCER26Test {

	private ModelloCER26 modello;
	private Dichiarazione dic;
	private final List<String> righe = new ArrayList<>();
	private final List<String> testi = new ArrayList<>();

	@BeforeEach
	void prepara() {
		modello = new ModelloCER26();
		modello.setRecordB(new RecordParser(new java.util.Vector<>(Collections.nCopies(16, ""))));
		modello.getRecordB().impostaValore("RSSMRA85T10A562S", 2);
		dic = modello.getDichiarazione();
		modello.setDiagnostici(new Trace() {
			@Override
			public int DIA(int rc, int livello, String cf, String codice, String campo, String vd, String vc, String testo, String[] campi) {
				righe.add(Trace.riga(cf, livello, campo, codice, vd, vc));
				testi.add(testo);
				return rc;
			}
		});
	}

	/** Formato e obbligatori sono segnalazioni di livello 08 della liquidazione, come i vincoli */
	@Test
	void controlloFormaleDiUnCampo() throws Exception {
		dic.scriviValoreCampo("RA00100300000001", "31022026");
		dic.scriviValoreCampo("RA00100200000001", "12a");
		modello.liquidaAssistenza("RA", "00000001");
		assertEquals(2, righe.size());
		assertEquals("08", righe.get(0).substring(17, 19));
		assertEquals("RA00100200000001", righe.get(0).substring(23, 39));
		assertEquals("0102", righe.get(0).substring(39, 44).trim());
		assertEquals("Il campo Importo (RA001002) non e' nel formato previsto: importo (1234,56)", testi.get(0));
		assertEquals("RA00100300000001", righe.get(1).substring(23, 39));
		assertEquals("0105", righe.get(1).substring(39, 44).trim());
		assertNull(testi.get(1));

		righe.clear();
		dic.scriviValoreCampo("RA00100300000001", "28022026");
		dic.scriviValoreCampo("RA00100200000001", "");
		modello.liquidaAssistenza("RA", "00000001");
		assertEquals(1, righe.size());
		assertEquals("RA00100200000001", righe.get(0).substring(23, 39));
		assertEquals("0101", righe.get(0).substring(39, 44).trim(), "importo obbligatorio");

		righe.clear();
		dic.scriviValoreCampo("RA00100200000001", "1234,56");
		modello.liquidaAssistenza("RA", "00000001");
		assertEquals(0, righe.size());
	}

	@Test
	void recordB() throws Exception {
		modello.getRecordB().impostaValore("RSSMRA85T10A562T", 2);
		modello.getRecordB().impostaValore("X", 7);
		modello.liquidaAssistenza("AN", "00000001");
		assertEquals(4, righe.size(), "codice fiscale errato, sesso non ammesso, cognome e nome senza denominazione");
		assertEquals("XXB02", righe.get(0).substring(23, 31).trim());
		assertEquals("0104", righe.get(0).substring(39, 44).trim());
		assertEquals("XXB05", righe.get(1).substring(23, 31).trim());
		assertEquals("0106", righe.get(1).substring(39, 44).trim());
		assertEquals("XXB07", righe.get(3).substring(23, 31).trim());
		assertEquals("0103", righe.get(3).substring(39, 44).trim());

		righe.clear();
		modello.getRecordB().impostaValore("", 2);
		modello.getRecordB().impostaValore("M", 7);
		modello.getRecordB().impostaValore("ROSSI SPA", 13);
		modello.liquidaAssistenza("AN", "00000001");
		assertEquals(1, righe.size());
		assertEquals("08", righe.get(0).substring(17, 19));
		assertEquals("XXB02", righe.get(0).substring(23, 31).trim());
		assertEquals("0101", righe.get(0).substring(39, 44).trim());
	}

	@Test
	void segnalazioniETotali() throws Exception {
		dic.scriviValoreCampo("RA00100200000001", "100,50");
		dic.scriviValoreCampo("RA00100600000001", "3");
		dic.scriviValoreCampo("RB00100100000001", "PRIMO");
		dic.scriviValoreCampo("RB00100200000001", "10,00");
		dic.scriviValoreCampo("RB00100200000002", "5,25");
		dic.scriviValoreCampo("RC00100200000001", "1,00");
		dic.scriviValoreCampo("RC00200200000002", "2,00");

		modello.liquidaAssistenza("RA", "00000001");
		assertEquals(1, righe.size());
		assertEquals("08", righe.get(0).substring(17, 19));
		assertEquals("RA00100600000001", righe.get(0).substring(23, 39));
		assertEquals("0103", righe.get(0).substring(39, 44).trim());

		modello.liquidaAssistenza("RB", "00000002");
		assertEquals("RB00100100000002", righe.get(1).substring(23, 39), "descrizione obbligatoria");

		modello.liquidaAssistenza("TT", "00000001");
		assertEquals("100,50", dic.prendiValoreCampo("TT00100100000001"));
		assertEquals("15,25", dic.prendiValoreCampo("TT00100200000001"));
		assertEquals("3,00", dic.prendiValoreCampo("TT00100300000001"));
		assertEquals("118,75", dic.prendiValoreCampo("TT00100400000001"));
		assertEquals(2, righe.size());

		dic.scriviValoreCampo("RA00100200000001", "200,50");
		modello.liquidaAssistenza("TT", "00000001");
		assertEquals("218,75", dic.prendiValoreCampo("TT00100400000001"));
		assertEquals("02", righe.get(2).substring(17, 19), "totale ricalcolato: informazione");

		Visual v = new Visual();
		v.setModello(modello.getModName());
		v.riempiDescrizioni();
		v.setRigastring(righe.get(2));
		assertEquals("Il campo Totale generale (TT001004) e' stato ricalcolato - Valore dichiarato: 118,75 - Valore corretto: 218,75",
				v.decodificaAssistenza(true));
	}
}
