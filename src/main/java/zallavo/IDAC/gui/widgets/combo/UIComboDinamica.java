/*
 * Builds a ComboInputDinamiche whose codes come from the resource constraints for code and whose
 * labels, when values names a resource, come from that resource. It reports itself as dynamically
 * updated and reads nine positional properties, including the fields to refresh and a tooltip. The
 * form viewer is added as item listener only if the inherited flag is set, which
 * createImplementation here leaves unchanged.
 */
package zallavo.IDAC.gui.widgets.combo;

import zallavo.IDAC.gui.FormViewerWidgets;
import zallavo.IDAC.gui.WidgetFactory;
import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.swingset.ComboInputDinamiche;

import it.zallavo.entrate.sco.common.v3.UtilizzaRisorsaDiscr;
import it.zallavo.entrate.sco.common.v3.UtilizzaRisorsaSorted;

import java.awt.Component;
import java.util.Arrays;

public class UIComboDinamica extends UIComboInput{

    @Override
	public boolean isDinamicallyUpdated() {	return true; }

	@Override
    public void customCodeOnFormViewer(FormViewerWidgets formViewer) {
		if (addItemListener)
			cmb.addItemListener(formViewer);
	}

    /**
     * Order matters: init assigns the semicolon-separated tokens to these keys by position.
     */
    @Override
    public String[] getTokenPositions() {
        return new String[] { "code", "descr", "percSize", "elements", "values", "labPos", "date", "codiceDaAggiornare",
                "toolTip" };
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

		String codiceDaAggiornare[] = {};
		try{
			String tempCode = getPropertyAsString("codiceDaAggiornare");
			if (tempCode != null){
				// getPropertyAsString never returns null, so a missing value gives the one-element
				// array {""}, while "A,B" gives {"A","B"}.
				boolean multiplo = (tempCode.indexOf(",") > -1); 	// se il parametro indicato contiene una virgola allora si suddivide in una lista
				if (multiplo)
					codiceDaAggiornare = tempCode.split(",");
				else
					codiceDaAggiornare = new String[] { tempCode };
			}
		}
		catch(Exception e){
		}

        // Elements ending in NO_SPAZIO or NO_VUOTO drop the leading empty entry; with _SORT the
        // codes are sorted, and the empty string, if present, stays first.
        boolean aggiungiElementoVuoto = (!elements.endsWith("NO_SPAZIO") &&
                !elements.endsWith("NO_VUOTO"));
        boolean sort = elements.endsWith("_SORT");

			// Creazione dei vettori di descrizioni e codici
			String[] codici = creaCodiciDaVincoliRisorse(code, aggiungiElementoVuoto);
			if (sort)
				Arrays.sort(codici);

			String[] descrizioni = codici;
			if (exists(values)){
				UtilizzaRisorsaSorted ur = new UtilizzaRisorsaSorted(values);
				// costruzione vettori di codici e descrizioni
				descrizioni = creaDescrizioniDaCodici(codici, ur, WidgetFactory.ORDINAMENTO_DA_CODICE);
			}

			// This is built even when values is blank; an invalid UtilizzaRisorsaDiscr is passed
			// on as null.
			UtilizzaRisorsaDiscr urd = new UtilizzaRisorsaDiscr(values);
			if (!urd.isValid())
				urd = null;

            ComboInputDinamiche cmb = new ComboInputDinamiche(code, descr, descrizioni, codici, labPos,
                    codiceDaAggiornare, urd);
			String toolTip = getPropertyAsString("toolTip");
			if (toolTip!= null && toolTip.trim().length() > 0)
				cmb.setToolTipText(toolTip);
			// Stores the local combo in the inherited field that customCodeOnFormViewer reads.
			this.cmb = cmb;

		return this.cmb;
	}

    @Override
	public boolean addVTabOrdered() {
		return true;
	}
}
