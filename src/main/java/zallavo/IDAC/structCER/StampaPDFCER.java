package zallavo.IDAC.structCER;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.Controller;
import zallavo.IDAC.struct.StampaPDF;

import it.zallavo.entrate.sco.resources.v3.RecordParser;

/**
 * Stampa del modello CER: modelli, puntamenti e proprietà sono nella cartella QUADRI_DIR del
 * modello (printProperties.ini). Intestazione di ogni pagina: codice fiscale, protocollo e modulo.
 */
public class StampaPDFCER extends StampaPDF {

	/** Indici del record B: cognome, nome, denominazione. */
	private static final int COGNOME = 5, NOME = 6, DENOMINAZIONE = 13;

	public StampaPDFCER() {
		printProperties = "printProperties";
	}

	/** Nella prima pagina: il modello e il dichiarante. */
	protected void datiIntestazione(RecordParser recB) {
		String denominazione = recB.prendiValore(DENOMINAZIONE).trim();
		String dichiarante = denominazione.length() > 0 ? denominazione
				: (recB.prendiValore(COGNOME).trim() + " " + recB.prendiValore(NOME).trim()).trim();
		printManager.printText(1, 40f, 822f, "Modello " + App.TIPO_MODELLO[Controller.selectedModello] + App.ANNO + " - " + dichiarante, 10);
	}

	/**
	 * Intestazione della pagina: prima pagina di un quadro con codice fiscale, protocollo e modulo,
	 * pagina di continuazione con codice fiscale e modulo; in fondo "Pagina n di N".
	 */
	protected void stampaCFeNumeroModulo(String protocollo, int numModulo, String codiceFiscale, int posizione,
			RecordParser recB, int topPosition, int pagina, int numFile) {
		if (topPosition == SENZA_INTESTAZIONE)
			return;
		printManager.printText(pagina, 40f, 805f, "Codice fiscale " + codiceFiscale.trim(), 9);
		if (topPosition != PAGINA_CONTINUAZIONE)
			printManager.printText(pagina, 250f, 805f, "Protocollo " + protocollo, 9);
		printManager.printText(pagina, 450f, 805f, "Modulo n. " + posizione, 9);
		printManager.printText(pagina, 270f, 20f, "Pagina " + pagina + " di " + numFile, 8);
	}
}
