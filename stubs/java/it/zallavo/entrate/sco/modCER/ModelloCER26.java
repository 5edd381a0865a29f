// Stand-in for the maker's library: the model CER26 (loaded by name by the controller). It checks
// the fields against the model's control table (CER26_controlli.res) and computes the totals of TT.
package it.zallavo.entrate.sco.modCER;

import it.zallavo.entrate.bdf.common.ComuniProvincia;
import it.zallavo.entrate.sco.common.v3.Assistenza;
import it.zallavo.entrate.sco.common.v3.BaseTelem;
import it.zallavo.entrate.sco.common.v3.Modello;
import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.resources.v3.Controlli;
import it.zallavo.entrate.sco.resources.v3.ControlliCampo;
import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Campo;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Il modello CER26. Controlli (dalla tabella dei controlli), tutti nella liquidazione come
 * segnalazioni di livello 08 a Trace, che il controller propone con Ignora / Correggi: formato e
 * vincoli dei campi compilati, campi obbligatori e alternativi del modulo compilato o del record B.
 * Calcoli: i totali del quadro TT dagli importi di RA, RB (tutti i moduli) e RC (tutti i righi).
 */
public class ModelloCER26 extends Modello implements Assistenza {

	static final String ANAGRAFICA = "AN";
	static final String TOTALI = "TT";
	private static final DateTimeFormatter GGMMAAAA = DateTimeFormatter.ofPattern("ddMMuuuu").withResolverStyle(ResolverStyle.STRICT);

	public ModelloCER26() {
		TIPO_MODELLO = "CER";
		ANNO = "26";
	}

	/** Il tipo record e, se manca, il codice catastale di nascita dalla provincia, dal comune e dalla data. */
	@Override
	public void preliquidaFissaB() {
		recordB.impostaValore("B", 1);
		String data = recordB.prendiValore(8).trim();
		if (recordB.prendiValore(12).trim().length() == 0 && recordB.prendiValore(10).trim().length() > 0) {
			long giorno = dataValida(data) ? Long.parseLong(data.substring(4) + data.substring(2, 4) + data.substring(0, 2))
					: Util.getDataCorrenteRovesciataNumerica();
			recordB.impostaValore(ComuniProvincia.getCodCatastale(recordB.prendiValore(9), recordB.prendiValore(10), giorno), 12);
		}
	}

	@Override
	public void liquidaAssistenza(String quadro, String modulo) throws IOException {
		if (quadro.equals(ANAGRAFICA)) {
			segnalazioniRecordB();
			return;
		}
		if (quadro.equals(TOTALI))
			calcolaTotali(modulo);
		segnalazioniModulo(quadro, modulo);
	}

	/** Il codice fiscale dell'intermediario (campo 14) e, se c'e', la data dell'impegno (campo 15) a oggi. */
	public void resetSezioneIntermediario(RecordParser recordB, String[] datiIntermediario) {
		String cf = datiIntermediario[1] == null ? "" : datiIntermediario[1].trim();
		recordB.impostaValore(cf, 14);
		recordB.impostaValore(cf.length() == 0 ? "" : LocalDate.now().format(GGMMAAAA), 15);
	}

	private void calcolaTotali(String modulo) {
		double ra = somma(dichiarazione.ricavaCampi("RA", "001", "002", null, false));
		double rb = somma(dichiarazione.ricavaCampi("RB", "001", "002", null, false));
		double rc = somma(dichiarazione.ricavaCampi("RC", null, "002", null, false));
		dichiarazione.scriviValoreCampo("TT001001" + modulo, Util.arrotondaDecimali(ra, 2), false);
		dichiarazione.scriviValoreCampo("TT001002" + modulo, Util.arrotondaDecimali(rb, 2), false);
		dichiarazione.scriviValoreCampo("TT001003" + modulo, Util.arrotondaDecimali(rc, 2), false);
		String prima = dichiarazione.prendiValoreCampo("TT001004" + modulo);
		String totale = Util.arrotondaDecimali(ra + rb + rc, 2);
		dichiarazione.scriviValoreCampo("TT001004" + modulo, totale, false);
		if (prima.length() > 0 && Util.valoreDouble(prima) != Util.valoreDouble(totale))
			diagnostici.DIA(0, 2, BS(2), "0107", "TT001004" + modulo, prima, totale);
	}

	private static double somma(List<Campo> campi) {
		double s = 0;
		for (Campo c : campi)
			s += Util.valoreDouble(c.getValore());
		return s;
	}

	/** Formato e vincoli dei campi compilati, campi obbligatori e alternativi del record B. */
	private void segnalazioniRecordB() throws IOException {
		Controlli c = getRecordBcontrolli();
		for (int n = 1; n <= recordB.size(); n++) {
			ControlliCampo cc = c.get(Controlli.codiceRecordB(n));
			String v = recordB.prendiValore(n);
			if (cc == null)
				continue;
			if (!vuoto(v))
				verifica(cc, v.trim(), codiceRecordB(n), cc.descrizione);
			else if (cc.obbligatorio.equals("S"))
				diagnostici.DIA(0, 8, BS(2), "0101", codiceRecordB(n), "", "");
			else if (cc.obbligatorio.startsWith("#B")) {
				int alt = Integer.parseInt(cc.obbligatorio.substring(2));
				if (vuoto(recordB.prendiValore(alt)))
					diagnostici.DIA(0, 8, BS(2), "0106", codiceRecordB(n), "", "", null, new String[] { codiceRecordB(alt) });
			}
		}
	}

	/**
	 * Formato e vincoli dei campi del modulo (per un quadro a righe multiple: del rigo modulo, in ogni modulo)
	 * e, per ogni modulo compilato, i campi obbligatori e alternativi.
	 */
	private void segnalazioniModulo(String quadro, String modulo) throws IOException {
		Controlli c = getControlli();
		TreeSet<String> codici = new TreeSet<>();
		for (String k : c.keySet())
			if (k.startsWith(quadro))
				codici.add(k);
		boolean multiRigo = !codici.isEmpty() && codici.first().startsWith(quadro + "XXX");
		String rigo = Util.formNum(3, Integer.parseInt(modulo));
		Vector<Campo> campi = multiRigo ? dichiarazione.ricavaCampi(quadro, rigo, null, null, true)
				: dichiarazione.ricavaCampi(quadro, null, null, modulo, true);
		TreeSet<String> moduli = new TreeSet<>();
		for (Campo campo : campi) {
			moduli.add(campo.getModulo());
			String cod = campo.getCodice().substring(0, 8);
			ControlliCampo cc = c.getCampo(cod);
			if (cc != null && !vuoto(campo.getValore()))
				verifica(cc, campo.getValore().trim(), codiceDiagnostico(c, campo.getCodice()), cc.descrizione + " (" + cod + ")");
		}
		for (String mod : moduli)
			for (String k : codici) {
				ControlliCampo cc = c.get(k);
				String cod = multiRigo ? quadro + rigo + k.substring(5, 8) : k;
				if (!vuoto(dichiarazione.prendiValoreCampo(cod + mod)))
					continue;
				String diag = codiceDiagnostico(c, cod + mod);
				if (cc.obbligatorio.equals("S"))
					diagnostici.DIA(0, 8, BS(2), "0101", diag, "", "");
				else if (cc.obbligatorio.startsWith(quadro)) {
					String alt = multiRigo ? quadro + rigo + cc.obbligatorio.substring(5, 8) : cc.obbligatorio;
					if (vuoto(dichiarazione.prendiValoreCampo(alt + mod)))
						diagnostici.DIA(0, 8, BS(2), "0106", diag, "", "", null, new String[] { alt });
				}
			}
	}

	/**
	 * Il campo di un diagnostico: codice e modulo; per un quadro a righe multiple il modulo e' il
	 * numero del rigo (la pagina del controller).
	 */
	private static String codiceDiagnostico(Controlli c, String chiave) {
		String cod = chiave.substring(0, 8);
		return c.containsKey(cod) ? chiave : cod + Util.formNum(8, Integer.parseInt(cod.substring(2, 5)));
	}

	/** Il codice del campo n del record B nei diagnostici: "XX?nn", "XXXnn" (1nn), "XXYnn" (2nn), "XXWnn" (3nn). */
	static String codiceRecordB(int n) {
		return "XX" + "BXYW".charAt(n / 100) + Util.formNum(2, n % 100);
	}

	/** Vuoto: spazi, oppure un numero uguale a zero (i form scrivono "0" per un campo numerico vuoto). */
	private static boolean vuoto(String v) {
		return v == null || v.trim().length() == 0 || (Util.numerico(v) && Util.valoreDouble(v) == 0);
	}

	private static boolean ammesso(ControlliCampo cc, String v) {
		String[] codici = Util.getVincoli(cc.vincoli);
		for (String codice : codici)
			if (codice.equals(v) || (Util.isNumericoAssoluto(codice) && Util.isNumericoAssoluto(v)
					&& Integer.parseInt(codice) == Integer.parseInt(v)))
				return true;
		return codici.length == 0;
	}

	/**
	 * Un valore compilato: formato (codice fiscale 0104, data 0105, altri 0102 con il formato
	 * atteso nel testo) e, se il formato va bene, vincoli (0103).
	 */
	private void verifica(ControlliCampo cc, String v, String campoDiag, String etichetta) throws IOException {
		String atteso = formatoAtteso(cc.formato, v);
		int f = cc.formato;
		String codice = atteso == null ? (ammesso(cc, v) ? null : "0103")
				: f == 2 ? "0104" : f == 11 ? "0105" : "0102";
		if (codice == null)
			return;
		String testo = !codice.equals("0102") ? null
				: BaseTelem.getInstance().getDescrizione(getModName(), codice).replace("%CAMPO%", etichetta) + ": " + atteso;
		diagnostici.DIA(0, 8, BS(2), codice, campoDiag, v, "", testo, null);
	}

	/** null se v rispetta il formato, altrimenti la descrizione del formato atteso. */
	static String formatoAtteso(int f, String v) {
		switch (f) {
		case 2: return Util.controlloCFlegacy(v) ? null : "codice fiscale";
		case 4: case 16: return v.matches("[A-Z]{2}") ? null : "sigla della provincia";
		case 204: return v.matches("[0-9]{4}") ? null : "anno (aaaa)";
		case 6: return v.matches("[0-9]{1,3}(,[0-9]{1,3})?") && Util.valoreDouble(v) <= 100 ? null : "percentuale fino a 100, al piu' 3 decimali";
		case 11: return dataValida(v) ? null : "data (ggmmaaaa)";
		case 13: return v.matches("[0-9]+(,[0-9]{1,2})?") ? null : "importo (1234,56)";
		case 102: case 103: case 108: return v.matches("[0-9]{1," + (f - 100) + "}") ? null : "numero di " + (f - 100) + " cifre";
		case 300: return v.matches("[01]") ? null : "casella (1 = barrata)";
		default: return null; // 1: testo libero
		}
	}

	private static boolean dataValida(String v) {
		try {
			LocalDate.parse(v, GGMMAAAA);
			return v.length() == 8;
		} catch (DateTimeParseException e) {
			return false;
		}
	}
}
