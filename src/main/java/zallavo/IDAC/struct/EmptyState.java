package zallavo.IDAC.struct;

/**
 * Pagina nuova o svuotata: si apre con il wizard del quadro.
 */
public class EmptyState implements State {

	private static final long serialVersionUID = 1L;

	public EmptyState() {
	}

	public void update(boolean isAvailable, Quadro quadro) {
		if (!isAvailable)
			quadro.setState(new UnavailableState());
	}

	public void validate(boolean valid, Quadro quadro) {
		if (!valid)
			quadro.setState(new InvalidState());
	}

	public void discard(boolean omitted, DataObject data) {
		// Con DEL_NEVER i dati sono gia' cancellati e la pagina resta vuota
		if (omitted && data.getAllowDelete() != AppConstants.DEL_NEVER)
			data.setState(((Quadro) data).statoEliminato());
	}

	public void fill(boolean filled, DataObject data) {
		if (filled)
			data.setState(new FilledState());
	}

	public boolean isComplete(Quadro quadro) {
		return false;
	}

	public void remove(DataObject quadro) {
	}
}
