/*
 * Loads the image given by name from the img folder under App.PATH through LoadGenericResources
 * and shows it as the icon of a plain JLabel.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.resources.LoadGenericResources;
import zallavo.IDAC.struct.App;

import java.awt.Component;
import java.io.ByteArrayOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * 
 * Immagine caricata dalla cartella img
 * 
 */
public class UIImmagine extends UIWidget 
{
	
	public UIImmagine()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "name", "percSize"}; 
		return parValues;
	}
	
	public Component createImplementation() throws Exception 
	{
		String name = getPropertyAsString("name");
		LoadGenericResources res = new LoadGenericResources();
		// e.g. name "logo.png" becomes App.PATH + "img" + separator + "logo.png".
		ByteArrayOutputStream iu = res.loadImage(App.PATH+"img"+App.separator+name);
		// The bytes are copied out before the stream is closed, and ImageIcon decodes them from
		// that array.
		byte[] b = iu.toByteArray();
		JLabel label = new JLabel();
		label.setIcon(new ImageIcon(b));
		iu.close();
		return label;
	}
	
}
