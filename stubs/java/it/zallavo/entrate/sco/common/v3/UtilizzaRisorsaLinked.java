// Stand-in for the maker's library: UtilizzaRisorsaLinked, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import java.util.LinkedHashMap;

/** Tabella "codice;descrizione" con i codici nell'ordine del file. */
public class UtilizzaRisorsaLinked extends UtilizzaRisorsaSorted {

	public UtilizzaRisorsaLinked(String nomeRisorsa) {
		super(nomeRisorsa, new LinkedHashMap<>());
	}
}
