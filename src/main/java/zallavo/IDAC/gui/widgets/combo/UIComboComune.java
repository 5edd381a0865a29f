/*
 * Builds a municipality ComboProvCom without a date and registers the form viewer as item listener
 * once createImplementation has set cmb and the flag.
 */
package zallavo.IDAC.gui.widgets.combo;

import zallavo.IDAC.gui.FormViewerWidgets;
import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.swingset.ComboProvCom;

import java.awt.Component;

/**
 * Combo selezione comune
 */
public class UIComboComune extends UIComboInput{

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

		// A single-space descr is the blank placeholder, needed because the tokenizer in init
		// drops empty fields.
		if (descr.length()==1 && descr.charAt(0)==' ')
			descr = "";

		ComboProvCom cpc = new ComboProvCom(code, descr, labPos);
		cpc.setProvFieldCode(values);


		// Unless elements ends with COMUNE, the characters from index 12 on give the target field
		// code, so elements must then be at least 12 characters long.
		if (!elements.endsWith("COMUNE"))
			cpc.setTargetFieldCode(elements.substring(12));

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
