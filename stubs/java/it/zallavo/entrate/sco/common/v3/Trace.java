// Stand-in for the maker's library: Trace, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import zallavo.IDAC.struct.DiaRecorder;

/**
 * Raccoglie i diagnostici: compone la riga e la consegna al DiaRecorder registrato.
 * <p>
 * Riga di un diagnostico: [0,16) codice fiscale, [16,17) spazio, [17,19) livello ("02"
 * informativo, "04" avvertenza, "08" errore, "16" errore grave), [19,23) spazi, [23,31) codice del
 * campo, [31,39) modulo di 8 cifre (o spazi), [39,44) codice del messaggio, poi il valore
 * dichiarato e, dopo '|', il valore corretto.
 */
public class Trace {

	private final Information inf = new Information();
	private DiaRecorder importer;

	/** La riga di un diagnostico; campo e' il codice di 8 caratteri seguito dall'eventuale modulo. */
	public static String riga(String cf, int livello, String campo, String codice,
			String valoreDichiarato, String valoreCorretto) {
		return Util.formStr(16, cf == null ? "" : cf.trim(), 'R') + " " + Util.formNum(2, livello) + "    "
				+ Util.formStr(16, campo == null ? "" : campo, 'R') + Util.formStr(5, codice, 'R')
				+ (valoreDichiarato == null ? "" : valoreDichiarato) + "|"
				+ (valoreCorretto == null ? "" : valoreCorretto);
	}

	/**
	 * Registra un diagnostico e restituisce il codice di ritorno aggiornato. a = campo (codice e
	 * modulo), b = valore dichiarato, c = valore corretto.
	 */
	public int DIA(int rc, int livello, String cf, String codice, String a, String b, String c) {
		return DIA(rc, livello, cf, codice, a, b, c, null, null);
	}

	/** Come sopra; e, se non vuoto, e' il testo gia' composto del messaggio. d non e' usato. */
	public int DIA(int rc, int livello, String cf, String codice, String a, String b, String c, double d, String e) {
		return DIA(rc, livello, cf, codice, a, b, c, e == null || e.length() == 0 ? null : e, null);
	}

	/**
	 * Registra un diagnostico con il testo gia' composto (null: lo ricava Visual) e i campi collegati.
	 * Un errore (livello 08 o piu') su un campo con modulo segna il quadro e il modulo come non validi.
	 */
	public int DIA(int rc, int livello, String cf, String codice, String campo, String valoreDichiarato,
			String valoreCorretto, String testo, String[] campiCollegati) {
		String riga = riga(cf, livello, campo, codice, valoreDichiarato, valoreCorretto);
		if (importer != null) {
			importer.registraDiagnostico(riga, testo, campiCollegati);
			String cod = riga.substring(23, 39);
			if (livello >= 8 && Util.isNumericoAssoluto(cod.substring(8)))
				importer.markAsInvalid(cod.substring(0, 2) + cod.substring(8));
		}
		return Util.aggRc(rc, livello);
	}

	public void setDataImporter(DiaRecorder importer) {
		this.importer = importer;
	}

	public Information getInf() {
		return inf;
	}
}
