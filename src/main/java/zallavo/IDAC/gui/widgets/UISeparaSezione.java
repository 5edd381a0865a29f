/*
 * Builds a FormSection separator from descr and tipo, in the form font, with no listener attached.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.FormSection;

import java.awt.Component;

/**
 * 
 * Separatore di sezione del form
 * 
 */
public class UISeparaSezione extends UIWidget 
{
	public UISeparaSezione()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "descr", "percSize", "tipo"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String descr = getPropertyAsString("descr");
		// A single-space descr becomes empty, so a section can be declared with no title.
		if (descr.length() == 1 && descr.charAt(0) == ' ')
			descr = "";
		
		String tipo = getPropertyAsString("tipo");
		FormSection fs = new FormSection(descr, tipo);
		fs.setFont(App.formFont);
		return fs;
	}
}
