/*
 * Builds the declaration tree shown for a view by turning a tree of GuiObject items into
 * NodeObject nodes, each holding the data object, a description and a script. Folder data takes
 * its page nodes from the Folder itself rather than from the GuiObject children, and a Modulo
 * whose child Quadro has a folder of pages gets one node per page in place of that child. Each
 * cell is drawn by StateRenderer, which asks iconaPer for an icon matching the node's state. The
 * same nodes also feed the message shown when a quadro cannot be opened yet.
 */
package zallavo.IDAC.struct;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import zallavo.IDAC.gui.NodeObject;
import zallavo.IDAC.gui.UIFactory;

/**
 * Costruisce gli alberi della dichiarazione dai GuiObject del modello XML, uno per vista, e
 * fornisce i nodi delle nuove pagine.
 */
public class TreeFactory {

	/** L'albero di una vista, con le icone per stato. */
	public static JTree createTree(GuiObject radice) {
		// The whole NodeObject tree is built recursively by creaNodo before the model exists.
		JTree albero = new JTree(new DefaultTreeModel(creaNodo(radice)));
		albero.setRootVisible(false);
		albero.setShowsRootHandles(true);
		albero.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		albero.setCellRenderer(new StateRenderer());
		// getRowCount is read again on every pass, so rows that appear after an expansion are
		// visited too and the whole tree ends up open. For example, two folders with three pages
		// each start as 2 rows, become 5 after row 0 expands, and then 8.
		for (int i = 0; i < albero.getRowCount(); i++)
			albero.expandRow(i);
		return albero;
	}

	/**
	 * Le pagine di una cartella si prendono dalla cartella stessa, cosi' un albero ricostruito
	 * dopo il caricamento ha anche le pagine aggiunte e non quelle tolte.
	 */
	private static NodeObject creaNodo(GuiObject obj) {
		DataObject dato = obj.getDataObject();
		NodeObject nodo = new NodeObject(dato, obj.getDescrizione(), obj.getScript());
		Vector<GuiObject> figli = obj.getChildren();
		if (dato instanceof Folder) {
			// All page nodes of a folder share one script: the first GuiObject child's script, or
			// the folder's own script when it has no children.
			String script = figli.isEmpty() ? obj.getScript() : figli.elementAt(0).getScript();
			Vector<Quadro> pagine = ((Folder) dato).getChildren();
			for (int i = 0; i < pagine.size(); i++)
				nodo.add(new NodeObject(pagine.elementAt(i), "", script));
			return nodo;
		}
		for (int i = 0; i < figli.size(); i++) {
			GuiObject figlio = figli.elementAt(i);
			Quadro q = figlio.getDataObject() instanceof Quadro ? (Quadro) figlio.getDataObject() : null;
			// Only a Modulo is flattened, and only for a child Quadro that has a folder of pages;
			// each page gets the child's description and script.
			if (dato instanceof Modulo && q != null && q.getFolderQuadri() != null) {
				// I righi del modulo: tutte le pagine del quadro
				Vector<Quadro> righi = q.getFolderQuadri().getChildren();
				for (int j = 0; j < righi.size(); j++)
					nodo.add(new NodeObject(righi.elementAt(j), figlio.getDescrizione(), figlio.getScript()));
			} else
				nodo.add(creaNodo(figlio));
		}
		return nodo;
	}

	public static NodeObject createGenericNode(Quadro quadro, String text, String task, Object x) {
		return new NodeObject(quadro, text, task);
	}

	/** Il quadro principale del modello selezionato. */
	public static Quadro getTopQuadro() {
		return App.getWindow().savedData.mainNodes.get(App.TOP_QUADRO[Controller.selectedModello]);
	}

	public static NodeObject getTreeRoot(JTree tree) {
		// The cast holds for trees built by createTree, whose nodes are all NodeObject.
		return (NodeObject) tree.getModel().getRoot();
	}

	public static String getUnavailableNodeMessage(NodeObject node) {
		Quadro q = node.getQuadro();
		if (q == null)
			return "L'elemento selezionato non è disponibile.";
		// A non-empty state message set on the quadro takes precedence over the generated text.
		if (q.getStateMessage() != null && q.getStateMessage().length() > 0)
			return q.getStateMessage();
		String msg = "Il quadro " + q.getValue() + " non è ancora disponibile.";
		// For a summary quadro the source quadri are listed, joined by ", ". For example, sources
		// A and B give "...almeno uno dei quadri A, B.".
		if (q.getRiepilogo() instanceof Quadro.Riepilogo) {
			Vector<Quadro> sorgenti = ((Quadro.Riepilogo) q.getRiepilogo()).getSorgenti();
			String elenco = "";
			for (int i = 0; i < sorgenti.size(); i++)
				elenco += (i > 0 ? ", " : "") + sorgenti.elementAt(i).getValue();
			msg += "\nCompilare prima almeno uno dei quadri " + elenco + ".";
		}
		return msg;
	}

	/** Icona del nodo secondo lo stato del suo dato. */
	static Icon iconaPer(NodeObject nodo, boolean aperto) {
		State s = nodo.getState();
		Controller c = App.getController();
		// The editing icon is checked before any state, and only for the current leaf while the
		// form viewer is editing.
		if (nodo.isLeaf() && c != null && nodo == c.getCurrentNode() && App.getWindow().getFormViewer().isEditing())
			return UIFactory.createEditingModuloIcon();
		// Non-Quadro data and Folder data get folder-style icons for the available and unavailable
		// states.
		boolean cartella = !(nodo.getDataObject() instanceof Quadro) || nodo.getDataObject() instanceof Folder;
		if (s instanceof UnavailableState)
			return cartella ? UIFactory.createFolderUnavailableIcon(null, aperto) : UIFactory.createUnavailableIcon();
		if (s instanceof AvailableState)
			return cartella ? UIFactory.createFolderAvailableIcon(null, aperto) : UIFactory.createAvailableIcon();
		if (s instanceof GhostFolderState)
			return UIFactory.createFolderGhostIcon();
		if (s instanceof GhostState)
			return UIFactory.createGhostModuloIcon();
		if (s instanceof InvalidState)
			return UIFactory.createInvalidModuloIcon();
		if (s instanceof FilledState)
			return nodo.getQuadro().getRiepilogo() != null ? UIFactory.createRiepilogoIcon() : UIFactory.createFilledModuloIcon();
		if (s instanceof EmptyState)
			return UIFactory.createEmptyModuloIcon();
		// Any other state, including null, falls back to a plain folder icon that is open or
		// closed according to expansion.
		return aperto ? UIFactory.createFolderOpenIcon(null) : UIFactory.createFolderClosedIcon(null);
	}

	private static class StateRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// super.getTreeCellRendererComponent has already set text and selection colours; only
			// the icon is replaced here.
			setIcon(iconaPer((NodeObject) value, expanded));
			return this;
		}
	}
}
