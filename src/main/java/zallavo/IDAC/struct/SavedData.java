package zallavo.IDAC.struct;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;

import org.w3c.dom.Element;

/**
 * I dati di una dichiarazione costruiti dal modello XML (App.MODEL_XML, un file per vista):
 * quadri principali, quadri da stampare, radici dei dati e delle viste. Si salva nel file .diz;
 * gli alberi non si salvano e buildTrees li ricostruisce.
 */
public class SavedData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String dichFileName;
	public Hashtable<String, Quadro> mainNodes = new Hashtable<String, Quadro>();
	public Hashtable<String, Vector<StampaInfo>> quadriStampa = new Hashtable<String, Vector<StampaInfo>>();
	public DicData[] dicData;
	public GuiObject[] guiRoots;
	private transient JTree[] trees;

	public SavedData(StateChangeListener appListener) {
		// I quadri tengono un sostituto salvabile dell'ascoltatore dell'applicazione
		AppListener app = new AppListener(appListener);
		Element[] modelli = new Element[App.MODEL_XML.length];
		for (int i = 0; i < modelli.length; i++) {
			modelli[i] = DataModelFactory.parseModel(App.MODEL_XML[i]);
			// Prima tutti i riepilogativi: i quadri degli altri file li citano
			DataModelFactory.initializeRiepilogo(modelli[i], app, mainNodes);
		}
		dicData = new DicData[modelli.length];
		guiRoots = new GuiObject[modelli.length];
		for (int i = 0; i < modelli.length; i++) {
			dicData[i] = DataModelFactory.initializeDicData(modelli[i], mainNodes, app);
			guiRoots[i] = DataModelFactory.initializeGuiData(modelli[i], mainNodes, quadriStampa, dicData[i]);
		}
		buildTrees();
	}

	/** Ricostruisce gli alberi dai dati, anche dopo la lettura da file. */
	public void buildTrees() {
		trees = new JTree[guiRoots.length];
		for (int i = 0; i < trees.length; i++)
			trees[i] = TreeFactory.createTree(guiRoots[i]);
	}

	/** L'albero della vista indicata (0 = frontespizio), null se non esiste. */
	public JTree getTreeType(int tipoTree) {
		return tipoTree < trees.length ? trees[tipoTree] : null;
	}

	/**
	 * Inoltra gli eventi all'ascoltatore dell'applicazione senza salvarlo: dopo la lettura da
	 * file li riceve la finestra corrente.
	 */
	static class AppListener implements StateChangeListener, PropertyChangeListener, Serializable {

		private static final long serialVersionUID = 1L;

		private transient StateChangeListener listener;

		AppListener(StateChangeListener listener) {
			this.listener = listener;
		}

		private StateChangeListener target() {
			return listener != null ? listener : App.getWindow();
		}

		public void stateChanged(Quadro quadro) {
			target().stateChanged(quadro);
		}

		public void propertyChange(PropertyChangeEvent evt) {
			((PropertyChangeListener) target()).propertyChange(evt);
		}
	}
}
