/*
 * Builds a ComboProvCom from the widget properties and lets the form viewer listen to its item
 * changes; createImplementation must run first, as only it sets cmb and the listener flag.
 */
package zallavo.IDAC.gui.widgets.combo;

import zallavo.IDAC.gui.FormViewerWidgets;
import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.swingset.ComboProvCom;

import java.awt.Component;

public class UIComboAnnoComune extends UIComboInput{

	@Override
	public void customCodeOnFormViewer(FormViewerWidgets formViewer) {
						if (addItemListener)
							cmb.addItemListener(formViewer);
	}

	@Override
	public Component createImplementation() throws Exception {

		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		String elements = getPropertyAsString("elements");
		String values = getPropertyAsString("values");
		char labPos = getPropertyAsChar("labPos");

		// A lone space is the placeholder for an empty field, since the StringTokenizer in init
		// skips empty tokens.
		if (descr.length()==1 && descr.charAt(0)==' ')
			descr = "";

		long date = getPropertyAsLong("date");

		ComboProvCom cpc = new ComboProvCom(code, descr, labPos, date);
		cpc.setProvFieldCode(values);


		// Otherwise the part of elements from index 17 onward names the target field.
		if (!elements.endsWith("COMUNE"))
			cpc.setTargetFieldCode(elements.substring(17));

		cpc.resetList();
		addItemListener = true;
		cmb = cpc;
		return cmb;

	}

	@Override
	public boolean addVTabOrdered(){
		return true;
	}

}
