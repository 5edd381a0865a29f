/*
 * Checks App's static province tables: a blank first entry, codes in strictly ascending order, and
 * each label starting with its code and two spaces. Also checks that loadInitFile reads
 * WEB_RESOURCES and a comma-separated intermediari list from an ini file, then restores both
 * statics.
 */
package zallavo.IDAC.struct;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class AppTest {

	@Test
	void provinceOrdinateEFileDiInizializzazione() throws Exception {
		assertEquals(" ", App.provinceElems[0]);
		assertEquals(" ", App.provinceVals[0]);
		for (int i = 1; i < App.provinceVals.length; i++) {
			assertTrue(App.provinceElems[i].startsWith(App.provinceVals[i] + "  "));
			// A strict less-than also rules out duplicate codes.
			assertTrue(App.provinceVals[i - 1].compareTo(App.provinceVals[i]) < 0);
			assertFalse(App.provinceVals[i].equals("PS") || App.provinceVals[i].equals("FO"));
		}

		Path dir = Files.createTempDirectory("idac");
		String web = App.WEB_RESOURCES;
		int[] tipi = App.intermediari;
		try {
			Path ini = Files.writeString(dir.resolve("idac.ini"),
					"WEB_RESOURCES=http://127.0.0.1:8765/\nintermediari=6, 13\n");
			App.loadInitFile(ini.toString());
			assertEquals("http://127.0.0.1:8765/", App.WEB_RESOURCES);
			assertArrayEquals(new int[] {6, 13}, App.intermediari);
			// With no proxy key in the file, proxy is expected to stay false.
			assertFalse(App.proxy);
		} finally {
			App.WEB_RESOURCES = web;
			App.intermediari = tipi;
			Files.deleteIfExists(dir.resolve("idac.ini"));
			Files.delete(dir);
		}
	}
}
