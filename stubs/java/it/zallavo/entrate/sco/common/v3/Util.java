// Stand-in for the maker's library: Util, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Funzioni di servizio: riempimenti, numeri in formato italiano ("1234,56"), controllo di codice
 * fiscale e partita IVA, vincoli dei campi.
 */
public class Util {

	private static final String MESI_CF = "ABCDEHLMPRST";
	private static final String OMOCODIA = "LMNPQRSTUV";
	// valori dei caratteri in posizione dispari (1a, 3a, ...) per il carattere di controllo del CF
	private static final int[] DISPARI = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23};

	/** Riempie a sinistra con '0' fino a len; una stringa piu' lunga resta com'e'. */
	public static String formNum(int len, String valore) {
		String v = valore == null ? "" : valore.trim();
		StringBuilder sb = new StringBuilder();
		for (int i = v.length(); i < len; i++)
			sb.append('0');
		return sb.append(v).toString();
	}

	public static String formNum(int len, int valore) {
		return formNum(len, String.valueOf(valore));
	}

	/** Porta a len caratteri: 'R' riempie di spazi a destra, 'L' a sinistra; il troppo e' tagliato a destra. */
	public static String formStr(int len, String valore, char allineamento) {
		String v = valore == null ? "" : valore;
		if (v.length() >= len)
			return v.substring(0, len);
		StringBuilder sb = new StringBuilder();
		for (int i = v.length(); i < len; i++)
			sb.append(' ');
		return allineamento == 'L' ? sb.append(v).toString() : v + sb;
	}

	/** Solo cifre, almeno una. */
	public static boolean isNumericoAssoluto(String valore) {
		return valore != null && valore.matches("[0-9]+");
	}

	/** Un numero con segno facoltativo e decimali dopo ',' (migliaia con '.') o dopo '.'. */
	public static boolean numerico(String valore) {
		if (valore == null)
			return false;
		String v = valore.trim();
		return v.matches("[+-]?([0-9]+|[0-9]{1,3}(\\.[0-9]{3})+)(,[0-9]+)?") || v.matches("[+-]?[0-9]+\\.[0-9]+");
	}

	/** Il valore di un numero scritto "1234,56" (o "1.234,56" o "1234.56"); 0 se non e' un numero. */
	public static double valoreDouble(String valore) {
		if (valore == null)
			return 0;
		String v = valore.trim();
		if (v.indexOf(',') >= 0)
			v = v.replace(".", "").replace(',', '.');
		try {
			return v.length() == 0 ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Arrotonda (mezzo in su) a decimali cifre e scrive con la virgola: 51,6457 -> "51,65". */
	public static String arrotondaDecimali(String valore, int decimali) {
		return arrotonda(BigDecimal.valueOf(valoreDouble(valore)), decimali);
	}

	public static String arrotondaDecimali(double valore, int decimali) {
		return arrotonda(BigDecimal.valueOf(valore), decimali);
	}

	private static String arrotonda(BigDecimal bd, int decimali) {
		return bd.setScale(decimali, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
	}

	/** Codice di ritorno complessivo: il piu' grave dei due. */
	public static int aggRc(int rc, int newRc) {
		return Math.max(rc, newRc);
	}

	/** Separa le migliaia della parte intera con '.': "-1234567,5" -> "-1.234.567,5". */
	public static String aggiungiMigliaia(String valore) {
		if (valore == null)
			return "";
		String v = valore.trim();
		String segno = v.startsWith("-") ? "-" : "";
		if (segno.length() > 0)
			v = v.substring(1);
		int virgola = v.indexOf(',');
		String interi = virgola < 0 ? v : v.substring(0, virgola);
		String resto = virgola < 0 ? "" : v.substring(virgola);
		if (!isNumericoAssoluto(interi))
			return valore;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < interi.length(); i++) {
			if (i > 0 && (interi.length() - i) % 3 == 0)
				sb.append('.');
			sb.append(interi.charAt(i));
		}
		return segno + sb + resto;
	}

	/** Va a capo ("\n") tra le parole, in modo che nessuna riga superi maxCaratteriPerRiga. */
	public static String accapo(int maxCaratteriPerRiga, String valore) {
		StringBuilder out = new StringBuilder();
		String[] paragrafi = (valore == null ? "" : valore).split("\n", -1);
		for (int p = 0; p < paragrafi.length; p++) {
			if (p > 0)
				out.append('\n');
			StringBuilder riga = new StringBuilder();
			for (String parola : paragrafi[p].trim().split("\\s+")) {
				while (parola.length() > maxCaratteriPerRiga) {
					if (riga.length() > 0) {
						out.append(riga).append('\n');
						riga.setLength(0);
					}
					out.append(parola, 0, maxCaratteriPerRiga).append('\n');
					parola = parola.substring(maxCaratteriPerRiga);
				}
				if (riga.length() > 0 && riga.length() + 1 + parola.length() > maxCaratteriPerRiga) {
					out.append(riga).append('\n');
					riga.setLength(0);
				}
				if (riga.length() > 0)
					riga.append(' ');
				riga.append(parola);
			}
			out.append(riga);
		}
		return out.toString();
	}

	/** Sostituisce le lettere accentate con la vocale seguita dall'apostrofo: "perché" -> "perche'". */
	public static String convertiAccentate(String valore) {
		if (valore == null)
			return "";
		String da = "àèéìòùÀÈÉÌÒÙ";
		String a = "aeeiouAEEIOU";
		StringBuilder sb = new StringBuilder();
		for (char c : valore.toCharArray()) {
			int i = da.indexOf(c);
			if (i < 0)
				sb.append(c);
			else
				sb.append(a.charAt(i)).append('\'');
		}
		return sb.toString();
	}

	/** Scrive value dentro target a partire da offset (quanto ci sta). */
	public static void substituteString(char[] target, String value, int offset) {
		for (int i = 0; i < value.length() && offset + i < target.length; i++)
			target[offset + i] = value.charAt(i);
	}

	/** Ordina in modo crescente; un array null e' ignorato. */
	public static void sort(String[] array) {
		if (array != null)
			Arrays.sort(array);
	}

	/** La data di oggi come numero aaaammgg. */
	public static long getDataCorrenteRovesciataNumerica() {
		return Long.parseLong(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	/**
	 * Codice fiscale: 16 caratteri (struttura, omocodie, mese, giorno e carattere di controllo) oppure
	 * numerico di 11 cifre con la cifra di controllo.
	 */
	public static boolean controlloCFlegacy(String cf) {
		if (cf == null)
			return false;
		String v = cf.trim().toUpperCase();
		if (v.length() == 11)
			return controlloCN(v);
		if (!v.matches("[A-Z]{6}[0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{3}[A-Z]"))
			return false;
		if (MESI_CF.indexOf(v.charAt(8)) < 0)
			return false;
		int giorno = Integer.parseInt(deOmocodia(v.substring(9, 11)));
		if (giorno < 1 || (giorno > 31 && giorno < 41) || giorno > 71)
			return false;
		return v.charAt(15) == carattereControlloCF(v);
	}

	/** Il carattere di controllo dei primi 15 caratteri di un codice fiscale. */
	static char carattereControlloCF(String cf) {
		int somma = 0;
		for (int i = 0; i < 15; i++) {
			char c = cf.charAt(i);
			int n = Character.isDigit(c) ? c - '0' : c - 'A';
			somma += (i % 2 == 0) ? DISPARI[n] : n;
		}
		return (char) ('A' + somma % 26);
	}

	/** Le lettere di omocodia LMNPQRSTUV tornano cifre. */
	static String deOmocodia(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			int i = OMOCODIA.indexOf(c);
			sb.append(i >= 0 ? (char) ('0' + i) : c);
		}
		return sb.toString();
	}

	/** Partita IVA: 11 cifre, non tutte zero, con la cifra di controllo. */
	public static boolean controlloPI(String pi) {
		return controlloCN(pi);
	}

	/** Codice fiscale numerico: 11 cifre, non tutte zero, con la cifra di controllo (come la partita IVA). */
	public static boolean controlloCN(String cf) {
		if (cf == null || !cf.trim().matches("[0-9]{11}") || cf.trim().equals("00000000000"))
			return false;
		String v = cf.trim();
		int somma = 0;
		for (int i = 0; i < 10; i++) {
			int n = v.charAt(i) - '0';
			if (i % 2 == 1) {
				n *= 2;
				if (n > 9)
					n -= 9;
			}
			somma += n;
		}
		return (10 - somma % 10) % 10 == v.charAt(10) - '0';
	}

	/**
	 * I codici ammessi da un vincolo. Clausole separate da ';': "TIPO_REC(x)" e "COD_P_EST()" non
	 * danno codici; "R(...)" o una lista semplice danno i codici separati da ',', dove "a-b" e' un
	 * intervallo numerico riempito di zeri alla lunghezza di a ("R(01-04)" -> 01,02,03,04).
	 * Mai null.
	 */
	public static String[] getVincoli(String vincolo) {
		List<String> out = new ArrayList<>();
		if (vincolo != null)
			for (String clausola : vincolo.split(";")) {
				String c = clausola.trim();
				if (c.length() == 0 || c.startsWith("TIPO_REC(") || c.startsWith("COD_P_EST("))
					continue;
				if (c.startsWith("R(") && c.endsWith(")"))
					c = c.substring(2, c.length() - 1);
				for (String voce : c.split(",")) {
					String v = voce.trim();
					int trattino = v.indexOf('-');
					if (trattino > 0 && isNumericoAssoluto(v.substring(0, trattino)) && isNumericoAssoluto(v.substring(trattino + 1))) {
						String da = v.substring(0, trattino);
						for (int n = Integer.parseInt(da); n <= Integer.parseInt(v.substring(trattino + 1)); n++)
							out.add(formNum(da.length(), n));
					} else if (v.length() > 0)
						out.add(v);
				}
			}
		return out.toArray(new String[0]);
	}

	/** I numeri di un intervallo "a-b[,c...]" (anche racchiuso in "R(...)"): "1-3,7" -> 1,2,3,7. */
	public static int[] generaValoriDaRange(String range) {
		String[] codici = getVincoli(range);
		int[] out = new int[codici.length];
		for (int i = 0; i < codici.length; i++)
			out[i] = Integer.parseInt(codici[i]);
		return out;
	}
}
