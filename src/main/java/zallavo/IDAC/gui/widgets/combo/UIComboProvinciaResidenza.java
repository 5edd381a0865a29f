/*
 * Builds a residence-province ComboProvCom from the province lists in App with one extra EE entry,
 * linking to a target field when values is set, which also enables item-listener registration on
 * the form viewer.
 */
package zallavo.IDAC.gui.widgets.combo;

import zallavo.IDAC.gui.FormViewerWidgets;
import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.ComboProvCom;

import java.awt.Component;

/**
 * Combo selezione provincia di residenza. Viene inserita E.E. Stato estero.
 *
 */
public class UIComboProvinciaResidenza extends UIComboInput{

    @Override
    public void customCodeOnFormViewer(FormViewerWidgets formViewer) {
						if (addItemListener)
							cmb.addItemListener(formViewer);
	}

    @Override
    public Component createImplementation() throws Exception {
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		@SuppressWarnings("unused")
		String elements = getPropertyAsString("elements");
		String values = getPropertyAsString("values");
		char labPos = getPropertyAsChar("labPos");

		if (descr.length()==1 && descr.charAt(0)==' ')
			descr = "";

		// Copies into new arrays so the shared lists in App stay unchanged; labels and values are
		// parallel by index, so each gets exactly one extra slot.
		String provinceElemsMod[] = new String[App.provinceElems.length + 1];  // 1 per gestire EE
		String provinceValsMod[] = new String[App.provinceVals.length + 1];  // 1 per gestire EE
		System.arraycopy(App.provinceElems, 0, provinceElemsMod, 0, App.provinceElems.length);
		System.arraycopy(App.provinceVals, 0, provinceValsMod, 0, App.provinceVals.length);

		// EE goes last and the arrays are not re-sorted, so it appears at the end of the list.
		provinceElemsMod[App.provinceElems.length] = "EE  Stato estero";   	// Stato Estero (EE)
		provinceValsMod[App.provinceVals.length] = "EE";   									                // Stato Estero(EE)

		ComboProvCom cpc = new ComboProvCom(code, descr, provinceElemsMod, provinceValsMod, labPos);

		// A missing property gives "", not " ", and so is still set as the target.
		if (!values.equals(" "))
		{
			cpc.setTargetFieldCode(values);
			addItemListener = true;
		}

		cmb = cpc;

		return cmb;

	}

    @Override
	public boolean addVTabOrdered(){
		return true;
	}

}
