package zallavo.IDAC.struct;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import it.zallavo.entrate.sco.common.v3.Modello;
import it.zallavo.entrate.sco.common.v3.Visual;

class DiaRecorderTest {

	/** Riga di diagnostico: CF, livello, campo, modulo, codice messaggio. */
	private static String riga(String livello, String campo, String modulo) {
		return String.format("%-16s %s    %-8s%s%s", "RSSMRA80A01H501U", livello, campo, modulo, "00100");
	}

	@Test
	void conservaIDiagnosticiESegnaGliErroriDeiQuadri() {
		Vector<String> invalidi = new Vector<String>();
		DiaRecorder rec = new DiaRecorder((Modello) null, (Visual) null) {
			public void markAsInvalid(String quadroModulo) {
				invalidi.add(quadroModulo);
			}
		};
		rec.registraDiagnostico(riga("08", "RB001002", "00000002"), "Importo errato", new String[] {"RB001001"});
		rec.registraDiagnostico(riga("04", "RA001002", "00000001"), "Attenzione", null);
		rec.registraDiagnostico(riga("16", "#B000002", "        "), "CF errato", null);

		assertEquals(3, rec.getDiaStore().size());
		assertEquals("RB001002", rec.getStoredElement(0).line.substring(23, 31));
		assertEquals("Importo errato", rec.getStoredElement(0).messageArguments);
		assertArrayEquals(new String[] {"RB001001"}, rec.getStoredFields(0));
		assertNull(rec.getStoredFields(1));
		assertEquals(java.util.List.of("RB00000002"), invalidi, "solo gli errori sui campi di un quadro");

		rec.logArea = new JTextArea();
		rec.writeLogLine("Importo errato", false);
		rec.writeLogLine("solo nel file", true);
		assertEquals("Importo errato\n", rec.logArea.getText());
	}
}
