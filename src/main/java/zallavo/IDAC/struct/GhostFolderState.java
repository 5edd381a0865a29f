/*
 * Deleted folder: every event is ignored except discard(false), which restores the folder and
 * passes discard(false) to each of its pages.
 */
package zallavo.IDAC.struct;

import java.util.Vector;

/**
 * Cartella eliminata: "Abilita" la riporta a FolderState con le pagine vuote.
 */
public class GhostFolderState implements State {

	private static final long serialVersionUID = 1L;

	public GhostFolderState() {
	}

	public void update(boolean isAvailable, Quadro quadro) {
	}

	public void validate(boolean valid, Quadro quadro) {
	}

	public void discard(boolean omitted, DataObject data) {
		if (omitted)
			return;
		// A Quadro folder gets statoVuoto, so a summary becomes AvailableState, while Modulo and
		// DicData go back to FolderState.
		data.setState(data instanceof Quadro ? ((Quadro) data).statoVuoto() : new FolderState());
		Vector<Quadro> figli = FolderState.figli(data);
		for (int i = 0; i < figli.size(); i++)
			figli.elementAt(i).discard(false);
	}

	public void fill(boolean filled, DataObject data) {
	}

	public boolean isComplete(Quadro quadro) {
		return false;
	}

	public void remove(DataObject quadro) {
	}
}
