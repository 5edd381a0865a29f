package zallavo.IDAC.struct;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JTextArea;

import it.zallavo.entrate.sco.common.v3.Modello;
import it.zallavo.entrate.sco.common.v3.Visual;

/**
 * Raccoglie i diagnostici che i controlli del modello consegnano tramite Trace
 * (registraDiagnostico): il Controller li rilegge uno a uno, l'importazione (DataImport) li
 * scrive anche nel proprio log.
 */
public class DiaRecorder {

	protected Modello modello;
	protected Visual visual;
	public JTextArea logArea;
	public Vector<DiaRecorder.DiaElement> diaStore = new Vector<DiaRecorder.DiaElement>();
	/** File di log, o null. */
	private String logFileName;

	/** Con un file di log (ricreato vuoto), o senza se il nome e' null. */
	public DiaRecorder(Modello modello, String logFileName) {
		this(modello, new Visual());
		visual.setModello(modello.getModName());
		this.logFileName = logFileName;
		try {
			visual.riempiDescrizioni();
			if (logFileName != null)
				new FileWriter(logFileName).close();
		} catch (IOException e) {
			System.out.println("Log dei diagnostici non disponibile: " + e.getMessage());
		}
	}

	public DiaRecorder(Modello modello, Visual visual) {
		this.modello = modello;
		this.visual = visual;
	}

	public Vector<DiaRecorder.DiaElement> getDiaStore() {
		return diaStore;
	}

	public DiaRecorder.DiaElement getStoredElement(int index) {
		return diaStore.elementAt(index);
	}

	/** I codici dei campi collegati al diagnostico, o null. */
	public String[] getStoredFields(int index) {
		return diaStore.elementAt(index).campi;
	}

	/**
	 * Scrive una riga nell'area di log (se c'e') e nel file di log (se c'e'); con soloFile la
	 * riga va solo nel file.
	 */
	public void writeLogLine(String line, boolean soloFile) {
		if (!soloFile && logArea != null)
			logArea.append(line + "\n");
		if (logFileName == null)
			return;
		try (Writer w = new FileWriter(logFileName, true)) {
			w.write(line + System.lineSeparator());
		} catch (IOException e) {
			System.out.println("Scrittura del log non riuscita: " + e.getMessage());
		}
	}

	/** Quadro e modulo con dati errati; qui non serve, l'importazione li elenca. */
	public void markAsInvalid(String quadroModulo) {
	}

	/** Un diagnostico dai controlli; Trace segna gli errori dei quadri con markAsInvalid. */
	public void registraDiagnostico(String line, String messageArguments, String[] campi) {
		DiaElement el = new DiaElement();
		el.line = line;
		el.messageArguments = messageArguments;
		el.campi = campi;
		diaStore.add(el);
		writeLogLine(testo(el), true);
	}

	/** Il testo del diagnostico: gli argomenti se presenti, altrimenti il messaggio decodificato. */
	private String testo(DiaElement el) {
		if (el.messageArguments != null)
			return el.messageArguments;
		try {
			visual.setRigastring(el.line);
			return visual.decodificaAssistenza(false);
		} catch (IOException e) {
			return el.line;
		}
	}

	public static class DiaElement {
		public String messageArguments;
		public String line;
		String[] campi;
	}
}
