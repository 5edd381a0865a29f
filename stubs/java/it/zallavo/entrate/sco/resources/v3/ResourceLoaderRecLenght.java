// Stand-in for the maker's library: ResourceLoaderRecLenght, written from its callers in the first commit.
package it.zallavo.entrate.sco.resources.v3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Il tracciato del record B: la risorsa "&lt;TIPO&gt;&lt;ANNO&gt;_recb.res" ha una riga per campo,
 * <code>numero;lunghezza;descrizione</code>, nell'ordine del record.
 */
public class ResourceLoaderRecLenght {

	private final List<Integer> lunghezze = new ArrayList<>();

	public ResourceLoaderRecLenght() {
	}

	public void load(String resourceName) throws IOException {
		lunghezze.clear();
		for (String[] r : Risorse.tabella(resourceName))
			lunghezze.add(Integer.parseInt(r[1].trim()));
	}

	/** Il numero dei campi del record B. */
	public int numeroElementi() {
		return lunghezze.size();
	}

	/** La lunghezza del campo n (da 1). */
	public int lunghezza(int n) {
		return lunghezze.get(n - 1);
	}
}
