package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.gui.ScrollableFormPanel;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.FilterInputField;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * 
 * come UICampoInput ma col solito effetto di deduzione dei dati anagrafici dal CF
 * 
 */
public class UICFAnagrafica extends UIWidget 
{

	/**
	 * createImplementation must run before customCodeOnFormViewer, because this field gets the
	 * focus listener.
	 */
	private FilterInputField fif1 = null;
	
	public UICFAnagrafica()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "code", "descr", "percSize", "format", "labPos", "com", "pr", "dt", "ss", "cit"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		// A descr of a single space means no label text.
		if (descr.length() == 1 && descr.charAt(0) == ' ')
			descr = "";
		String format = getPropertyAsString("format");
		char labPos = getPropertyAsChar("labPos");

		// The length is fixed at 16 here, not read from a token.
		fif1 = new FilterInputField(code,descr,format,labPos, 16);
		fif1.setFont(App.formFont);
		fif1.getDocument().addDocumentListener(App.getController());
		return fif1;
	}

	public void customCodeOnFormViewer(final ScrollableFormPanel form) 
	{
		// These are final so the anonymous listener can capture them; they are read once, when
		// this method runs.
		final String com = getPropertyAsString("com");
		final String pr = getPropertyAsString("pr");
		final String dt = getPropertyAsString("dt");
		final String ss = getPropertyAsString("ss");
		final String citFinal = getPropertyAsString("cit");
		fif1.addFocusListener(new FocusAdapter()
				{
					//on focus loss the personal data is deduced from the CF
					public void focusLost(FocusEvent e)
					{
						App.getController().deduciAnagDaCF(fif1,com, pr, dt, ss, citFinal);
						// The deduction may change other fields, so the form is revalidated and
						// redrawn.
						form.validate();
						form.repaint();
						form.doLayout();
					}
				}
		);
	}
	
	/**
	 * this method has to be overridden in every class that does not want to be included as a TAB
	 * elements
	 */
	public boolean addVTabOrdered() 
	{
		//this const campo cannot be a vTab component
		return false;
	}
}
