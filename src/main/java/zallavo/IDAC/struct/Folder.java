package zallavo.IDAC.struct;

import java.util.Vector;

/**
 * Quadro a piu' pagine (Multimodulo): le pagine, moduli o righi, sono i figli, nell'ordine dei
 * nodi dell'albero. Nasce con una pagina. voidAllowed vale per le pagine: la cartella, come un
 * Modulo, puo' restare vuota nell'albero.
 */
public class Folder extends Quadro {

	private static final long serialVersionUID = 1L;

	private Vector<Quadro> figli = new Vector<Quadro>();

	public Folder(String value, boolean isRiepilogativo, boolean voidAllowed, byte allowDelete) {
		super(value, isRiepilogativo, null, true, allowDelete);
		Quadro prima = new Quadro(value, this, voidAllowed, allowDelete);
		// Le pagine condividono gli ascoltatori della cartella
		prima.setStateChangeListenerList(getStateChangeListenerList());
		figli.add(prima);
	}

	public void add(Quadro quadro) {
		figli.add(quadro);
	}

	/**
	 * Toglie una pagina, quando il suo nodo lascia l'albero: le pagine seguenti scalano di uno,
	 * quella tolta ricorda il proprio numero per chi la rinumera subito dopo.
	 */
	public void rimuovi(Quadro pagina) {
		pagina.indiceRimosso = pagina.evaluateIndex();
		figli.remove(pagina);
	}

	public Vector<Quadro> getChildren() {
		return figli;
	}

	State statoVuoto() {
		return riepilogo != null ? new AvailableRiepilogoFolderState() : new FolderState();
	}

	State statoEliminato() {
		return riepilogo != null ? new AvailableRiepilogoGhostFolderState() : new GhostFolderState();
	}
}
