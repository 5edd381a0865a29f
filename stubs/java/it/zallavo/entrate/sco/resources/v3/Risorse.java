// Stand-in for the maker's library: reads the library's data files from the classpath.
package it.zallavo.entrate.sco.resources.v3;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Legge le risorse testuali della libreria, cercate sul classpath come
 * <code>zallavo/IDAC/resources/&lt;nome&gt;</code>: una riga per voce, colonne separate da ';'.
 */
public final class Risorse {

	public static final String BASE = "zallavo/IDAC/resources/";

	private Risorse() {}

	/** true se la risorsa esiste. */
	public static boolean esiste(String nome) {
		return Risorse.class.getClassLoader().getResource(BASE + nome) != null;
	}

	/** Le righe non vuote della risorsa; FileNotFoundException se manca. */
	public static List<String> righe(String nome) throws IOException {
		InputStream in = Risorse.class.getClassLoader().getResourceAsStream(BASE + nome);
		if (in == null)
			throw new FileNotFoundException(BASE + nome);
		List<String> righe = new ArrayList<>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String riga;
			while ((riga = br.readLine()) != null)
				if (riga.trim().length() > 0)
					righe.add(riga);
		}
		return righe;
	}

	/** Le righe della risorsa divise sulle ';' (colonne vuote comprese). */
	public static List<String[]> tabella(String nome) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String riga : righe(nome))
			out.add(riga.split(";", -1));
		return out;
	}
}
