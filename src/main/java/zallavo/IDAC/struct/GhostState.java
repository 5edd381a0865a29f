package zallavo.IDAC.struct;

/**
 * Pagina eliminata (i suoi dati sono gia' cancellati): "Abilita" la riporta vuota.
 */
public class GhostState implements State {

	private static final long serialVersionUID = 1L;

	public GhostState() {
	}

	public void update(boolean isAvailable, Quadro quadro) {
	}

	public void validate(boolean valid, Quadro quadro) {
	}

	public void discard(boolean omitted, DataObject data) {
		if (!omitted)
			data.setState(new EmptyState());
	}

	public void fill(boolean filled, DataObject data) {
	}

	public boolean isComplete(Quadro quadro) {
		return false;
	}

	public void remove(DataObject quadro) {
	}
}
