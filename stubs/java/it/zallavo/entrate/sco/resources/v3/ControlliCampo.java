// Stand-in for the maker's library: ControlliCampo, written from its callers in the first commit.
package it.zallavo.entrate.sco.resources.v3;

import java.io.Serializable;

/** I controlli di un campo: una riga della tabella dei controlli del modello. */
public class ControlliCampo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Formato (vedi FormViewer.caricaRegExp); 0 = alfanumerico libero. */
	public int formato;
	/** Vincolo dei valori ammessi (vedi Util.getVincoli), null se non c'e'. */
	public String vincoli;
	/** "S" obbligatorio, "N" facoltativo, oppure il codice del campo che, se compilato, lo rende facoltativo. */
	public String obbligatorio;
	public String descrizione;
}
