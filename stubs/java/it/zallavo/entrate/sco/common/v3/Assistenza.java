// Stand-in for the maker's library: Assistenza, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import it.zallavo.entrate.sco.resources.v3.RecordParser;

/** Modello che sa riscrivere i dati dell'intermediario nel record B. */
public interface Assistenza {
	/** datiIntermediario = {tipoFornitore, cfIntermediario, nCAF, "", "", cfPrivacy}. */
	void resetSezioneIntermediario(RecordParser recordB, String[] datiIntermediario);
}
