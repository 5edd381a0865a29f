package zallavo.IDAC.struct;

import java.io.Serializable;
import java.util.Vector;

/**
 * Un nodo della vista ad albero descritta dal modello XML: dato, testo e script della form.
 */
public class GuiObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private DataObject dataObject;
	private String descrizione;
	private String script;
	private Vector<GuiObject> figli = new Vector<GuiObject>();

	public GuiObject(DataObject data, String descrizione, String script) {
		this.dataObject = data;
		this.descrizione = descrizione;
		this.script = script;
	}

	/** Il testo del modulo e' quello del suo primo quadro. */
	public GuiObject(Modulo modulo) {
		this(modulo, null, "");
	}

	public void add(GuiObject child) {
		if (descrizione == null)
			descrizione = child.getDescrizione();
		figli.add(child);
	}

	public DataObject getDataObject() {
		return dataObject;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public String getScript() {
		return script;
	}

	public Vector<GuiObject> getChildren() {
		return figli;
	}
}
