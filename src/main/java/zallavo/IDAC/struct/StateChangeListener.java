package zallavo.IDAC.struct;

import java.util.EventListener;

/**
 * Ascoltatore dei cambi di stato di un quadro: il riepilogo di un quadro riepilogativo
 * (ne ricalcola la disponibilita') e l'applicazione ("app" nel modello XML).
 */
public interface StateChangeListener extends EventListener {
	void stateChanged(Quadro quadro);
}
