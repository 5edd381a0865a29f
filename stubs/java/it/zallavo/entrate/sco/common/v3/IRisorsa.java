// Stand-in for the maker's library: IRisorsa, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import java.util.Collection;

/** Tabella di codici con descrizione. */
public interface IRisorsa {
	Collection<String> getCodici();
	String getDescrizione(String codice);
}
