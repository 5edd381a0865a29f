// Stand-in for the maker's library: PropertiesLoader, written from its callers in the first commit.
package it.zallavo.entrate.sco.resources.v3;

import java.io.IOException;
import java.util.Properties;

/** Le province per le combo "COMBO_PROVINCE_RES...": sigla -> nome, dalla risorsa province.res. */
public class PropertiesLoader {

	public PropertiesLoader() {
	}

	/** name e' il token della combo (con l'eventuale codice del campo regione in coda). */
	public Properties loadPropertiers(String name) {
		Properties p = new Properties();
		try {
			for (String[] r : Risorse.tabella("province.res"))
				if (r.length >= 2)
					p.setProperty(r[0].trim(), r[1].trim());
		} catch (IOException e) {
			System.out.println("Risorsa province.res non trovata (" + name + ")");
		}
		return p;
	}
}
