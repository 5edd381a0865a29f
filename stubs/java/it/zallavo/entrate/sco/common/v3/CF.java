// Stand-in for the maker's library: CF, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

/**
 * Codice fiscale di persona fisica: validita' e dati di nascita ricavati dal codice (con le
 * omocodie LMNPQRSTUV al posto delle cifre).
 */
public class CF {

	private final int codiceRitorno;

	/** Codici di ritorno: 0 valido, 1 assente, 2 lunghezza errata, 3 non valido. */
	public CF(String cf) {
		String v = cf == null ? "" : cf.trim();
		if (v.length() == 0)
			codiceRitorno = 1;
		else if (v.length() != 16 && v.length() != 11)
			codiceRitorno = 2;
		else
			codiceRitorno = Util.controlloCFlegacy(v) ? 0 : 3;
	}

	public int getCfCodiceRitorno() {
		return codiceRitorno;
	}

	/** Le due cifre dell'anno di nascita. */
	public static String getAnno(String cf) {
		return Util.deOmocodia(cf.substring(6, 8));
	}

	/**
	 * L'anno di nascita di quattro cifre, con la stessa regola del secolo usata da chi chiama: "20" se
	 * l'anno corrente meno le due cifre fa almeno 18, altrimenti "19".
	 */
	public static String getAnnoIntQuattro(String cf) {
		String aa = getAnno(cf);
		int diff = Integer.parseInt(Information.ANNO_CORRENTE) - Integer.parseInt(aa);
		return (diff >= 18 ? "20" : "19") + aa;
	}

	/** Il mese di nascita "01".."12" dalla lettera. */
	public static String getMese(String cf) {
		return Util.formNum(2, "ABCDEHLMPRST".indexOf(cf.charAt(8)) + 1);
	}

	/** Il giorno di nascita "01".."31" (per le donne il codice porta il giorno piu' 40). */
	public static String getGiorno(String cf) {
		int g = Integer.parseInt(Util.deOmocodia(cf.substring(9, 11)));
		return Util.formNum(2, g > 40 ? g - 40 : g);
	}

	public static String getSesso(String cf) {
		return Integer.parseInt(Util.deOmocodia(cf.substring(9, 11))) > 40 ? "F" : "M";
	}

	/** Il codice catastale del comune (o dello Stato estero, "Z...") di nascita. */
	public static String getCodiceCatastale(String cf) {
		return cf.charAt(11) + Util.deOmocodia(cf.substring(12, 15));
	}

	/** Cittadinanza dedotta dal luogo di nascita: "1" nato in Italia, "2" nato all'estero. */
	public static String getCittadinanza(String cf) {
		return getCodiceCatastale(cf).startsWith("Z") ? "2" : "1";
	}
}
