/*
 * Builds a read-only OutputField from code, descr, a format character and a label position, in the
 * form font, and attaches no listener.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.OutputField;

import java.awt.Component;

/**
 * 
 * Campo di sola uscita
 * 
 */
public class UICampoOutput extends UIWidget 
{
	public UICampoOutput()
	{
		super();
	}

	public String[] getTokenPositions()
	{
        String[] parValues = { "code", "descr", "percSize", "format", "labPos"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		// A descr of exactly one space means no label text; the null check covers a descr that was
		// never set.
		if (descr != null && descr.length() == 1 && descr.charAt(0) == ' ')
			descr = "";
		char format = getPropertyAsChar("format");
		char labPos = getPropertyAsChar("labPos");

		OutputField of = new OutputField(code,descr,format,labPos);
		of.setFont(App.formFont);
		//nessun listener: il campo e' di sola uscita
		return of;
	}
	
}
