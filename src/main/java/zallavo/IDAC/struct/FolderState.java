package zallavo.IDAC.struct;

import java.util.Vector;

/**
 * Cartella (Multimodulo, Modulo o radice DicData): gli eventi si propagano alle pagine.
 */
public class FolderState implements State {

	private static final long serialVersionUID = 1L;

	public FolderState() {
	}

	public void update(boolean isAvailable, Quadro quadro) {
		if (isAvailable)
			return;
		quadro.setState(new UnavailableState());
		Vector<Quadro> figli = quadro.getChildren();
		for (int i = 0; i < figli.size(); i++)
			figli.elementAt(i).update(false);
	}

	public void validate(boolean valid, Quadro quadro) {
		Vector<Quadro> figli = quadro.getChildren();
		for (int i = 0; i < figli.size(); i++)
			figli.elementAt(i).validate(valid);
	}

	public void discard(boolean omitted, DataObject data) {
		if (!omitted)
			return;
		// Le pagine seguono ciascuna la propria regola (ghost, o vuote con DEL_NEVER)
		Vector<Quadro> figli = figli(data);
		for (int i = 0; i < figli.size(); i++)
			figli.elementAt(i).discard(true);
		if (data.getAllowDelete() != AppConstants.DEL_NEVER)
			data.setState(data instanceof Quadro ? ((Quadro) data).statoEliminato() : new GhostFolderState());
	}

	public void fill(boolean filled, DataObject data) {
	}

	public boolean isComplete(Quadro quadro) {
		return false;
	}

	public void remove(DataObject quadro) {
	}

	/** Le pagine contenute nel DataObject cartella. */
	static Vector<Quadro> figli(DataObject data) {
		if (data instanceof Modulo)
			return ((Modulo) data).getChildren();
		if (data instanceof DicData)
			return new Vector<Quadro>(((DicData) data).values());
		return ((Quadro) data).getChildren();
	}
}
