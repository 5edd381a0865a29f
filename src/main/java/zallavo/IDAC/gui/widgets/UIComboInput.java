package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.gui.FormViewerWidgets;
import zallavo.IDAC.swingset.ComboInput;

import java.awt.Component;

/**
 * 
 *   <dmComboInput code="campo1_combo3" descr="dinamica del sinistro" percSize="40%" elements="uno/due/tre" values="v3/v2/v1" labPos="S" date="S"/>
 *   
 * 	il form viewer viene registrato come itemListener del combo
 */
public class UIComboInput extends UIWidget 
{
	/**
	 * Set only after createImplementation builds cmb. Without it, customCodeOnFormViewer would run
	 * before the combo exists and dereference null.
	 */
	protected boolean addItemListener = false;
	protected ComboInput cmb = null;
	
	public UIComboInput()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "code", "descr", "percSize", "elements","values", "labPos", "date"}; 
		return parValues;
	}
	
	/**
	 * Here the form viewer is the item listener, not the controller.
	 */
	public void customCodeOnFormViewer(FormViewerWidgets formViewer) 
	{
		if (addItemListener)
			cmb.addItemListener(formViewer);
	}
	
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		String elements = getPropertyAsString("elements");
		String values = getPropertyAsString("values");
		char labPos = getPropertyAsChar("labPos");
		// A missing descr arrives as " " from the override below and becomes empty here.
		if (descr.length() == 1 && descr.charAt(0) == ' ')
			descr = "";

		cmb = new ComboInput(code,descr,elements, values, labPos);
		addItemListener = true;
		return cmb;
	}
	
	/**
	 * this method has to be overridden in every class that does not want to be included as a TAB
	 * elements
	 */
	public boolean addVTabOrdered() 
	{
		return true;
	}
	
	public String getElements()
	{
		return getPropertyAsString("elements");
	}
	
	/**
	 * Whenever exists rejects a value, this returns a single space instead, so getters in this
	 * class, getElements included, never return null.
	 */
	protected String getPropertyAsString(String key)
	{
		String value = super.getPropertyAsString(key);
		if (! exists(value))
			return " ";
		else
			return value;
	}
	
}
