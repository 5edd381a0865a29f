package zallavo.IDAC.swingset;

/**
 * Punto d'accesso all'insieme di font, colori e bordi dei campi delle form.
 */
public class SwingSet {

	private static final SetManager currentSetManager = new SetManager();

	public static SetManager getCurrentSetManager() {
		return currentSetManager;
	}
}
