/*
 * Runs AutoUpgrade.main against a SitoLocale HTTP server on the loopback address that serves one
 * zip, then checks which files in the install folder were replaced. Entry times are set relative
 * to now: an entry one day old overwrites a local file three days old but not one stamped now, and
 * a new nested entry is created. An entry named with ".." must not land outside the folder, and no
 * temp.zip may remain.
 */
package zallavo.IDAC.struct;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Aggiornamento senza finestra contro un sito servito su 127.0.0.1. */
class AutoUpgradeTest {

	/**
	 * Milliseconds in one day, used to place file and zip-entry times relative to ora.
	 */
	static final long GIORNO = 86_400_000L;

	/**
	 * JUnit creates and removes this directory. Both the site and inst live under it, so an entry
	 * escaping inst would appear as tmp/fuori.txt.
	 */
	@TempDir
	Path tmp;

	@Test
	void mainScaricaEDecomprimeSoloIFilePiuRecentiDentroLaCartella() throws Exception {
		long ora = System.currentTimeMillis();
		Path sito = Files.createDirectories(tmp.resolve("sito"));
		Path inst = Files.createDirectories(tmp.resolve("inst"));
		Path vecchio = Files.writeString(inst.resolve("vecchio.txt"), "locale vecchio");
		// Three days old, so older than its zip entry at ora - GIORNO: this file is expected to be
		// overwritten.
		Files.setLastModifiedTime(vecchio, FileTime.fromMillis(ora - 3 * GIORNO));
		Path recente = Files.writeString(inst.resolve("recente.txt"), "locale recente");
		// Stamped now, so newer than its entry: the local text must survive.
		Files.setLastModifiedTime(recente, FileTime.fromMillis(ora));
		// SitoLocale.zip reads its arguments three at a time: name, time in ms, text.
		SitoLocale.zip(sito.resolve("aggCER26.zip"),
				"vecchio.txt", ora - GIORNO, "nuova versione",
				"recente.txt", ora - GIORNO, "zip piu' vecchio",
				"inf/RA.htm", ora - GIORNO, "nuovo file",
				"../fuori.txt", ora, "fuori dalla cartella");

		// Closing the server after main returns ends its accept loop.
		try (SitoLocale s = new SitoLocale(sito)) {
			AutoUpgrade.main(new String[] { "CER", "26", s.url, "01000017122026", inst.toString() });
		}

		assertEquals("nuova versione", Files.readString(vecchio));
		assertEquals("locale recente", Files.readString(recente));
		assertEquals("nuovo file", Files.readString(inst.resolve("inf/RA.htm")));
		// ../fuori.txt resolved against inst would be tmp/fuori.txt.
		assertFalse(Files.exists(tmp.resolve("fuori.txt")), "elemento fuori dalla cartella di installazione");
		assertFalse(Files.exists(inst.resolve("temp.zip")));
	}
}
