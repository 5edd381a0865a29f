// Stand-in for the maker's library: Modello, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import it.zallavo.entrate.sco.resources.v3.Controlli;
import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;

import java.io.IOException;

/**
 * Base dei modelli (la classe concreta "it.zallavo.entrate.sco.mod&lt;T&gt;.Modello&lt;T&gt;&lt;AA&gt;"
 * e' caricata per nome dal controller): i dati in modifica (dichiarazione e record B), i controlli
 * del modello e gli agganci di controllo e di calcolo, che qui non fanno nulla.
 */
public class Modello {

	public String TIPO_MODELLO;
	public String ANNO;

	protected Dichiarazione dichiarazione = new Dichiarazione();
	protected RecordParser recordB;
	/** Dove il modello registra i diagnostici non bloccanti. */
	protected Trace diagnostici;

	/** Il valore del campo index (da 1) del record B: BS(2) e' il codice fiscale. */
	public String BS(int index) {
		return recordB == null ? "" : recordB.prendiValore(index);
	}

	public String getModName() {
		return TIPO_MODELLO + ANNO;
	}

	public Controlli getControlli() throws IOException {
		return BaseTelem.getInstance().getControlli(TIPO_MODELLO, ANNO);
	}

	public Controlli getRecordBcontrolli() throws IOException {
		return BaseTelem.getInstance().getRecordBcontrolli(TIPO_MODELLO, ANNO);
	}

	public Dichiarazione getDichiarazione() {
		return dichiarazione;
	}

	public void setDichiarazione(Dichiarazione d) {
		dichiarazione = d;
	}

	public RecordParser getRecordB() {
		return recordB;
	}

	public void setRecordB(RecordParser recordB) {
		this.recordB = recordB;
	}

	public void setDiagnostici(Trace t) {
		diagnostici = t;
	}

	/** Controlli formali dei campi del quadro; un errore bloccante e' una DiaException. */
	public void controlliFormaliAssistenza(String quadro) throws DiaException, IOException {
	}

	public void preliquida(String quadro, String modulo) throws DiaException, IOException {
	}

	/** Calcoli e controlli del modulo del quadro; le segnalazioni vanno a diagnostici. */
	public void liquidaAssistenza(String quadro, String modulo) throws DiaException, IOException {
	}

	/** Controlli formali del record B. */
	public void controllaFissaBAssistenza() throws DiaException, IOException {
	}

	public void preliquidaFissaB() throws DiaException, IOException {
	}
}
