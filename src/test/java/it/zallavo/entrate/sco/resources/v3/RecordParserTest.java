package it.zallavo.entrate.sco.resources.v3;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RecordParserTest {

	@Test
	void recordBSecondoIlTracciato() throws Exception {
		ResourceLoaderRecLenght tracciato = new ResourceLoaderRecLenght();
		tracciato.load("CER26_recb.res");
		assertEquals(16, tracciato.numeroElementi());

		String record = "B" + String.format("%-16s", "RSSMRA85T10A562S") + "00000000" + "000"
				+ String.format("%-24s", "ROSSI") + String.format("%-20s", "MARIO") + "M10121985";
		record = String.format("%-1898s", record);
		RecordParser recB = new RecordParser(record) {
			private static final long serialVersionUID = 1L;
			@Override
			protected Object createValue(String value) {
				return ((String) super.createValue(value)).trim();
			}
		};
		recB.load("CER26_recb.res");
		assertEquals("RSSMRA85T10A562S", recB.prendiValore(2));
		assertEquals("ROSSI", recB.prendiValore(5));
		assertEquals("10121985", recB.prendiValore(8));
		assertEquals("", recB.prendiValore(16));

		RecordParser copia = (RecordParser) recB.clone();
		copia.impostaValore("VERDI", 5);
		assertEquals("ROSSI", recB.prendiValore(5));
		assertEquals(RecordParser.class, copia.getClass());
		assertEquals(1898, copia.componiRecord("CER26_recb.res").length());
		assertEquals(record.replace("ROSSI", "VERDI"), copia.componiRecord("CER26_recb.res"));
	}

	@Test
	void controlliDelModello() throws Exception {
		Controlli campi = new Controlli("CER26_controlli.res", false);
		Controlli recB = new Controlli("CER26_controlli.res", true);
		assertEquals(13, campi.getFormato("RA001002"));
		assertEquals(13, campi.getFormato("RC007002"), "rigo di un quadro a righe multiple");
		assertEquals(-1, campi.getFormato("RA099001"));
		assertEquals(2, recB.getFormatoAt(1), "campo 2 del record B");
		assertEquals("M,F", recB.getVincoliAt(6));
		assertNull(campi.getVincoli("RA001001"));
	}
}
