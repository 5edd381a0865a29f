/*
 * Ends the current form row without adding a component: createImplementation returns null, and
 * customCodeOnFormViewer turns the optional type property into a gap mask and asks the viewer's
 * FormLayout to insert a line marker on the form.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.gui.FormLayout;
import zallavo.IDAC.gui.FormViewerWidgets;

import java.awt.Component;

/**
 * 
 * Inserisce un ritorno a capo nel form.
 * type: H, N (nessuno spazio), V; senza type si usa la maschera 3
 * 
 */
public class UIAccapo extends UIWidget 
{
	public UIAccapo()
	{
		super();
	}
			
	public String[] getTokenPositions()
	{
        String[] parValues = { "type"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		return null;
	}
	
	public void customCodeOnFormViewer(FormViewerWidgets formViewer) 
	{
		String typeStr =getPropertyAsString("type");
		// Default mask, kept when type is absent or its letter is not H, N or V, e.g. type="x".
		int gapmask = FormLayout.BOTH_GAPS;
		if (exists(typeStr))
		{
			char type = getPropertyAsChar("type");
			// Upper-casing makes 'h' and 'H' give the same mask.
			switch (Character.toUpperCase(type))
			{
				case 'H':
					gapmask = FormLayout.H_GAP;
					break;
				case 'N':
					gapmask = FormLayout.NO_GAPS;
					break;
				case 'V':
					gapmask = FormLayout.V_GAP;
					break;					
			}
		}
		formViewer.getFormLayout().insertLineMarker(formViewer.getForm(),gapmask);
	}
}
