// Stand-in for the maker's library: Dichiarazione, written from its callers in the first commit.
package it.zallavo.entrate.sfe.documento.v3;

import it.zallavo.entrate.sco.common.v3.Util;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * I dati di una dichiarazione: i valori dei campi per chiave di 16 caratteri, quadro(2) + rigo(3)
 * + colonna(3) + modulo(8), raggruppati per quadro. Un quadro senza campi non esiste.
 */
public class Dichiarazione implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private TreeMap<String, DicQuadro> quadri = new TreeMap<>();

	public Dichiarazione() {
	}

	/** Copia profonda: le modifiche alla copia non toccano l'originale. */
	@Override
	public Object clone() {
		Dichiarazione d = new Dichiarazione();
		for (Map.Entry<String, DicQuadro> e : quadri.entrySet())
			d.quadri.put(e.getKey(), e.getValue().copia());
		return d;
	}

	/** Il valore del campo, "" se il campo non c'e'. */
	public String prendiValoreCampo(String codice) {
		DicQuadro q = codice == null || codice.length() < 2 ? null : quadri.get(codice.substring(0, 2));
		String v = q == null ? null : q.campi.get(codice);
		return v == null ? "" : v;
	}

	public String prendiValoreCampo(Campo campo) {
		return prendiValoreCampo(campo.getCodice());
	}

	/** Come scriviValoreCampo(codice, valore, false). */
	public int scriviValoreCampo(String codice, String valore) {
		return scriviValoreCampo(codice, valore, false);
	}

	/**
	 * Scrive il valore del campo. Restituisce 0 campo nuovo, 1 campo aggiornato, 2 valore vuoto
	 * (campo tolto), 3 valore numerico zero non accettato (campo tolto), -1 chiave non valida.
	 */
	public int scriviValoreCampo(String codice, String valore, boolean acceptZero) {
		if (codice == null || codice.length() != 16)
			return -1;
		if (valore == null || valore.length() == 0) {
			eliminaChiave(codice);
			return 2;
		}
		if (!acceptZero && Util.numerico(valore) && Util.valoreDouble(valore) == 0) {
			eliminaChiave(codice);
			return 3;
		}
		return quadri.computeIfAbsent(codice.substring(0, 2), k -> new DicQuadro()).campi.put(codice, valore) == null ? 0 : 1;
	}

	public boolean esisteCampo(String codice) {
		return prendiValoreCampo(codice).length() > 0;
	}

	public boolean esisteQuadro(String quadro) {
		return getQuadro(quadro) != null;
	}

	/** true se il quadro ha almeno un campo nel modulo (8 cifre). */
	public boolean esisteQuadroModulo(String quadro, String modulo) {
		return !ricavaCampi(quadro, null, null, modulo, false).isEmpty();
	}

	/** Il quadro, null se non ha dati (anche dopo che DicQuadro.riordina lo ha svuotato). */
	public DicQuadro getQuadro(String quadro) {
		DicQuadro q = quadri.get(quadro);
		return q == null || q.campi.isEmpty() ? null : q;
	}

	/** Il numero piu' alto dei moduli con dati in tutta la dichiarazione, 0 se vuota. */
	public int maxModuli() {
		int max = 0;
		for (String q : quadri.keySet())
			max = Math.max(max, maxModuliDaQuadro(q));
		return max;
	}

	/** Il numero piu' alto dei moduli con dati nel quadro, 0 se nessuno. */
	public int maxModuliDaQuadro(String quadro) {
		int max = 0;
		for (Campo c : ricavaCampi(quadro, null, null, null, false))
			max = Math.max(max, Integer.parseInt(c.getModulo()));
		return max;
	}

	/** Il numero piu' alto dei righi con dati nel quadro e nel modulo, 0 se nessuno. */
	public int maxRigaDaQuadroModulo(String quadro, String modulo) {
		int max = 0;
		for (Campo c : ricavaCampi(quadro, null, null, modulo, false))
			if (Util.isNumericoAssoluto(c.getRiga()))
				max = Math.max(max, Integer.parseInt(c.getRiga()));
		return max;
	}

	public void eliminaQuadro(String quadro) {
		quadri.remove(quadro);
	}

	/** quadroModulo = quadro(2) + modulo(8). */
	public void eliminaQuadroModulo(String quadroModulo) {
		for (Campo c : ricavaCampi(quadroModulo.substring(0, 2), null, null, quadroModulo.substring(2, 10), false))
			eliminaChiave(c.getCodice());
	}

	/** quadroModuloRiga = quadro(2) + modulo(8) + rigo(3). */
	public void eliminaQuadroModuloRiga(String quadroModuloRiga) {
		for (Campo c : ricavaCampi(quadroModuloRiga.substring(0, 2), quadroModuloRiga.substring(10, 13), null,
				quadroModuloRiga.substring(2, 10), false))
			eliminaChiave(c.getCodice());
	}

	public void eliminaCampo(Campo campo) {
		eliminaChiave(campo.getCodice());
	}

	/**
	 * I campi del quadro con il rigo, la colonna e il modulo indicati (null = qualsiasi), in ordine di
	 * chiave (rigo, colonna, modulo). E' una copia: si possono eliminare campi mentre la si scorre.
	 */
	public Vector<Campo> ricavaCampi(String quadro, String riga, String colonna, String modulo, boolean ordinati) {
		Vector<Campo> out = new Vector<>();
		DicQuadro q = quadri.get(quadro);
		if (q != null)
			for (Map.Entry<String, String> e : q.campi.entrySet()) {
				Campo c = new Campo(e.getKey(), e.getValue());
				if ((riga == null || riga.equals(c.getRiga())) && (colonna == null || colonna.equals(c.getColonna()))
						&& (modulo == null || modulo.equals(c.getModulo())))
					out.add(c);
			}
		return out;
	}

	private void eliminaChiave(String codice) {
		DicQuadro q = quadri.get(codice.substring(0, 2));
		if (q != null) {
			q.campi.remove(codice);
			if (q.campi.isEmpty())
				quadri.remove(codice.substring(0, 2));
		}
	}
}
