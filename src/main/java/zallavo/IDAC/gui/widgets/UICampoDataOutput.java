package zallavo.IDAC.gui.widgets;

/**
 * 
 * Widget per la data di OUTPUT (non modificabile)
 * 
 */
public class UICampoDataOutput extends UICampoData 
{
	public UICampoDataOutput()
	{
		super();
	}
	
	/**
	 * This makes UICampoData disable the field it builds, so it is display only.
	 */
	protected boolean isEnabled()
	{
		return false;
	}
}
