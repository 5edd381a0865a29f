/*
 * Builds a plain ComboInput whose codes come from the resource constraints, falling back to the
 * codes of the values resource in resource order when no constraint codes exist. The combo is
 * returned without being stored in cmb.
 */
package zallavo.IDAC.gui.widgets.combo;

import zallavo.IDAC.gui.WidgetFactory;
import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.swingset.ComboInput;

import it.zallavo.entrate.sco.common.v3.UtilizzaRisorsaLinked;

import java.awt.Component;

public class UIComboOrdinata extends UIComboInput{

    @Override
    public Component createImplementation() throws Exception {
		String code = getPropertyAsString("code");
		String descr = getPropertyAsString("descr");
		String elements = getPropertyAsString("elements");
		String values = getPropertyAsString("values");
		char labPos = getPropertyAsChar("labPos");

		if (descr.length()==1 && descr.charAt(0)==' ')
			descr = "";

		boolean aggiungiElementoVuoto = (!elements.endsWith("NO_SPAZIO") &&
                !elements.endsWith("NO_VUOTO"));
        // Elements ending in _CODE show the bare codes as labels.
        boolean soloCodice = elements.endsWith("_CODE");

		// Creazione dei vettori di descrizioni e codici
		String[] codici = creaCodiciDaVincoliRisorse(code, aggiungiElementoVuoto);
		String[] descrizioni = codici;
		if (values != null && values.trim().length() > 0){
			UtilizzaRisorsaLinked ur = new UtilizzaRisorsaLinked(values);
			// With the empty entry added, missing constraints still yield {""}, so that single
			// blank also counts as empty.
			if(codici == null || codici.length == 0 || (codici.length == 1 && codici[0].equals("")))
				codici = getCodici(ur, WidgetFactory.ORDINAMENTO_DA_RES, aggiungiElementoVuoto); // -1 per mantenere l'ordinamento della risorsa
			if (soloCodice)
				descrizioni = codici;
			else
				descrizioni = creaDescrizioniDaCodici(codici, ur, WidgetFactory.ORDINAMENTO_DA_CODICE);  // costruzione vettori di codici e descrizioni
		}

		// Labels and codes are parallel: descrizioni[i] describes codici[i].
		ComboInput cmb = new ComboInput(code, descr, descrizioni, codici, labPos);
		return cmb;
	}

    @Override
	public String[] getTokenPositions() {
        return new String[] { "code", "descr", "percSize", "elements", "values", "labPos" };
	}
}
