package it.zallavo.entrate.sco.common.v3;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void codiceFiscaleEPartitaIva() {
		assertTrue(Util.controlloCFlegacy("RSSMRA85T10A562S"));
		assertTrue(Util.controlloCFlegacy("RSSMRA85T10A56NH"), "omocodia");
		assertFalse(Util.controlloCFlegacy("RSSMRA85T10A562T"), "carattere di controllo errato");
		assertFalse(Util.controlloCFlegacy("RSSMRA85Z10A562S"), "mese inesistente");
		assertFalse(Util.controlloCFlegacy(""));
		assertTrue(Util.controlloCFlegacy("06363391001"), "CF numerico");
		assertTrue(Util.controlloPI("12345678903"));
		assertFalse(Util.controlloPI("12345678904"));
		assertFalse(Util.controlloPI("00000000000"));
		assertFalse(Util.controlloPI(""));
		assertTrue(Util.controlloCN("06363391001"));
		assertFalse(Util.controlloCN("06363391002"));
		assertEquals(0, new CF("RSSMRA85T10A562S").getCfCodiceRitorno());
		assertNotEquals(0, new CF("RSSMRA85T10A562T").getCfCodiceRitorno());
		assertNotEquals(0, new CF("").getCfCodiceRitorno());
	}

	@Test
	void decodificaCodiceFiscale() {
		String uomo = "RSSMRA85T10A56NH";
		assertEquals("85", CF.getAnno(uomo));
		assertEquals("1985", CF.getAnnoIntQuattro(uomo));
		assertEquals("12", CF.getMese(uomo));
		assertEquals("10", CF.getGiorno(uomo));
		assertEquals("M", CF.getSesso(uomo));
		assertEquals("A562", CF.getCodiceCatastale(uomo));
		String donna = "BNCLRA90A41F205I";
		assertEquals("01", CF.getMese(donna));
		assertEquals("01", CF.getGiorno(donna));
		assertEquals("F", CF.getSesso(donna));
		assertEquals("F205", CF.getCodiceCatastale(donna));
		assertEquals("1", CF.getCittadinanza(donna));
	}

	@Test
	void numeriEVincoli() {
		assertEquals(1234.56, Util.valoreDouble("1.234,56"));
		assertEquals(0, Util.valoreDouble(""));
		assertEquals("51,65", Util.arrotondaDecimali("" + 100000 / 1936.27, 2));
		assertEquals("52", Util.arrotondaDecimali("52.0", 0));
		assertEquals("-1.234.567,50", Util.aggiungiMigliaia("-1234567,50"));
		assertEquals("00000003", Util.formNum(8, 3));
		assertEquals("000", Util.formNum(3, ""));
		assertEquals("12", Util.formStr(2, "123", 'R'));
		assertEquals("casa mia\nbella", Util.accapo(9, "casa mia bella"));
		assertEquals("perche' piu'", Util.convertiAccentate("perché più"));
		assertArrayEquals(new String[] {"01", "02", "03", "04"}, Util.getVincoli("R(01-04)"));
		assertArrayEquals(new String[] {"M", "F"}, Util.getVincoli("TIPO_REC(C);M,F"));
		assertEquals(0, Util.getVincoli(null).length);
		assertArrayEquals(new int[] {1, 2, 3, 7}, Util.generaValoriDaRange("1-3,7"));
	}
}
