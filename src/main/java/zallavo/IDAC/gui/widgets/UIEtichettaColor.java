/*
 * Builds a coloured multi-line LabelComponent: '^' and '¶' in descr become line breaks, color and
 * rowCount are read as ints, and an optional horizontalAlign sets the alignment from its first
 * character.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.LabelComponent;

import java.awt.Component;

/**
 * 
 *	Etichetta colorata
 *	(descr è come desc di una finestra: ¶ significa inizio nuova riga)
 * 
 */
public class UIEtichettaColor  extends UIWidget 
{
	public UIEtichettaColor()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "descr", "percSize", "color", "rowCount", "horizontalAlign"}; 
		return parValues;
	}
	public Component createImplementation() throws Exception 
	{
		String descr = getPropertyAsString("descr");
		// e.g. "Totale^parziale" becomes two lines.
		if (descr != null)
			descr = descr.replace('^','\n');
		
		int color = getPropertyAsInt("color");
		int rowCount = getPropertyAsInt("rowCount");
		String horizontalAlign= getPropertyAsString("horizontalAlign");

		LabelComponent lc = new LabelComponent(descr.replace('¶','\n'), rowCount, color);
		// When horizontalAlign is absent, LabelComponent keeps its own alignment.
		if (exists(horizontalAlign))
			lc.setHorizontalAlign(horizontalAlign.charAt(0));

		lc.setFont(App.formFont);
		return lc;
	}
}
