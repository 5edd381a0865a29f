/*
 * Builds a province ComboProvCom over the province lists in App, optionally linked to a target
 * field and a region field; either link makes customCodeOnFormViewer register the form viewer as
 * item listener.
 */
package zallavo.IDAC.gui.widgets.combo;

import zallavo.IDAC.gui.FormViewerWidgets;
import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.ComboProvCom;

import java.awt.Component;

public class UIComboProvince extends UIComboInput{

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

		if (descr.length()==1 && descr.charAt(0)==' ')
			descr = "";

		ComboProvCom cpc = new ComboProvCom(code, descr, App.provinceElems, App.provinceVals, labPos);

		// Only the single-space placeholder skips the link; a missing property yields "" and is
		// still passed on.
		if (!values.equals(" "))
		{
			cpc.setTargetFieldCode(values);
			addItemListener = true;
		}

		// Otherwise the part of elements from index 14 on gives the region field code.
		if (!elements.endsWith("PROVINCE"))
		{
			cpc.setRegFieldCode(elements.substring(14));
			addItemListener = true;
		}

		cpc.resetList();

		cmb = cpc;

		return cmb;
	}

    @Override
	public boolean addVTabOrdered(){
		return true;
	}
}
