/*
 * Builds an editable InputArea in the form font, named by code, whose document reports each edit
 * to the application controller as its DocumentListener.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.InputArea;

import java.awt.Component;

/**
 * 
 * 	indica la presenza di un campo di testo di libero inserimento
 */
public class UIInputText extends UIWidget 
{
	public UIInputText()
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
		
		InputArea ia = new InputArea();
		ia.setFont(App.formFont);
		ia.setName(code);
		ia.getDocument().addDocumentListener(App.getController());
		return ia;
	}
	
	/**
	 * CUSTOMIZED
	 */
	public boolean addVTabOrdered() 
	{
		// Returning true puts this area among the ordered tab elements.
		return true;

	}
}
