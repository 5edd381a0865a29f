package zallavo.IDAC.struct;

import java.util.Vector;

/**
 * Gruppo di quadri mostrati sotto un solo nodo dell'albero. Di un quadro a piu' pagine il
 * modulo contiene tutte le pagine (i righi del modulo).
 */
public class Modulo implements DataObject {

	private static final long serialVersionUID = 1L;

	private State state = new FolderState();
	private byte allowDelete = AppConstants.DEL_GHOST;
	private Vector<Quadro> quadri = new Vector<Quadro>();

	public Modulo() {
	}

	public void add(Quadro quadro) {
		quadri.add(quadro);
	}

	public Vector<Quadro> getChildren() {
		Vector<Quadro> pagine = new Vector<Quadro>();
		for (int i = 0; i < quadri.size(); i++) {
			Quadro q = quadri.elementAt(i);
			if (q.getFolderQuadri() != null)
				pagine.addAll(q.getFolderQuadri().getChildren());
			else
				pagine.add(q);
		}
		return pagine;
	}

	public void discard(boolean restoreFromOthers) {
		state.discard(restoreFromOthers, this);
	}

	public void fill(boolean makeEmpty) {
		state.fill(makeEmpty, this);
	}

	public void remove() {
		state.remove(this);
	}

	public State getState() {
		return state;
	}

	public void setState(State currentState) {
		state = currentState;
	}

	public boolean isVoidAllowed() {
		return true;
	}

	public void setAllowDelete(byte allowDelete) {
		this.allowDelete = allowDelete;
	}

	public byte getAllowDelete() {
		return allowDelete;
	}
}
