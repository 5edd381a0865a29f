package it.zallavo.entrate.sfe.documento.v3;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DichiarazioneTest {

	private static String k(String campo, int modulo) {
		return campo + String.format("%08d", modulo);
	}

	@Test
	void scritturaLetturaEliminazione() {
		Dichiarazione d = new Dichiarazione();
		assertEquals(0, d.scriviValoreCampo(k("RA001002", 1), "10,00", false));
		assertEquals(1, d.scriviValoreCampo(k("RA001002", 1), "12,00", false));
		assertEquals("12,00", d.prendiValoreCampo(k("RA001002", 1)));
		assertEquals(3, d.scriviValoreCampo(k("RA001003", 1), "0", false), "zero non accettato");
		assertEquals(0, d.scriviValoreCampo(k("RA001005", 1), "0", true));
		assertEquals(2, d.scriviValoreCampo(k("RA001005", 1), "", true));
		assertEquals("", d.prendiValoreCampo(k("RA001003", 1)));
		assertEquals(-1, d.scriviValoreCampo("RA001002", "1", false));
		assertTrue(d.esisteQuadroModulo("RA", "00000001"));

		d.scriviValoreCampo(k("RC001002", 1), "1,00");
		d.scriviValoreCampo(k("RC003002", 1), "3,00");
		d.scriviValoreCampo(k("RC002002", 2), "2,00");
		assertEquals(3, d.maxRigaDaQuadroModulo("RC", "00000001"));
		d.eliminaQuadroModuloRiga("RC" + "00000001" + "003");
		assertEquals(1, d.maxRigaDaQuadroModulo("RC", "00000001"));
		d.eliminaQuadroModulo("RC00000001");
		assertFalse(d.esisteQuadroModulo("RC", "00000001"));
		d.eliminaQuadroModulo("RC00000002");
		assertNull(d.getQuadro("RC"), "quadro senza dati");
		d.eliminaQuadro("RA");
		assertFalse(d.esisteQuadro("RA"));
	}

	@Test
	void rinumerazioneERicavaCampi() {
		Dichiarazione d = new Dichiarazione();
		for (int m = 1; m <= 3; m++)
			d.scriviValoreCampo(k("RB001001", m), "MODULO " + m);
		d.getQuadro("RB").riordina(2);
		assertEquals(2, d.maxModuliDaQuadro("RB"));
		assertEquals("MODULO 3", d.prendiValoreCampo(k("RB001001", 2)));
		assertEquals(2, d.maxModuli());

		d.scriviValoreCampo(k("RC002001", 1), "B");
		d.scriviValoreCampo(k("RC001001", 1), "A");
		java.util.Vector<Campo> campi = d.ricavaCampi("RC", null, null, "00000001", true);
		assertEquals("001", campi.get(0).getRiga());
		d.eliminaCampo(campi.get(0));
		assertEquals("A", campi.get(0).getValore(), "copia dei campi");
		assertFalse(d.esisteCampo(k("RC001001", 1)));
	}

	@Test
	void copiaProfonda() {
		Dichiarazione d = new Dichiarazione();
		d.scriviValoreCampo(k("RA001001", 1), "ORIGINALE");
		Dichiarazione copia = (Dichiarazione) d.clone();
		copia.scriviValoreCampo(k("RA001001", 1), "MODIFICATO");
		copia.scriviValoreCampo(k("RA001002", 1), "1,00");
		assertEquals("ORIGINALE", d.prendiValoreCampo(k("RA001001", 1)));
		assertFalse(d.esisteCampo(k("RA001002", 1)));
	}
}
