// Stand-in for the maker's library: UtilizzaRisorsa, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import it.zallavo.entrate.sco.resources.v3.Risorse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Tabella di codici "codice;descrizione" letta da una risorsa. Il nome puo' essere dato per intero
 * ("tabelle/CER_TIPO.res") o senza cartella ed estensione ("CER_TIPO").
 */
public class UtilizzaRisorsa extends Hashtable<String, String> {

	private static final long serialVersionUID = 1L;

	public UtilizzaRisorsa(String nomeRisorsa) {
		for (String[] r : leggiTabella(nomeRisorsa))
			if (r.length >= 2)
				put(r[0].trim(), r[1].trim());
	}

	public String getDescrizione(String codice) {
		return get(codice);
	}

	/** Le righe della tabella; vuota (con un messaggio) se la tabella non esiste. */
	static List<String[]> leggiTabella(String nomeRisorsa) {
		String nome = nomeRisorsa == null ? "" : nomeRisorsa.trim();
		if (nome.length() == 0)
			return new ArrayList<>();
		if (!nome.endsWith(".res"))
			nome += ".res";
		if (!Risorse.esiste(nome) && !nome.startsWith("tabelle/"))
			nome = "tabelle/" + nome;
		try {
			return Risorse.tabella(nome);
		} catch (IOException e) {
			System.out.println("Tabella non trovata: " + nomeRisorsa);
			return new ArrayList<>();
		}
	}
}
