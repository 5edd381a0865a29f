// Stand-in for the maker's library: Campo, written from its callers in the first commit.
package it.zallavo.entrate.sfe.documento.v3;

import java.io.Serializable;

/**
 * Un campo della dichiarazione: chiave di 16 caratteri quadro(2) + rigo(3) + colonna(3) + modulo(8)
 * e valore.
 */
public class Campo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String codice;
	private final String valore;

	public Campo(String codice, String valore) {
		this.codice = codice;
		this.valore = valore;
	}

	public String getCodice() {
		return codice;
	}

	public String getRiga() {
		return codice.substring(2, 5);
	}

	public String getColonna() {
		return codice.substring(5, 8);
	}

	public String getModulo() {
		return codice.substring(8, 16);
	}

	public String getValore() {
		return valore;
	}
}
