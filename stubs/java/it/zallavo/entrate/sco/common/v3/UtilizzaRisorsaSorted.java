// Stand-in for the maker's library: UtilizzaRisorsaSorted, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/** Tabella "codice;descrizione" con i codici in ordine crescente. */
public class UtilizzaRisorsaSorted implements IRisorsa {

	private final Map<String, String> valori;

	public UtilizzaRisorsaSorted(String nomeRisorsa) {
		this(nomeRisorsa, new TreeMap<>());
	}

	UtilizzaRisorsaSorted(String nomeRisorsa, Map<String, String> mappa) {
		valori = mappa;
		for (String[] r : UtilizzaRisorsa.leggiTabella(nomeRisorsa))
			if (r.length >= 2)
				valori.put(r[0].trim(), r[1].trim());
	}

	public Collection<String> getCodici() {
		return valori.keySet();
	}

	public String getDescrizione(String codice) {
		return valori.get(codice);
	}
}
