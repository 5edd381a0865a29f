/*
 * Builds an InfoArea text area in the form font and gives it code as its component name.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.InfoArea;

import java.awt.Component;

/**
 * 
 * Indica la presenza di un campo di testo di solo output
 */
public class UICampoText extends UIWidget 
{
	public UICampoText()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "code", "percSize"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		
		InfoArea ia = new InfoArea();
		ia.setFont(App.formFont);
		// The component name is this area's only link to its code; unlike UIInputText, no listener
		// is added.
		ia.setName(code);
		return ia;
	}
}
