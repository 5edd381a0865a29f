package zallavo.IDAC.struct;

import java.util.Vector;

/**
 * Quadro non ancora disponibile (un riepilogativo senza quadri sorgente compilati): non si apre.
 */
public class UnavailableState implements State {

	private static final long serialVersionUID = 1L;

	public UnavailableState() {
	}

	public void update(boolean isAvailable, Quadro quadro) {
		if (!isAvailable)
			return;
		// Riepilogativo -> Available, cartella -> FolderState, altri -> Empty
		quadro.setState(quadro.statoVuoto());
		Vector<Quadro> figli = quadro.getChildren();
		if (figli != null)
			for (int i = 0; i < figli.size(); i++)
				figli.elementAt(i).update(true);
	}

	public void validate(boolean valid, Quadro quadro) {
	}

	public void discard(boolean omitted, DataObject data) {
	}

	public void fill(boolean filled, DataObject data) {
	}

	public boolean isComplete(Quadro quadro) {
		return false;
	}

	public void remove(DataObject quadro) {
	}
}
