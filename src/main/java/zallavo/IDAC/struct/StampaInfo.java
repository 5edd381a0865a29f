/*
 * Immutable pair of a quadro code and its description, serializable because SavedData keeps these
 * in quadriStampa within the saved declaration.
 */
package zallavo.IDAC.struct;

import java.io.Serializable;

/**
 * Un quadro stampabile, come elencato nel dialogo di stampa.
 */
public class StampaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String quadro;
	private String descrizione;

	public StampaInfo(String quadro, String descrizione) {
		this.quadro = quadro;
		this.descrizione = descrizione;
	}

	public String getQuadro() {
		return quadro;
	}

	public String getDescrizione() {
		return descrizione;
	}
}
