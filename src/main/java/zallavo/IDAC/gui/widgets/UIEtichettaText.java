/*
 * Builds a LabelComponentText from code and rowCount instead of a literal descr, in the form font,
 * and takes the alignment from the first character of horizontalAlign when that property exists.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.LabelComponentText;

import java.awt.Component;

/**
 * 
 *	indica una descrizione multilinea che viene caricata da una risorsa
 * 
 */
public class UIEtichettaText  extends UIWidget 
{
	public UIEtichettaText()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "code", "percSize", "rowCount", "horizontalAlign"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		
		int rowCount = getPropertyAsInt("rowCount");
		String horizontalAlign= getPropertyAsString("horizontalAlign");

		// No descr is read here, so code is the only source of the text that is passed on.
		LabelComponentText lct = new LabelComponentText(code, rowCount);
		if (exists(horizontalAlign))
			lct.setHorizontalAlign(horizontalAlign.charAt(0));
		lct.setFont(App.formFont);
		return lct;
	}
}
