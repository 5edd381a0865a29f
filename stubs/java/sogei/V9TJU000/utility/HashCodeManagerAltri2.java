// Stand-in for the maker's library (the file seal, "bollino"): NOT a real authentication seal. It
// writes a SHA-256 digest of the file's records into the file's record A and checks it back, so a
// file whose sealed records were altered fails the check; no authority could verify it.
package sogei.V9TJU000.utility;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Il sigillo di un file telematico. Sta nel record A (la prima riga), fuori dalla zona della
 * versione [1697,1720): [1800,1864) il digest SHA-256 in esadecimale, [1864] 'S' se il file e'
 * sigillato, [1865] il valore "internet" del sigillo. Il digest e' calcolato su tutto il file con
 * la zona del sigillo a spazi, cosi' copre ogni record, record A compreso.
 */
public class HashCodeManagerAltri2 {

	private static final int INIZIO = 1800;
	private static final int FINE = 1866;

	private byte[] contenuto;
	private boolean sigillato;

	/** Apre il file per leggerne e verificarne il sigillo. */
	public HashCodeManagerAltri2(String fileName) throws IOException {
		leggi(fileName);
	}

	private void leggi(String fileName) throws IOException {
		contenuto = Files.readAllBytes(Paths.get(fileName));
		if (contenuto.length < FINE)
			throw new IOException("Record A troppo corto per il sigillo: " + fileName);
		sigillato = contenuto[FINE - 2] == 'S';
	}

	/** Sigilla il file: scrive nel record A il digest del contenuto e il contrassegno. */
	public HashCodeManagerAltri2(String fileName, int valueInternet, int flag) throws IOException, NoSuchAlgorithmException {
		this(fileName);
		String digest = computeHash();
		try (RandomAccessFile f = new RandomAccessFile(fileName, "rw")) {
			f.seek(INIZIO);
			f.write((digest + "S" + (char) ('0' + valueInternet % 10)).getBytes(StandardCharsets.US_ASCII));
		}
		leggi(fileName);
	}

	/** Il digest scritto nel file (spazi se il file non e' sigillato). */
	public String readHash() {
		return new String(contenuto, INIZIO, 64, StandardCharsets.US_ASCII).trim();
	}

	/** Il digest ricalcolato sul contenuto, con la zona del sigillo a spazi. */
	public String computeHash() throws NoSuchAlgorithmException {
		byte[] copia = contenuto.clone();
		for (int i = INIZIO; i < FINE; i++)
			copia[i] = ' ';
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(copia))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** true se il file porta il contrassegno del sigillo. */
	public boolean getHashFlag() {
		return sigillato;
	}

	/** Rilascia il contenuto letto (il contrassegno resta leggibile). */
	@Override
	public void finalize() {
		contenuto = null;
	}
}
