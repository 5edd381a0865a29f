// Stand-in for the maker's library: UtilizzaRisorsaDiscr, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import java.util.LinkedHashMap;
import java.util.Map;

/** Tabella a tre colonne "discriminante;codice;descrizione", nell'ordine del file. */
public class UtilizzaRisorsaDiscr {

	private final Map<String, Map<String, String>> valori = new LinkedHashMap<>();

	public UtilizzaRisorsaDiscr(String nomeRisorsa) {
		for (String[] r : UtilizzaRisorsa.leggiTabella(nomeRisorsa))
			if (r.length >= 3)
				valori.computeIfAbsent(r[0].trim(), k -> new LinkedHashMap<>()).put(r[1].trim(), r[2].trim());
	}

	/** codice -> descrizione delle righe del discriminante, null se non ce ne sono. */
	public Map<String, String> getValori(String discriminante) {
		return valori.get(discriminante);
	}

	/** false per una tabella assente o senza discriminante. */
	public boolean isValid() {
		return !valori.isEmpty();
	}
}
