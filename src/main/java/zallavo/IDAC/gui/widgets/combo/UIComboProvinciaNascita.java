package zallavo.IDAC.gui.widgets.combo;

import zallavo.IDAC.gui.FormViewerWidgets;
import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.ComboProvCom;

import java.awt.Component;
import java.util.Arrays;

/**
 * Combo selezione provincia di nascita. Alle province esistenti vengono aggiunti i valori per la provincia
 * di Forlì (FO) e la provincia di Pesaro (PS), oltre a Fiume (FU), Pola (PL), Zara (ZA) e Stato estero (EE).
 *
 */
public class UIComboProvinciaNascita extends UIComboInput{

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

		// With n provinces the final arrays hold n+6 entries. PS and FO are merged first and the
		// result is sorted.
		String provinceElemsMod[] = new String[App.provinceElems.length + 2];  // 2 sono gli elemnti di FO E PS da aggiungere alle province esistenti
		String provinceValsMod[] = new String[App.provinceVals.length + 2];  // 2 sono gli elemnti di FO E PS da aggiungere alle province esistenti
		System.arraycopy(App.provinceElems, 0, provinceElemsMod, 0, App.provinceElems.length);
		System.arraycopy(App.provinceVals, 0, provinceValsMod, 0, App.provinceVals.length);

		provinceElemsMod[App.provinceElems.length] = "PS  Pesaro";   			// Provincia di Pesaro(PS)
		provinceElemsMod[App.provinceElems.length + 1] = "FO  Forlì";   			// Provincia di Forlì(FO)
		provinceValsMod[App.provinceVals.length] = "PS";   								// Provincia di Pesaro(PS)
		provinceValsMod[App.provinceVals.length + 1] = "FO";   								// Provincia di Forlì(FO)

		// The two arrays are sorted separately, elements by text and values by code. They stay
		// aligned only because every element begins with its code, as in "PS  Pesaro".
		Arrays.sort(provinceElemsMod);	// riordinamento perchè sono stati forzatamente aggiunti due elementi alla fine
		Arrays.sort(provinceValsMod);	// riordinamento perchè sono stati forzatamente aggiunti due elementi alla fine

		// These four are appended after the sort, so they always remain at the end in this order.
		String provinceElemsMod2[] = new String[provinceElemsMod.length + 4];  // 4 sono gli elemnti Fiume(FU), Pola(PL), Zara(ZA), Stato Estero(EE)			da aggiungere alle precedenti
		String provinceValsMod2[] = new String[provinceValsMod.length + 4];  // 4 sono gli elemnti Fiume(FU), Pola(PL), Zara(ZA), Stato Estero(EE)		da aggiungere alle precedenti
		System.arraycopy(provinceElemsMod, 0, provinceElemsMod2, 0, provinceElemsMod.length);
		System.arraycopy(provinceValsMod, 0, provinceValsMod2, 0, provinceValsMod.length);

		provinceElemsMod2[provinceElemsMod.length] = "FU  Fiume";   		// Provincia di Fiume (FU)
		provinceElemsMod2[provinceElemsMod.length + 1] = "PL  Pola";   		// Provincia di Pola (PL)
		provinceElemsMod2[provinceElemsMod.length + 2] = "ZA  Zara";   		// Provincia di Zara (ZA)
		provinceElemsMod2[provinceElemsMod.length + 3] = "EE  Stato estero";   				// provincia Stato Estero (EE)
		provinceValsMod2[provinceValsMod.length] = "FU";   							// Provincia di Fiume (FU)
		provinceValsMod2[provinceValsMod.length + 1] = "PL";   						// Provincia di Pola (PL)
		provinceValsMod2[provinceValsMod.length + 2] = "ZA";   						// Provincia di Zara (ZA)
		provinceValsMod2[provinceValsMod.length + 3] = "EE";   						// provincia Stato Estero (EE)

		ComboProvCom cpc = new ComboProvCom(code, descr, provinceElemsMod2, provinceValsMod2, labPos);
		cpc.setAcceptSoppressi(true);

		// A blank " " value means no target field, and then no item listener is added.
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
