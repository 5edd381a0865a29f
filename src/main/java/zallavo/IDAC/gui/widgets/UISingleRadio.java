package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.SingleRadioButton;

import java.awt.Component;

/**
 * 
 * 	comodo pulsante radio xml

	<dmSingleRadio code="addExistingAction" label="Aggiungi" percSize="40%" value="Y" />

	indica pulsanti radio con aggancio alla VectorTab
 */
public class UISingleRadio extends UIWidget 
{
	public UISingleRadio()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "code", "label", "value", "percSize"}; 
		return parValues;
	}
		
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		String label = getPropertyAsString("label");
		String value = getPropertyAsString("value");
		// The label and value are passed unchanged. The controller listens for item events, and
		// the button joins the vector tab ordering.
		SingleRadioButton srb = new SingleRadioButton(code,label,value);
		srb.addItemListener(App.getController());
		srb.setFont(App.formFont);
		return srb;
	}
	
	/**
	 * this method has to be overridden in every class that does not want to be included as a TAB
	 * elements
	 */
	public boolean addVTabOrdered() 
	{
		return true;
	}
		
	/**
	 * this method has to be overridden if this object does not want radio buttons to be aggregated
	 * by code but to be individually set
	 */
	public boolean isPartOfCollection() 
	{
		return true;
	}
}
