package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.CheckPanel;

import java.awt.Component;

/**
 * 
 * 	Pannello di caselle di spunta
 *	<checkPanel code="vComp1" descr="Descrizione" labels="aa/bb/cc&amp;dd" percSize="40%" alignement="H"/>
 */
public class UICheckPannello extends UIWidget 
{
	public UICheckPannello()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "code", "descr", "labels", "percSize", "alignement"};
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		if (descr.length() == 1 && descr.charAt(0) == ' ')
			descr = "";
		// Labels are separators-joined as in the class example and passed unparsed to CheckPanel.
		String labels = getPropertyAsString("labels");
		// The token name is spelled "alignement" and must match the XML attribute.
		char alignement= getPropertyAsChar("alignement");

		CheckPanel cp = new CheckPanel(code,descr,labels,alignement);
		cp.setFont(App.formFont);
		// The controller receives the item events of every checkbox.
		cp.setItemListener(App.getController());
		return cp;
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
