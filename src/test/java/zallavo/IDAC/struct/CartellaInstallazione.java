package zallavo.IDAC.struct;

import java.io.File;

/**
 * Per i test degli altri pacchetti: MainWinWrapper.avvia sposta la cartella di installazione;
 * qui si rimette quella di lavoro, come all'avvio della JVM.
 */
public final class CartellaInstallazione {

	public static void diLavoro() {
		MainWinWrapper.setCartella(new File(System.getProperty("user.dir")));
	}
}
