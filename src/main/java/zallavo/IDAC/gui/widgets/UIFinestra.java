/*
 * Configures the form window instead of adding a widget: createImplementation returns null, and
 * customCodeOnFormViewer sets the viewer's title pane from title, showCampiOutput and counterText.
 * It then may append a full-width italic note about amounts in euro before passing control to the
 * base class.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.gui.FormViewerWidgets;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.LabelComponent;
import zallavo.IDAC.swingset.TitleComponent;

import java.awt.Component;
import java.awt.Font;

/**
 * 
 * <finestra title="Richiesta contributo" showCampiOutput="Y" showEuro="N" counterText="dinamiche"/>
 * 
 */
public class UIFinestra extends UIWidget 
{
	public UIFinestra()
	{
		super();
	}

	public String[] getTokenPositions()
	{
        String[] parValues = { "title", "showEuro", "showCampiOutput", "counterText"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		return null;//this object doesnt have a concrete implementation
	}

	public void customCodeOnFormViewer(FormViewerWidgets formViewer) 
	{
		TitleComponent titlePane =formViewer.getTitlePane();
		titlePane.setTitle(getPropertyAsString("title"));
		boolean showEuro = getPropertyAsBoolean("showEuro", "Y");
		boolean showCampiOutput = getPropertyAsBoolean("showCampiOutput", "Y");
		titlePane.showCampiOutput(showCampiOutput);
		
		//with counterText specified no counter text is passed to the title pane
		String counterText = getPropertyAsString("counterText");
		// If counterText is present, whatever its value, the counter text is hidden; if it is
		// absent, the viewer's own getCounterText is shown.
		if (exists(counterText))
			titlePane.showCounterText(null);
		else
			titlePane.showCounterText(formViewer.getCounterText());
		if (showEuro)
		{
			LabelComponent lc= new LabelComponent("Indicare gli importi in unità di Euro",2, 'C');
			// Same font family and size as the form font, only in italic.
			lc.setFont(new Font(App.formFont.getFamily(),Font.ITALIC, App.formFont.getSize()));
			formViewer.getForm().add(lc,"100%");
		}
		// Runs last, so the base behaviour comes after the title pane is set and the note is
		// added.
		super.customCodeOnFormViewer(formViewer);
	}
}
