package zallavo.IDAC.gui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import zallavo.IDAC.struct.AppConstants;
import zallavo.IDAC.struct.DataObject;
import zallavo.IDAC.struct.Modulo;
import zallavo.IDAC.struct.Quadro;
import zallavo.IDAC.struct.State;

/**
 * Nodo dell'albero della dichiarazione: il dato (quadro, pagina, modulo o radice), il testo e lo
 * script della form che il nodo apre.
 */
public class NodeObject extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private DataObject dataObject;
	private String text;
	private int task;
	private String taskObject;

	public NodeObject(DataObject dataObject, String text, String script) {
		this.dataObject = dataObject;
		this.text = text;
		this.taskObject = script;
		this.task = script.trim().length() > 0 ? AppConstants.TASK_SHOWFORM : AppConstants.TASK_NONE;
	}

	public DataObject getDataObject() {
		return dataObject;
	}

	public Quadro getQuadro() {
		return dataObject instanceof Quadro ? (Quadro) dataObject : null;
	}

	public State getState() {
		return dataObject.getState();
	}

	public void setState(State state) {
		dataObject.setState(state);
	}

	public int getTask() {
		return task;
	}

	/** Il nome dello script della form. */
	public Object getTaskObject() {
		return taskObject;
	}

	public String getText() {
		return text;
	}

	/** Pagina di un quadro a piu' moduli. */
	public boolean isMultiModulo() {
		return getQuadro() != null && getQuadro().getFolderQuadri() != null && !isMultiRigo();
	}

	/** Rigo di un quadro a piu' righi: le sue pagine stanno sotto il nodo di un Modulo. */
	public boolean isMultiRigo() {
		return getQuadro() != null && getQuadro().getFolderQuadri() != null
				&& getParent() instanceof NodeObject
				&& ((NodeObject) getParent()).getDataObject() instanceof Modulo;
	}

	/**
	 * Una pagina tolta dall'albero lascia anche la sua cartella, cosi' i numeri di modulo e rigo
	 * delle pagine seguenti restano giusti.
	 */
	public void setParent(MutableTreeNode newParent) {
		Quadro q = getQuadro();
		if (newParent == null && parent != null && q != null && q.getFolderQuadri() != null)
			q.getFolderQuadri().rimuovi(q);
		super.setParent(newParent);
	}

	/** Le pagine mostrano il proprio numero, che cambia quando una pagina precedente e' tolta. */
	public String toString() {
		if (isMultiRigo())
			return "Rigo " + getQuadro().evaluateIndex();
		if (isMultiModulo())
			return "Modulo " + getQuadro().evaluateIndex();
		return text;
	}
}
