package zallavo.IDAC.gui.widgets;

import java.awt.Component;

/**
 * 
 * 	specifica un elemento nascosto (privo di etichetta) in cui metto
 * dati correlati ad altri elementi
 */
public class UICampoOutputInvisibile extends UICampoOutput 
{
	public UICampoOutputInvisibile()
	{
		super();
	}
	
	/**
	 * This overrides getImplementation, not createImplementation, so the inherited construction is
	 * kept and only hidden.
	 */
	public Component getImplementation() throws Exception 
	{
		Component of = super.getImplementation();
		of.setVisible(false);
		return of;
	}
}
