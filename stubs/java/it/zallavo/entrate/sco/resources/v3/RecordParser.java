// Stand-in for the maker's library: RecordParser, written from its callers in the first commit.
package it.zallavo.entrate.sco.resources.v3;

import java.io.IOException;
import java.util.Vector;

/**
 * Il record B: i valori dei suoi campi, indicati per numero a partire da 1 (1 = tipo record "B",
 * 2 = codice fiscale).
 */
public class RecordParser extends Vector<String> {

	private static final long serialVersionUID = 1L;

	/** Il record letto dal file, diviso in campi da load. */
	private String record;

	public RecordParser(String record) {
		this.record = record;
	}

	public RecordParser(Vector<String> values) {
		super(values);
	}

	/** Il valore di un campo ritagliato dal record; le sottoclassi lo possono trasformare. */
	protected Object createValue(String value) {
		return value;
	}

	/** Divide il record nei campi secondo le lunghezze del tracciato resourceName. */
	public void load(String resourceName) throws IOException {
		ResourceLoaderRecLenght tracciato = new ResourceLoaderRecLenght();
		tracciato.load(resourceName);
		removeAllElements();
		int pos = 0;
		for (int n = 1; n <= tracciato.numeroElementi(); n++) {
			int fine = pos + tracciato.lunghezza(n);
			String pezzo = pos >= record.length() ? "" : record.substring(pos, Math.min(fine, record.length()));
			addElement((String) createValue(pezzo));
			pos = fine;
		}
	}

	/**
	 * Il record di lunghezza fissa per il file telematico: ogni campo riempito di spazi a destra (o
	 * tagliato) alla lunghezza del tracciato resourceName.
	 */
	public String componiRecord(String resourceName) throws IOException {
		ResourceLoaderRecLenght tracciato = new ResourceLoaderRecLenght();
		tracciato.load(resourceName);
		StringBuilder sb = new StringBuilder();
		for (int n = 1; n <= tracciato.numeroElementi(); n++) {
			String v = prendiValore(n);
			int len = tracciato.lunghezza(n);
			sb.append(v.length() >= len ? v.substring(0, len) : v + " ".repeat(len - v.length()));
		}
		return sb.toString();
	}

	/**
	 * Una copia indipendente, sempre di classe RecordParser: la copia di una sottoclasse anonima
	 * (come quella dell'importazione) resta cosi' serializzabile da sola.
	 */
	@Override
	public synchronized Object clone() {
		RecordParser copia = new RecordParser(this);
		copia.record = record;
		return copia;
	}

	/** Il valore del campo n (da 1), "" se il campo non c'e'. */
	public String prendiValore(int index) {
		return index >= 1 && index <= size() && get(index - 1) != null ? get(index - 1) : "";
	}

	/** Imposta il valore del campo n (da 1). */
	public void impostaValore(String value, int index) {
		if (index > size())
			setSize(index);
		set(index - 1, value);
	}
}
