package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.ComboInput;

import java.awt.Component;

/**
 * 
 * Nuovo widget, dove il combo può essere modificato a mano oppure selezionato
 *   <dmComboEdit code="cinNumeroCifreStr" descr="lunghezza di cin" elements="2/3/4" values="2/3/4" labPos="S"  editableIndex="1" format="N" maxLenght="1"/>	

 */
public class UIComboEdit extends UIWidget 
{
	public UIComboEdit()
	{
		super();
	}

	public String[] getTokenPositions()
	{
        // The token is spelled "maxLenght" to match the XML attribute; renaming it would break
        // existing forms.
        String[] parValues = { "code", "descr", "percSize", "elements", "values", "labPos", "editableIndex", "format", "maxLenght"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		String elements = getPropertyAsString("elements");
		String values = getPropertyAsString("values");
		char labPos= getPropertyAsChar("labPos");
		// A descr of a single space means an empty label.
		if (descr.length() == 1 && descr.charAt(0) == ' ')
			descr = "";

		ComboInput cmb = new ComboInput(code,descr,elements,values, labPos);
		// These are set after construction from their own tokens.
		cmb.setEditableIndex(getPropertyAsInt("editableIndex"));
		cmb.setFormat(getPropertyAsString("format"));
		cmb.setMaxLength(getPropertyAsInt("maxLenght"));
		// Only a document listener is registered here, so the controller sees typed text and no
		// item listener is added.
		cmb.setDocumentListener(App.getController());
		return cmb;
	}
	
	/**
	 * this method has to be overridden in every class that does not want to be included as a TAB
	 * elements
	 */
	public boolean addVTabOrdered() 
	{
		return true;
	}
	
}
