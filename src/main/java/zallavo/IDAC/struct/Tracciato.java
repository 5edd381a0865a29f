package zallavo.IDAC.struct;

import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Campo;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import sogei.V9TJU000.utility.HashCodeManagerAltri2;

/**
 * Scrive il file telematico della dichiarazione (Controller.getTelemFileName()): record di testa A,
 * record B, un record di dettaglio per modulo con i campi come coppie codice/valore e record di
 * coda Z. Ogni record è lungo 1898 caratteri più CRLF. Il file viene poi autenticato con il bollino.
 */
public class Tracciato {

	public static final int LUNG_RECORD = 1898;
	/** Inizio della parte variabile e numero di coppie codice(8)+valore(16) di un record di dettaglio. */
	private static final int INIZIO_CAMPI = 89;
	private static final int MAX_CAMPI = 75;

	private final Dichiarazione dichiarazione;
	private final RecordParser recordB;

	public Tracciato(Dichiarazione dichiarazione, RecordParser recordB) {
		this.dichiarazione = dichiarazione;
		this.recordB = recordB;
	}

	/**
	 * @return 0 se il file può essere trasmesso anche via internet (soggetto che invia per proprio
	 *         conto, tipo fornitore "01"), 1 se solo tramite Entratel, -1 in caso di errore
	 */
	public int scrivi() {
		ProfiloIntermediario pi = App.getController().getProfiloIntermediario();
		int valueInternet = "01".equals(pi.tipoFornitore) ? 0 : 1;
		String nomeFile = App.getController().getTelemFileName();
		String cf = recordB.prendiValore(2).trim();
		try {
			Vector<String> records = new Vector<String>();
			// record A: testa della fornitura
			char[] a = vuoto('A');
			scriviIn(a, App.TIPO_MODELLO[Controller.selectedModello] + App.ANNO, 15, 5);
			scriviIn(a, pi.tipoFornitore, 20, 2);
			scriviIn(a, pi.cf == null || pi.cf.trim().length() == 0 ? cf : pi.cf.trim(), 22, 16);
			Util.substituteString(a, Util.formStr(23, App.VER_DATE, 'R'), 1697);
			records.addElement(new String(a));
			records.addElement(recordB());
			int numC = 0;
			for (int modulo = 1; modulo <= dichiarazione.maxModuli(); modulo++) {
				Vector<String> campi = campiModulo(Util.formNum(8, modulo));
				for (int inizio = 0; inizio < campi.size(); inizio += MAX_CAMPI) {
					char[] c = vuoto(App.TIPI_RECORD[Controller.selectedModello][0]);
					scriviIn(c, cf, 1, 16);
					scriviIn(c, Util.formNum(8, modulo), 17, 8);
					for (int i = inizio; i < campi.size() && i < inizio + MAX_CAMPI; i++)
						scriviIn(c, campi.elementAt(i), INIZIO_CAMPI + (i - inizio) * 24, 24);
					records.addElement(new String(c));
					numC++;
				}
			}
			// record Z: contatori dei record B, C, ... ciascuno su 9 cifre dalla posizione 15
			char[] z = vuoto('Z');
			int[] contatori = new int[13];
			contatori[0] = 1;
			contatori[1] = numC;
			for (int i = 0; i < contatori.length; i++)
				scriviIn(z, Util.formNum(9, contatori[i]), 15 + 9 * i, 9);
			records.addElement(new String(z));

			new File(nomeFile).getParentFile().mkdirs();
			try (Writer out = new OutputStreamWriter(new FileOutputStream(nomeFile), StandardCharsets.ISO_8859_1)) {
				for (String r : records)
					out.write(r + "\r\n");
			}
		} catch (IOException e) {
			System.out.println("Errore nella scrittura del file telematico " + nomeFile);
			e.printStackTrace();
			return -1;
		}
		autentica(nomeFile, valueInternet);
		return valueInternet;
	}

	/** Appone il bollino; un errore lascia il file non autenticato. */
	private void autentica(String nomeFile, int valueInternet) {
		try {
			new HashCodeManagerAltri2(nomeFile, valueInternet, 0);
		} catch (Throwable t) {
			System.out.println("Errore nell'autenticazione del file " + nomeFile);
		}
	}

	/** Record B: i campi del record B alle lunghezze del tracciato &lt;TIPO&gt;&lt;ANNO&gt;_recb.res. */
	private String recordB() throws IOException {
		char[] b = recordB.componiRecord(App.TIPO_MODELLO[Controller.selectedModello] + App.ANNO + "_recb.res").toCharArray();
		b[0] = 'B';
		return new String(b);
	}

	/**
	 * Coppie codice+valore (24 caratteri) del modulo, in ordine di codice. Un valore più lungo di 16
	 * caratteri prosegue in coppie successive con lo stesso codice e valore preceduto da "+".
	 */
	private Vector<String> campiModulo(String modulo) throws IOException {
		TreeSet<String> quadri = new TreeSet<String>();
		for (Enumeration<String> e = App.getController().getModello().getControlli().keys(); e.hasMoreElements();) {
			String codice = e.nextElement();
			if (codice.charAt(0) != '#')
				quadri.add(codice.substring(0, 2));
		}
		Vector<String> coppie = new Vector<String>();
		for (String quadro : quadri) {
			if (!dichiarazione.esisteQuadroModulo(quadro, modulo))
				continue;
			for (Campo campo : dichiarazione.ricavaCampi(quadro, null, null, modulo, true)) {
				String codice = quadro + campo.getRiga() + campo.getColonna();
				String valore = Util.convertiAccentate(campo.getValore()).trim();
				if (valore.length() <= 16) {
					// gli importi allineati a destra, il resto a sinistra
					coppie.addElement(codice + (valore.matches("-?[0-9.,]+") ? String.format("%16s", valore) : valore));
					continue;
				}
				for (int inizio = 0, max = 16; inizio < valore.length(); max = 15) {
					int fine = Math.min(valore.length(), inizio + max);
					// gli spazi in coda a un pezzo andrebbero persi: passano al pezzo seguente, dopo il "+"
					while (fine < valore.length() && fine - 1 > inizio && valore.charAt(fine - 1) == ' ')
						fine--;
					coppie.addElement(codice + (inizio == 0 ? "" : "+") + valore.substring(inizio, fine));
					inizio = fine;
				}
			}
		}
		return coppie;
	}

	private static char[] vuoto(char tipo) {
		char[] r = new char[LUNG_RECORD];
		Arrays.fill(r, ' ');
		r[0] = tipo;
		return r;
	}

	/** Scrive il valore allineato a sinistra nei lung caratteri da pos, troncandolo se più lungo. */
	private static void scriviIn(char[] record, String valore, int pos, int lung) {
		if (valore == null)
			return;
		for (int i = 0; i < lung && i < valore.length(); i++)
			record[pos + i] = valore.charAt(i);
	}
}
