package zallavo.IDAC.struct;

import java.util.Hashtable;

/**
 * I quadri di un albero (radice), per codice, con il tipo di modello a cui appartengono.
 */
public class DicData extends Hashtable<String, Quadro> implements DataObject {

	private static final long serialVersionUID = 1L;

	private int modType;
	private State state = new FolderState();
	private byte allowDelete = AppConstants.DEL_GHOST;

	public DicData(int modType) {
		this.modType = modType;
	}

	public int getMod_type() {
		return modType;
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

	/** La radice non viene mai tolta dall'albero. */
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
