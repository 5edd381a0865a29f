/*
 * Builds a one-row label that acts as a link, with a hand cursor, link mode on and the mouse
 * command "web_" plus url sent to the application controller, the same command form that
 * UIBottoneWeb uses.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.LabelComponent;

import java.awt.Component;
import java.awt.Cursor;

/**
 * 
 *	etichetta cliccabile che apre un indirizzo web
 * 
 */
public class UIEtichettaWeb  extends UIWidget 
{
	public UIEtichettaWeb()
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
		
		// '¶' in descr still becomes a line break, even though the row count is fixed at 1.
		LabelComponent lc = new LabelComponent(descr.replace('¶','\n'), 1);
		lc.setFont(App.formFont);
		lc.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lc.setLinkEnabled(true);
		lc.setMouseCommand("web_"+url);
		lc.addMouseListener(App.getController());
		return lc;
	}
}
