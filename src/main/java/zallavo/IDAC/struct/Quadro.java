package zallavo.IDAC.struct;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Vector;

/**
 * Un quadro della dichiarazione, o una pagina (modulo o rigo) di un quadro a piu' pagine, nel
 * qual caso folderQuadri e' la cartella che lo contiene.
 */
public class Quadro implements DataObject {

	private static final long serialVersionUID = 1L;

	/** Scritto anche direttamente dal Controller, senza notifiche, per ripristinare uno stato. */
	public State state;
	/** Solo per i riepilogativi: l'ascoltatore che ne calcola la disponibilita'. */
	public StateChangeListener riepilogo;
	public Folder folderQuadri;

	private String value;
	private boolean voidAllowed;
	private byte allowDelete;
	private String stateMessage = "";
	/** Posizione che la pagina aveva nella cartella prima di esserne tolta. */
	int indiceRimosso;
	private Vector<StateChangeListener> listeners = new Vector<StateChangeListener>();
	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	public Quadro(String value, boolean isRiepilogativo, Folder folderQuadri, boolean voidAllowed, byte allowDelete) {
		this.value = value;
		this.folderQuadri = folderQuadri;
		this.voidAllowed = voidAllowed;
		this.allowDelete = allowDelete;
		if (isRiepilogativo) {
			// Un riepilogativo resta non disponibile finche' un suo quadro sorgente non ha dati
			riepilogo = new Riepilogo(this);
			state = new UnavailableState();
		} else
			state = statoVuoto();
	}

	public Quadro(String value, Folder folderQuadri, boolean voidAllowed, byte allowDelete) {
		this(value, false, folderQuadri, voidAllowed, allowDelete);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertySupport.addPropertyChangeListener(l);
	}

	public void addStateChangeListener(StateChangeListener l) {
		// Il modello XML puo' passare posti vuoti (id di riepilogo sconosciuti)
		if (l == null)
			return;
		listeners.add(l);
		if (l instanceof Riepilogo)
			((Riepilogo) l).sorgenti.add(this);
	}

	/** La lista e' condivisa fra le pagine di una stessa cartella. */
	public Vector<StateChangeListener> getStateChangeListenerList() {
		return listeners;
	}

	public void setStateChangeListenerList(Vector<StateChangeListener> list) {
		listeners = list;
	}

	public Vector<Quadro> getChildren() {
		return null;
	}

	public StateChangeListener getRiepilogo() {
		return riepilogo;
	}

	public String getValue() {
		return value;
	}

	public String getStateMessage() {
		return stateMessage;
	}

	public void setStateMessage(String msg) {
		stateMessage = msg;
	}

	public void validate(boolean valid) {
		state.validate(valid, this);
	}

	public void update(boolean isAvailable) {
		state.update(isAvailable, this);
	}

	/** Numero (da 1) del modulo o rigo fra le pagine della cartella; 1 se il quadro e' unico. */
	public int evaluateIndex() {
		if (folderQuadri == null)
			return 1;
		int i = folderQuadri.getChildren().indexOf(this);
		return i >= 0 ? i + 1 : indiceRimosso;
	}

	public Folder getFolderQuadri() {
		return folderQuadri;
	}

	public void fill(boolean makeEmpty) {
		state.fill(makeEmpty, this);
	}

	public State getState() {
		return state;
	}

	public void setState(State currentState) {
		State old = state;
		state = currentState;
		propertySupport.firePropertyChange("state", old, currentState);
		for (int i = 0; i < listeners.size(); i++)
			listeners.elementAt(i).stateChanged(this);
	}

	public boolean isVoidAllowed() {
		return voidAllowed;
	}

	public void setAllowDelete(byte allowDelete) {
		this.allowDelete = allowDelete;
	}

	public byte getAllowDelete() {
		return allowDelete;
	}

	public void discard(boolean restoreFromOthers) {
		state.discard(restoreFromOthers, this);
	}

	public void remove() {
		state.remove(this);
	}

	/** Stato di un quadro senza dati: disponibile per un riepilogativo, altrimenti vuoto. */
	State statoVuoto() {
		return riepilogo != null ? new AvailableState() : new EmptyState();
	}

	/** Stato dopo "Elimina". */
	State statoEliminato() {
		return riepilogo != null && folderQuadri == null ? new AvailableRiepilogoGhostState() : new GhostState();
	}

	/** Un quadro (o cartella) ha dati se confermati o da ricalcolare, anche in una sola pagina. */
	static boolean conDati(Quadro q) {
		Vector<Quadro> figli = q.getChildren();
		if (figli == null)
			return q.state instanceof FilledState || q.state instanceof InvalidState;
		for (int i = 0; i < figli.size(); i++)
			if (conDati(figli.elementAt(i)))
				return true;
		return false;
	}

	/**
	 * Ascoltatore di un riepilogativo, registrato sui suoi quadri sorgente: il riepilogativo e'
	 * disponibile quando almeno una sorgente ha dati.
	 */
	public static class Riepilogo implements StateChangeListener, Serializable {

		private static final long serialVersionUID = 1L;

		final Quadro quadro;
		final Vector<Quadro> sorgenti = new Vector<Quadro>();

		Riepilogo(Quadro quadro) {
			this.quadro = quadro;
		}

		public void stateChanged(Quadro origine) {
			boolean disponibile = false;
			for (int i = 0; i < sorgenti.size() && !disponibile; i++)
				disponibile = conDati(sorgenti.elementAt(i));
			quadro.update(disponibile);
		}

		public Vector<Quadro> getSorgenti() {
			return sorgenti;
		}
	}
}
