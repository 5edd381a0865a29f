// Stand-in for the maker's library: BaseTelem, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import it.zallavo.entrate.sco.resources.v3.Controlli;
import it.zallavo.entrate.sco.resources.v3.Risorse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Deposito unico delle risorse dei modelli, caricate alla prima richiesta: i controlli dei campi
 * ("&lt;TIPO&gt;&lt;ANNO&gt;_controlli.res") e i testi dei messaggi ("&lt;modName&gt;_messaggi.res",
 * righe <code>codice;testo</code>).
 */
public class BaseTelem {

	private static final BaseTelem istanza = new BaseTelem();

	private final Map<String, Controlli> controlli = new HashMap<>();
	private final Map<String, Map<String, String>> messaggi = new HashMap<>();

	public static BaseTelem getInstance() {
		return istanza;
	}

	/** Il testo del messaggio codice del modello; il codice stesso se il testo manca. */
	public String getDescrizione(String nomeModello, String codice) throws IOException {
		String testo = getMessaggi(nomeModello).get(codice.trim());
		return testo == null ? codice : testo;
	}

	/** I testi dei messaggi del modello, per codice. */
	public synchronized Map<String, String> getMessaggi(String nomeModello) throws IOException {
		Map<String, String> m = messaggi.get(nomeModello);
		if (m == null) {
			m = new HashMap<>();
			for (String riga : Risorse.righe(nomeModello + "_messaggi.res")) {
				int sep = riga.indexOf(';');
				if (sep > 0)
					m.put(riga.substring(0, sep).trim(), riga.substring(sep + 1).trim());
			}
			messaggi.put(nomeModello, m);
		}
		return m;
	}

	/** I controlli dei campi dei quadri. */
	public Controlli getControlli(String tipoModello, String anno) throws IOException {
		return carica(tipoModello + anno, false);
	}

	/** I controlli dei campi del record B. */
	public Controlli getRecordBcontrolli(String tipoModello, String anno) throws IOException {
		return carica(tipoModello + anno, true);
	}

	/** Carica in anticipo: tipo 1 = record B, 2 = campi dei quadri (3 e 7 li comprendono entrambi). */
	public void riempiControlli(int tipo, String tipoModello, String anno) throws IOException {
		if ((tipo & 1) != 0)
			getRecordBcontrolli(tipoModello, anno);
		if ((tipo & 2) != 0)
			getControlli(tipoModello, anno);
	}

	synchronized Controlli carica(String modName, boolean recordB) throws IOException {
		String chiave = modName + (recordB ? "#B" : "");
		Controlli c = controlli.get(chiave);
		if (c == null) {
			c = new Controlli(modName + "_controlli.res", recordB);
			controlli.put(chiave, c);
		}
		return c;
	}
}
