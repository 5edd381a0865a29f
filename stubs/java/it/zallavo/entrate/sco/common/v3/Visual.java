// Stand-in for the maker's library: Visual, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import it.zallavo.entrate.sco.common.v3.parsers.DiagnosticoParser;
import it.zallavo.entrate.sco.resources.v3.Controlli;
import it.zallavo.entrate.sco.resources.v3.ControlliCampo;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Decodifica la riga di un diagnostico (vedi Trace.riga) nel testo per l'utente: il testo del
 * messaggio del modello con il campo (%CAMPO%) e i valori dichiarato e corretto.
 */
public class Visual {

	private String modName;
	private String riga = "";
	private boolean systemControlli;
	private BufferedWriter out = new BufferedWriter(Writer.nullWriter());

	public Visual() {
	}

	/**
	 * Il testo del diagnostico corrente. assistenza true: il solo messaggio (per la finestra di
	 * avviso); false: preceduto da livello e codice (per il registro e le segnalazioni).
	 */
	public String decodificaAssistenza(boolean assistenza) throws IOException {
		String codice = riga.length() >= 44 ? riga.substring(39, 44).trim() : "";
		String testo = BaseTelem.getInstance().getDescrizione(modName, codice)
				.replace("%CAMPO%", descrizioneCampo(riga.length() >= 39 ? riga.substring(23, 39).trim() : ""));
		testo = new DiagnosticoParser(riga, modName).aggiungiValoreDichiaratoEValoreCorretto(testo);
		if (assistenza)
			return testo;
		String livello = riga.length() >= 19 ? riga.substring(17, 19) : "";
		String desc = livello.equals("02") ? "Informazione" : livello.equals("04") ? "Avvertenza"
				: livello.equals("16") ? "Errore grave" : "Errore";
		return (systemControlli ? riga.substring(0, 16).trim() + " " : "") + desc + " " + codice + ": " + testo;
	}

	/**
	 * "Descrizione (RA001002)" per un campo di quadro; per il record B (codici "XX?nn", "XXXnn",
	 * "XXYnn", "XXWnn", campi nn, 1nn, 2nn, 3nn) la sola descrizione.
	 */
	private String descrizioneCampo(String campo) throws IOException {
		if (campo.length() < 5)
			return campo;
		if (campo.startsWith("XX")) {
			int base = "XYW".indexOf(campo.charAt(2)) + 1;
			int n = base * 100 + Integer.parseInt(campo.substring(3, 5));
			ControlliCampo cc = BaseTelem.getInstance().carica(modName, true).get(Controlli.codiceRecordB(n));
			return cc == null ? campo : cc.descrizione;
		}
		String cod = campo.substring(0, Math.min(8, campo.length()));
		ControlliCampo cc = BaseTelem.getInstance().carica(modName, false).getCampo(cod);
		return cc == null ? cod : cc.descrizione + " (" + cod + ")";
	}

	/** Carica i testi dei messaggi del modello. */
	public void riempiDescrizioni() throws IOException {
		BaseTelem.getInstance().getMessaggi(modName);
	}

	public void setRigastring(String riga) {
		this.riga = riga == null ? "" : riga;
	}

	/** true: il testo comincia con il codice fiscale del diagnostico (registri di sistema). */
	public void setSystemControlli(boolean flag) {
		systemControlli = flag;
	}

	public void setModello(String modName) {
		this.modName = modName;
	}

	/** Il registro dei diagnostici; senza un file e' un registro che non scrive nulla. */
	public BufferedWriter getBufferedOutput() {
		return out;
	}
}
