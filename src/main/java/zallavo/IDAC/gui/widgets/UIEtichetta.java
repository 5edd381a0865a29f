package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.LabelComponent;

import java.awt.Component;

/**
 * 
 *	(descr è come desc di una finestra: ¶ significa inizio nuova riga)
 *	<etichetta percSize="12%" descr="elenco parcelle fisso in"/>
 *	<etichetta percSize="28%" descr="dichiarazione"/>
 * 
 */
public class UIEtichetta  extends UIWidget 
{
	public UIEtichetta()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "descr", "percSize", "rowCount", "horizontalAlign"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String descr = getPropertyAsString("descr");
		if (descr != null)
			descr = descr.replace('^','\n');
		
		int rowCount = getPropertyAsInt("rowCount");
		String horizontalAlign= getPropertyAsString("horizontalAlign");

		LabelComponent lc = new LabelComponent(descr.replace('¶','\n'), rowCount);
		// Only the first character of horizontalAlign is used.
		if (exists(horizontalAlign))
			lc.setHorizontalAlign(horizontalAlign.charAt(0));
		lc.setFont(App.formFont);
		return lc;
	}
}
