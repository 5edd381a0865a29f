// Stand-in for the maker's library: DicQuadro, written from its callers in the first commit.
package it.zallavo.entrate.sfe.documento.v3;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/** I campi di un quadro della dichiarazione, per chiave di 16 caratteri. */
public class DicQuadro implements Serializable {

	private static final long serialVersionUID = 1L;

	final TreeMap<String, String> campi = new TreeMap<>();

	/**
	 * Toglie il modulo indicato e rinumera di uno in meno i moduli successivi, cosi' che i moduli
	 * restino 1..N.
	 */
	public void riordina(int modulo) {
		for (Map.Entry<String, String> e : new TreeMap<>(campi).entrySet()) {
			int m = Integer.parseInt(e.getKey().substring(8, 16));
			if (m >= modulo)
				campi.remove(e.getKey());
			if (m > modulo)
				campi.put(e.getKey().substring(0, 8) + String.format("%08d", m - 1), e.getValue());
		}
	}

	DicQuadro copia() {
		DicQuadro q = new DicQuadro();
		q.campi.putAll(campi);
		return q;
	}
}
