// Stand-in for the maker's library: DiagnosticoParser, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3.parsers;

/**
 * Legge dalla riga di un diagnostico (vedi Trace.riga) il valore dichiarato e quello corretto,
 * scritti dopo la posizione 44 e separati da '|'.
 */
public class DiagnosticoParser {

	private final String valoreDichiarato;
	private final String valoreCorretto;

	public DiagnosticoParser(String rigaDiagnostico, String modName) {
		String resto = rigaDiagnostico.length() > 44 ? rigaDiagnostico.substring(44) : "";
		int sep = resto.indexOf('|');
		valoreDichiarato = (sep < 0 ? resto : resto.substring(0, sep)).trim();
		valoreCorretto = sep < 0 ? "" : resto.substring(sep + 1).trim();
	}

	/** descrizione seguita dal valore dichiarato e da quello corretto, quando ci sono. */
	public String aggiungiValoreDichiaratoEValoreCorretto(String descrizione) {
		StringBuilder sb = new StringBuilder(descrizione);
		if (valoreDichiarato.length() > 0)
			sb.append(" - Valore dichiarato: ").append(valoreDichiarato);
		if (valoreCorretto.length() > 0)
			sb.append(" - Valore corretto: ").append(valoreCorretto);
		return sb.toString();
	}
}
