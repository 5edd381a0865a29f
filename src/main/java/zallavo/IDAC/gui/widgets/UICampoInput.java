package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.FilterInputField;

import java.awt.Component;

import javax.swing.ToolTipManager;

/**
 * 
 * 	Specifica oggetto input digitato vero e proprio
 * 
 */
public class UICampoInput extends UIWidget 
{
	public UICampoInput()
	{
		super();
	}
		
	public String[] getTokenPositions()
	{
        String[] parValues = { "code", "descr", "percSize", "formattazione", "posizione", "lunghezza", "valueToolTipORzero"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		// A descr of a single space means an empty label.
		if (descr.length() == 1 && descr.charAt(0) == ' ')
			descr = "";
		String formattazione = getPropertyAsString("formattazione");
		char posizione = getPropertyAsChar("posizione");
		int lunghezza = getPropertyAsInt("lunghezza");
		// The same token is read twice: once as tooltip text and once as a flag tested against
		// "Y".
		String toolTip = getPropertyAsString("valueToolTipORzero");
		boolean valueToolTipORzero = getPropertyAsBoolean("valueToolTipORzero", "Y");
		
		FilterInputField fif = new FilterInputField(code,descr,formattazione,posizione, lunghezza, valueToolTipORzero);
		fif.setFont(App.formFont);
		//any value other than "Y" or blank is used as tooltip text
		if (toolTip != null && ! (toolTip.equals("Y") || toolTip.trim().length() == 0))
		{
			// These delays are global to ToolTipManager, so they apply to every tooltip in the
			// application: 500 ms to show, 8000 ms to dismiss.
			ToolTipManager.sharedInstance().setInitialDelay(500);  
			ToolTipManager.sharedInstance().setDismissDelay(8000);  
			fif.setToolTipText(toolTip);
		}
		// The controller is notified of every edit through the document.
		fif.getDocument().addDocumentListener(App.getController());
		return fif;
	}
	
	/**
	 * this method has to be overridden in every class that does not want to be included as a TAB
	 * elements
	 */
	public boolean addVTabOrdered() 
	{
		//this const campo cannot be a vTab component
		return false;
	}
}
