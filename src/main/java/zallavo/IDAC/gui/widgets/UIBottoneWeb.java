/*
 * Builds a button labelled with descr that sends the action command "web_" plus url to the
 * application controller, the same command form that UIEtichettaWeb gives its clickable label.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;

import java.awt.Component;

import javax.swing.JButton;

/**
 * 
 * Pulsante che apre un indirizzo web
 * 
 */
public class UIBottoneWeb extends UIWidget 
{
	public UIBottoneWeb()
	{
		super();
	}
		
	public String[] getTokenPositions()
	{
        String[] parValues = { "descr", "url", "percSize"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String descr = getPropertyAsString("descr");
		String url = getPropertyAsString("url");

		JButton jb = new JButton();
		jb.setText(descr);
		jb.setActionCommand("web_"+url);
		jb.addActionListener(App.getController());
		return jb;
	}
}
