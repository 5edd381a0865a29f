/*
 * Adds blank space to the form without a component: createImplementation returns null, and
 * customCodeOnFormViewer asks the FormLayout to insert spacing as wide as this widget's percSize.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.gui.FormViewerWidgets;

import java.awt.Component;

/**
 * 
 * 	immette spazio senza contenuto
 */
public class UIVuoto extends UIWidget 
{
	public UIVuoto()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "percSize"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		return null;//this object doesnt have a concrete implementation 
	}

	public void customCodeOnFormViewer(FormViewerWidgets formViewer) 
	{
		formViewer.getFormLayout().insertSpacing(formViewer.getForm(), getPercSize());
	}
}
