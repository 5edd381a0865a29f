/*
 * Builds a RadioPanel from code, descr, labels, values and alignement, in the form font, with its
 * item events going to the application controller; the numeric flag switches the panel to numeric
 * mode.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.RadioPanel;

import java.awt.Component;

/**
 * 
 * 	comodo pannello di radio xml

	<radioPanel code="escluso1" descr="Esclusi dalla tabella" percSize="40%" alignement="V" labels="deroga&amp;parere richiesto all'Amministrazione"
		values="1&amp;2"/>

	indica pulsanti radio con aggancio alla VectorTab
 * 
 */
public class UIRadioPannello extends UIWidget 
{
	public UIRadioPannello()
	{
		super();
	}

	public String[] getTokenPositions()
	{
        String[] parValues = { "code", "descr", "labels", "values", "percSize", "alignement", "numeric"}; 
		return parValues;
	}
		
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		// A descr of a single space means no title text.
		if (descr.length() == 1 && descr.charAt(0) == ' ')
			descr = "";
		String labels = getPropertyAsString("labels");
		String values = getPropertyAsString("values");
		char alignement= getPropertyAsChar("alignement");
		boolean numeric = getPropertyAsBoolean("numeric", "N");

		RadioPanel rp = new RadioPanel(code,descr,labels,values, alignement);
		// setNumeric is called only to turn the mode on, so a false flag leaves the panel's
		// default.
		if (numeric)
			rp.setNumeric(numeric);
		rp.setFont(App.formFont);
		rp.setItemListener(App.getController());
		return rp;
	}
	
	/**
	 * CUSTOMIZED
	 */
	public boolean addVTabOrdered() 
	{
		// Returning true puts the panel among the ordered tab elements.
		return true;
	}
}
