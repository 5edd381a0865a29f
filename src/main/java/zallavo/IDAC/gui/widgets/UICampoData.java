package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.gui.FormViewerWidgets;
import zallavo.IDAC.gui.ScrollableFormPanel;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.FormDateField;

import java.awt.Component;

/**
 * 
 * Widget per l'inserimento della data
 * 
 */
public class UICampoData extends UIWidget 
{
	public UICampoData()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "code", "descr", "annoMin", "annoMax", "fieldsGMAtoShow", "fixedAnno", "percSize", "noBorder"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		// A descr of a single space means an empty label.
		if (descr != null && descr.length() == 1 && descr.charAt(0) == ' ')
			descr = "";
		// annoMin and annoMax are passed unchanged to FormDateField, along with the other date
		// options.
		int annoMin = getPropertyAsInt("annoMin");
		int annoMax = getPropertyAsInt("annoMax");
		String fieldsGMAtoShow = getPropertyAsString("fieldsGMAtoShow");
		String fixedAnno = getPropertyAsString("fixedAnno");
		boolean noBorder = getPropertyAsBoolean("noBorder");
		

		FormDateField df = new FormDateField(code,descr,annoMin,annoMax,fieldsGMAtoShow,fixedAnno, noBorder);
		// Subclasses turn off input through isEnabled; UICampoDataOutput does.
		if (!isEnabled())
			df.setEnabled(false);
		df.setFont(App.formFont);
		// The controller receives change events from the date field.
		df.addChangeListener(App.getController());

		return df;
	}
	
	/**
	 * this method has to be overridden in a derived class if
	 * it doesnt accept input from user
	 * @return true if the field accepts input
	 */
	protected boolean isEnabled() 
	{
		return true;
	}

	
	/**
	 * this method has to be overridden in every class that does not want to be included as a TAB
	 * elements
	 */
	public boolean addVTabOrdered() 
	{
		return true;
	}
	
	
	/**
	 * Only lays out and redraws the form; nothing else is attached here.
	 */
	public void customCodeOnFormViewer(FormViewerWidgets fv) 
	{
		ScrollableFormPanel form = fv.getForm();
		form.repaint();
		form.doLayout();
	}

}
