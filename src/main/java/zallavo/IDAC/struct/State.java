package zallavo.IDAC.struct;

import java.io.Serializable;

/**
 * Stato di un DataObject (quadro, pagina, cartella). Gli stati vivono nei dati salvati della
 * dichiarazione, per questo sono serializzabili. Ogni evento e' delegato dal DataObject allo
 * stato corrente, che decide il nuovo stato:
 * fill(true) = confermato con dati, fill(false) = senza dati, discard(true) = "Elimina",
 * discard(false) = "Abilita", validate(false) = da ricalcolare, update(b) = disponibilita'.
 */
public interface State extends Serializable {
	void update(boolean isAvailable, Quadro quadro);
	void validate(boolean valid, Quadro quadro);
	void discard(boolean omitted, DataObject data);
	void fill(boolean filled, DataObject data);
	boolean isComplete(Quadro quadro);
	void remove(DataObject quadro);
}
