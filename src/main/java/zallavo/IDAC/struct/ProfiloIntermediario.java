package zallavo.IDAC.struct;

import java.io.Serializable;

/**
 * Profilo di chi trasmette: tipo fornitore ("01" = per proprio conto), codice fiscale, numero
 * CAF e codice fiscale del soggetto che invia.
 */
public class ProfiloIntermediario implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tipoFornitore = "01";
	public String cf = "";
	public String ncaf = "";
	public String campoPrivacyCF = "";

	public ProfiloIntermediario() {
	}
}
