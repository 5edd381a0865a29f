package sogei.V9TJU000.utility;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HashCodeManagerAltri2Test {

	@Test
	void sigilloVerificatoEAlterato(@TempDir Path dir) throws Throwable {
		Path file = dir.resolve("arc.tel");
		String a = String.format("%-1898s", "A" + " ".repeat(14) + "CER26");
		String b = String.format("%-1898s", "BRSSMRA85T10A562S");
		Files.writeString(file, a + "\r\n" + b + "\r\n");

		HashCodeManagerAltri2 prima = new HashCodeManagerAltri2(file.toString());
		assertFalse(prima.getHashFlag());

		new HashCodeManagerAltri2(file.toString(), 1, 0);
		HashCodeManagerAltri2 h = new HashCodeManagerAltri2(file.toString());
		assertEquals(h.computeHash(), h.readHash());
		assertTrue(h.getHashFlag());
		assertEquals(2 * 1900, Files.size(file));

		Files.writeString(file, Files.readString(file).replace("RSSMRA85T10A562S", "VRDGPP01C15H501V"));
		HashCodeManagerAltri2 alterato = new HashCodeManagerAltri2(file.toString());
		assertNotEquals(alterato.computeHash(), alterato.readHash());
	}
}
