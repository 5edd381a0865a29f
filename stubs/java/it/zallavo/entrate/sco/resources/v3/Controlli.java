// Stand-in for the maker's library: Controlli, written from its callers in the first commit.
package it.zallavo.entrate.sco.resources.v3;

import java.io.IOException;
import java.util.Hashtable;

/**
 * I controlli dei campi di un modello, per codice di 8 caratteri. La tabella e' la risorsa
 * "&lt;TIPO&gt;&lt;ANNO&gt;_controlli.res", una riga per campo:
 * <code>codice;formato;obbligatorio;vincoli;descrizione</code> (i vincoli possono contenere ';').
 * I campi del record B hanno codice "#B" + numero del campo di 6 cifre.
 */
public class Controlli extends Hashtable<String, ControlliCampo> {

	private static final long serialVersionUID = 1L;

	/** Carica dalla risorsa i soli campi del record B (recordB true) o i soli campi dei quadri. */
	public Controlli(String nomeRisorsa, boolean recordB) throws IOException {
		for (String[] r : Risorse.tabella(nomeRisorsa)) {
			if (r.length < 5 || r[0].startsWith("#B") != recordB)
				continue;
			ControlliCampo cc = new ControlliCampo();
			cc.formato = r[1].trim().matches("[0-9]+") ? Integer.parseInt(r[1].trim()) : 0;
			cc.obbligatorio = r[2].trim();
			String vincoli = String.join(";", java.util.Arrays.copyOfRange(r, 3, r.length - 1)).trim();
			cc.vincoli = vincoli.length() == 0 ? null : vincoli;
			cc.descrizione = r[r.length - 1].trim();
			put(r[0].trim(), cc);
		}
	}

	/**
	 * I controlli di un campo; per un campo di quadro a righe multiple ("RC003002") quelli del
	 * codice con "XXX" al posto del rigo.
	 */
	public ControlliCampo getCampo(String code) {
		ControlliCampo cc = get(code);
		if (cc == null && code.length() >= 8)
			cc = get(code.substring(0, 2) + "XXX" + code.substring(5, 8));
		return cc;
	}

	/** Il formato del campo, -1 se il campo non e' del modello. */
	public int getFormato(String code) {
		ControlliCampo cc = getCampo(code);
		return cc == null ? -1 : cc.formato;
	}

	/** Il formato del campo del record B di indice index (0 = campo 1). */
	public int getFormatoAt(int index) {
		return getFormato(codiceRecordB(index + 1));
	}

	public String getVincoli(String code) {
		ControlliCampo cc = getCampo(code);
		return cc == null ? null : cc.vincoli;
	}

	/** I vincoli del campo del record B di indice index (0 = campo 1). */
	public String getVincoliAt(int index) {
		return getVincoli(codiceRecordB(index + 1));
	}

	public Hashtable<String, ControlliCampo> getMapData() {
		return this;
	}

	/** Il codice del campo n (da 1) del record B: "#B000009". */
	public static String codiceRecordB(int n) {
		return "#B" + String.format("%06d", n);
	}
}
