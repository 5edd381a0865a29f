package zallavo.IDAC.struct;

import zallavo.IDAC.print.QuadriStampa;
import zallavo.IDAC.print.VectorQuadri;

import java.util.Vector;

/**
 * Costruisce l'elenco delle pagine di stampa: per ogni quadro (e modulo) i modelli PDF
 * <i>nomeBase</i>1, <i>nomeBase</i>2, ... presenti nella cartella QUADRI_DIR del modello
 * e lo script del quadro, i cui NextPage separano le pagine.
 */
public class StampaFactory {

	public VectorQuadri quadri = new VectorQuadri();

	public StampaFactory() {
	}

	/**
	 * Aggiunge le pagine di un quadro per il modulo indicato. Le pagine sono i modelli
	 * nomeFile+"1".pdf, nomeFile+"2".pdf, ... fino al primo mancante (almeno una pagina).
	 * Il nome del primo modello termina con "1", cioè è una prima pagina.
	 *
	 * @param quadro codice del quadro, anche nome dello script delle pagine
	 * @param nomeFile nome base dei modelli PDF
	 * @param numModulo modulo da stampare (1 = primo)
	 */
	public void addQuadriStampa(String quadro, String nomeFile, int numModulo) {
		Vector<String> pdf = new Vector<String>();
		String dir = App.QUADRI_DIR[Controller.selectedModello];
		do {
			pdf.addElement(nomeFile + (pdf.size() + 1));
		} while (PdfLib.class.getResource(dir + nomeFile + (pdf.size() + 1) + ".pdf") != null);
		String[] filePDF = new String[pdf.size()];
		pdf.copyInto(filePDF);
		quadri.addElement(new QuadriStampa(filePDF, new String[] {quadro}, numModulo, 0));
	}

	/**
	 * Gruppi di modelli letti da printProperties (gruppiTxt) e campo che li sceglie: il modello
	 * CER26 non ne dichiara, quindi i nomi dei modelli non ne dipendono.
	 */
	public void setGruppi(String[][] gruppi) {
	}

	public void setGruppiPer(String key) {
	}
}
