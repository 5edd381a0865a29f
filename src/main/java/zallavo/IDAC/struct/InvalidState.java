/*
 * Page whose data must be recomputed, left by losing availability, a successful validation, a fill
 * or Elimina; isComplete is always false.
 */
package zallavo.IDAC.struct;

/**
 * Pagina con dati da ricalcolare: aprirla obbliga alla conferma.
 */
public class InvalidState implements State {

	private static final long serialVersionUID = 1L;

	public InvalidState() {
	}

	public void update(boolean isAvailable, Quadro quadro) {
		// Regaining availability only changes a summary page (riepilogo set), which returns to its
		// empty AvailableState.
		if (!isAvailable)
			quadro.setState(new UnavailableState());
		else if (quadro.riepilogo != null)
			quadro.setState(quadro.statoVuoto());
	}

	public void validate(boolean valid, Quadro quadro) {
		// Il ricalcolo riuscito rende di nuovo validi i dati presenti
		if (valid)
			quadro.setState(new FilledState());
	}

	public void discard(boolean omitted, DataObject data) {
		// Only Elimina acts here; pages marked DEL_NEVER cannot become ghosts, so they are just
		// emptied.
		if (omitted)
			data.setState(data.getAllowDelete() != AppConstants.DEL_NEVER
					? ((Quadro) data).statoEliminato() : ((Quadro) data).statoVuoto());
	}

	public void fill(boolean filled, DataObject data) {
		data.setState(filled ? new FilledState() : ((Quadro) data).statoVuoto());
	}

	public boolean isComplete(Quadro quadro) {
		return false;
	}

	public void remove(DataObject quadro) {
	}
}
