/*
 * Confirmed-data state of a page: each transition puts a new state object on the quadro, taking
 * the empty or deleted one from statoVuoto or statoEliminato so that a Folder gets its folder
 * variants.
 */
package zallavo.IDAC.struct;

/**
 * Dati confermati.
 */
public class FilledState implements State {

	private static final long serialVersionUID = 1L;

	public FilledState() {
	}

	public void update(boolean isAvailable, Quadro quadro) {
		if (!isAvailable)
			quadro.setState(new UnavailableState());
		else if (quadro.riepilogo != null)
			// Un riepilogativo compilato torna da ricalcolare quando cambiano i suoi quadri sorgente
			quadro.setState(quadro.statoVuoto());
	}

	public void validate(boolean valid, Quadro quadro) {
		if (!valid)
			quadro.setState(new InvalidState());
	}

	/**
	 * Only an omitted page changes: with DEL_NEVER it becomes empty rather than deleted.
	 */
	public void discard(boolean omitted, DataObject data) {
		if (omitted)
			data.setState(data.getAllowDelete() != AppConstants.DEL_NEVER
					? ((Quadro) data).statoEliminato() : ((Quadro) data).statoVuoto());
	}

	/**
	 * Unfilled data sends the page back to the empty state; filled data keeps this one.
	 */
	public void fill(boolean filled, DataObject data) {
		if (!filled)
			data.setState(((Quadro) data).statoVuoto());
	}

	public boolean isComplete(Quadro quadro) {
		return true;
	}

	public void remove(DataObject quadro) {
	}
}
