// Stand-in for the maker's library: ComuniProvincia, written from its callers in the first commit.
package it.zallavo.entrate.bdf.common;

import it.zallavo.entrate.sco.resources.v3.Risorse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Comuni e province, dalle risorse comuni.res
 * (<code>codCatastale;nome;sigla;regione;validoDal;validoAl</code>, date aaaammgg, validoAl vuoto
 * per un comune in vigore) e province.res (<code>sigla;nome;regione</code>).
 */
public class ComuniProvincia {

	/** Il messaggio della lista dei comuni di una provincia senza comuni. */
	public static final String LISTA_VUOTA = "Selezionare prima la Provincia";

	private static List<String[]> comuni;
	private static List<String[]> province;

	private static synchronized List<String[]> comuni() {
		if (comuni == null)
			comuni = leggi("comuni.res");
		return comuni;
	}

	private static synchronized List<String[]> province() {
		if (province == null)
			province = leggi("province.res");
		return province;
	}

	private static List<String[]> leggi(String nome) {
		try {
			return Risorse.tabella(nome);
		} catch (IOException e) {
			System.out.println("Risorsa non trovata: " + nome);
			return new ArrayList<>();
		}
	}

	private static List<String[]> comuniDi(String provincia) {
		List<String[]> out = new ArrayList<>();
		for (String[] c : comuni())
			if (c[2].equals(provincia.trim()))
				out.add(c);
		out.sort((a, b) -> a[1].compareTo(b[1]));
		return out;
	}

	/** true se il comune esiste alla data aaaammgg. */
	private static boolean valido(String[] c, long data) {
		long dal = c[4].trim().length() == 0 ? 0 : Long.parseLong(c[4].trim());
		long al = c[5].trim().length() == 0 ? Long.MAX_VALUE : Long.parseLong(c[5].trim());
		return data >= dal && data <= al;
	}

	/** I nomi dei comuni della provincia, in ordine; {LISTA_VUOTA} se la provincia non ne ha. */
	public static String[] getComDaProv(String provincia) {
		List<String[]> lista = comuniDi(provincia);
		if (lista.isEmpty())
			return new String[] { LISTA_VUOTA };
		String[] out = new String[lista.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = lista.get(i)[1];
		return out;
	}

	/** Per ogni comune di getComDaProv: 0 in vigore, 1 soppresso. */
	public static int[] getComSoppDaProv(String provincia) {
		List<String[]> lista = comuniDi(provincia);
		int[] out = new int[Math.max(1, lista.size())];
		for (int i = 0; i < lista.size(); i++)
			out[i] = lista.get(i)[5].trim().length() == 0 ? 0 : 1;
		return out;
	}

	/** Per ogni comune di getComDaProv: 0 se esiste alla data aaaammgg, 1 altrimenti. */
	public static int[] getComSoppDaProvConAnno(String provincia, long data) {
		List<String[]> lista = comuniDi(provincia);
		int[] out = new int[Math.max(1, lista.size())];
		for (int i = 0; i < lista.size(); i++)
			out[i] = valido(lista.get(i), data) ? 0 : 1;
		return out;
	}

	/** Il codice catastale del comune della provincia in vigore alla data, "" se non c'e'. */
	public static String getCodCatastale(String provincia, String comune, long data) {
		for (String[] c : comuniDi(provincia))
			if (c[1].equalsIgnoreCase(comune.trim()) && valido(c, data))
				return c[0];
		return "";
	}

	/** La regione della provincia, "" se non e' nota. */
	public static String getRegDaProv(String provincia) {
		for (String[] p : province())
			if (p[0].equals(provincia.trim()))
				return p[2];
		for (String[] c : comuni())
			if (c[2].equals(provincia.trim()))
				return c[3];
		return "";
	}

	/** {nome del comune, sigla della provincia} del codice catastale alla data, null se non c'e'. */
	public static String[] getComProvDaCodCat(String codCatastale, long data) {
		for (String[] c : comuni())
			if (c[0].equals(codCatastale) && valido(c, data))
				return new String[] { c[1], c[2] };
		return null;
	}
}
