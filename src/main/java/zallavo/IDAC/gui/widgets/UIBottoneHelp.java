/*
 * Builds a small "?" button that sends the action command "help_" plus descr to the application
 * controller, and always asks for 6% of the row width.
 */
package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.struct.App;

import java.awt.Component;

import javax.swing.JButton;

public class UIBottoneHelp extends UIWidget 
{

	public UIBottoneHelp()
	{
		super();
	}
	
	public String[] getTokenPositions()
	{
        String[] parValues = { "descr"}; 
		return parValues;
	}
		
	public Component createImplementation() throws Exception 
	{
		String descr = getPropertyAsString("descr");

		JButton jb = new JButton();
		jb.setText("?");
		// e.g. descr "iban" gives the command "help_iban".
		jb.setActionCommand("help_"+descr);
		jb.addActionListener(App.getController());
		return jb;
	}
	
	public String getPercSize() {
		return "6%";
	}
}
