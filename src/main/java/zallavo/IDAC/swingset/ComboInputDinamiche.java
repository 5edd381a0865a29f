/*
 * Fills a combo box with code/label pairs looked up from a UtilizzaRisorsaDiscr resource keyed by
 * a parent combo's value, and can show or hide a dynamic form section when its own selection
 * changes. updateValues rebuilds the list through getLabelsDisponibili, getValoriDisponibili and
 * fixLabels, always keeping a blank first entry. actionPerformed is registered only by the
 * constructors that take a section. It compares the selection with a target under a "D" or "U"
 * condition, asks for confirmation through confermaValore, and passes the outcome to the window
 * container. valoreCombo and valoreModulo hold the last accepted value and module index, which
 * those two methods share.
 */
package zallavo.IDAC.swingset;

import zallavo.IDAC.gui.MainWin;
import zallavo.IDAC.struct.App;

import it.zallavo.entrate.sco.common.v3.BaseTelem;
import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.common.v3.UtilizzaRisorsaDiscr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Map;

import javax.swing.JOptionPane;

public class ComboInputDinamiche extends ComboInput implements ActionListener{

	private static final long serialVersionUID = -6419064476581225756L;
	/**
	 * Codes of the combos to refresh; the seven-argument constructor and the getter keep it
	 * non-null, but nothing else in this class reads it.
	 */
	private String[] codeComboDaAggiornare;
	private String codDescWarning = null;
	public String getCodDescWarning() {
		return codDescWarning;
	}
	public void setCodDescWarning(String codDescWarning) {
		this.codDescWarning = codDescWarning;
	}
	// DATI SEZIONI DINAMICHE
	private String sezioneDinamica = null;
	/**
	 * Selection the condition is compared against; "0" is turned into an empty string on the first
	 * handled event.
	 */
	private String valoreTargetSezDin = null;
	public String getValoreTargetSezDin() {
		return valoreTargetSezDin;
	}
	public String getCondizionetSezDin() {
		return condizionetSezDin;
	}
	/**
	 * With "D" the section is hidden when the selection differs from the target, with "U" when it
	 * equals the target; any other value never hides it.
	 */
	private String condizionetSezDin = null;
	/**
	 * Passed unchanged to setVisibilitaSezDinamiche.
	 */
	private String campoAlternativo = null;
	/**
	 * Last accepted selection, used to ignore events that leave the value unchanged and to restore
	 * the value when the user declines.
	 */
	private String valoreCombo = null;
	/**
	 * Module index seen at the last handled event; it starts at 0, so the first event in a module
	 * with a different index counts as a fresh page entry.
	 */
	private int valoreModulo = 0; 
	// FINE DATI SEZIONI DINAMICHE
	private UtilizzaRisorsaDiscr risorse;
	
	/**
	 * Combo che permette di cambiare i valori di altre combo se stesso compreso in base al valore
	 * di altre combo
	 */
	public ComboInputDinamiche(String code, String descr, String[] elements, String[] values, char labPos, String[] codeComboDaAggiornare, UtilizzaRisorsaDiscr risorse) {
		this(code, descr, elements, values, labPos);
		
		// null becomes an empty array so callers can iterate without checks.
		if(codeComboDaAggiornare == null) {
			this.codeComboDaAggiornare = new String[0];
		} else	this.codeComboDaAggiornare = codeComboDaAggiornare;
			
		this.risorse = risorse;
	}
	/**
	 * Combo che permette di cambiare i valori di altre combo se stesso compreso in base al valore
	 * di altre combo e che permette di nascondere o rendere visibili alcuna sezioni in base a
	 * quale scelta di opzione viene scelta da parte dell'utente.
	 */
	public ComboInputDinamiche(String code, String descr, String[] elements, String[] values, char labPos,
			String[] codeComboDaAggiornare, UtilizzaRisorsaDiscr risorse, String sezioneDinamica,
			String condizioneSezDin,String valoreTargetSezDin) {
		this(code, descr, elements, values, labPos, codeComboDaAggiornare, risorse);
		// Only this constructor chain registers the listener, so combos built with fewer arguments
		// never run actionPerformed.
		this.addActionListener(this);
		this.sezioneDinamica = sezioneDinamica;
		condizionetSezDin = condizioneSezDin;
		this.valoreTargetSezDin = valoreTargetSezDin;
	}
	public ComboInputDinamiche(String code, String descr, String[] elements, String[] values, char labPos,
			String[] codeComboDaAggiornare, UtilizzaRisorsaDiscr risorse, String sezioneDinamica,
			String condizioneSezDin,String valoreTargetSezDin,String campoAlternativo,String codDescWarning) {
		this(code, descr, elements, values, labPos, codeComboDaAggiornare, risorse,sezioneDinamica,condizioneSezDin,valoreTargetSezDin);
		this.campoAlternativo = campoAlternativo;
		this.codDescWarning = codDescWarning;
	}
	
	public ComboInputDinamiche(String code, String descr, String[] elements, String[] values, char labPos){
		super(code, descr, elements, values, labPos);
	}

	public String[] getLabelsDisponibili(String valoreDiscriminante
			)
	{
		String[] ret = null;
			
		try {
			if(risorse == null || valoreDiscriminante.trim().length() == 0)
				return new String[0];
			Map<String, String> maprs = null;

			// Tries the raw value first, then the value passed through Util.formNum(2, ...); if
			// neither lookup gives a map, the result is an empty array.
			maprs = risorse.getValori(valoreDiscriminante);
			if(maprs == null) maprs = risorse.getValori(Util.formNum(2, valoreDiscriminante));
			if(maprs == null) return new String[0];
			// Labels are the map values, paired by position with the keys returned by
			// getValoriDisponibili, so both lookups must yield maps with the same iteration order.
			ret = maprs.values().toArray(new String[maprs.size()]);

		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}
		
		return ret;
	}
	
	public String[] getValoriDisponibili(String valoreDiscriminante)
	{
		String[] ret = null;
		try {
			if(risorse == null || valoreDiscriminante.trim().length() == 0)
				return new String[0];
			Map<String, String> maprs = null;

			maprs = risorse.getValori(valoreDiscriminante);
			if(maprs == null) maprs = risorse.getValori(Util.formNum(2, valoreDiscriminante));
			if(maprs == null) return new String[0];
			// The keys are the codes stored as the combo's values.
			ret = maprs.keySet().toArray(new String[maprs.size()]);

		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}

		return ret;
	}
	
	public String[] getCodeComboDaAggiornare() {
		// Only the five-argument constructor leaves the field null.
		if(codeComboDaAggiornare == null) codeComboDaAggiornare = new String[0];
		return codeComboDaAggiornare;
	}
	
	public synchronized void updateValues(String valoreComboPadre) {
		String[] elementi = getLabelsDisponibili(valoreComboPadre);
		String[] valori = getValoriDisponibili(valoreComboPadre);
		
		// Example: codes {"1","2"} with labels {"A","B"} give values {" ","1","2"} and elements {"
		// ", formNum(2,"1")+"  A", formNum(2,"2")+"  B"}; the blank at index 0 keeps values and
		// elements aligned by position.
		elementi = fixLabels(elementi, valori);
		values = new String[valori.length+1];
		System.arraycopy(valori, 0, values, 1, valori.length);
		values[0] = " ";
		
		String[] elements = new String[elementi.length+1];
		System.arraycopy(elementi, 0, elements, 1, elementi.length);
		elements[0] = " ";
		
		((ComboInput.CustomComboBoxModel)getModel()).setData(elements);
		// Selecting the blank clears any choice made for the previous parent value.
		setValore(" ");
	}
	
	private String[] fixLabels(String[] label, String[] valori) {
		for(int i = 0; i < label.length; i++) {
				// Prefixes each label with its code formatted by Util.formNum(2, ...) and two
				// spaces; valori must be at least as long as label.
				String newLabel = Util.formNum(2, valori[i]) + "  " + label[i];
				if(!label[i].equals(newLabel))
					label[i] = newLabel;
		}
		return label;
	}
	
	
	/**
	 * Evento al cambio del valore della combo che permette di nascondere o
	 * visualizzare le sezioni dinamiche.
	 * Al primo ingresso nella pagina non viene chiesta conferma della
	 * cancellazione dei dati alternativi.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if(sezioneDinamica == null) return;

		boolean ingressoInizialePagina = false;
		boolean isTarget = false;
		// A module index different from valoreModulo marks a first entry into the page, where no
		// confirmation is asked.
		final int moduloCorrente = App.getCurrentNode().getQuadro().evaluateIndex();
		if(moduloCorrente != valoreModulo){
			ingressoInizialePagina = true;
		}else{
			// Same module and same value as last accepted means nothing changed, so the event is
			// ignored.
			if(getValore().equalsIgnoreCase(valoreCombo))	return;
			ingressoInizialePagina = false;
		}
		
		setBackground(SwingSet.getCurrentSetManager().getFieldBackground(this));
		// Local flag shadowing the field; it is always false when passed below, while
		// this.sezioneDinamica carries the section name.
		boolean sezioneDinamica = false;
		boolean visibile = true;

		if(valoreTargetSezDin.equalsIgnoreCase("0")) valoreTargetSezDin = "";
		if(condizionetSezDin.equalsIgnoreCase("D") && !getValore().equalsIgnoreCase(valoreTargetSezDin)){
			visibile = false;
			isTarget = true;
			if(!ingressoInizialePagina){
				// Declining leaves the section as it was; confermaValore has already restored the
				// previous selection.
				if(confermaValore() != JOptionPane.YES_OPTION)
					return;
			}
		}else if(condizionetSezDin.equalsIgnoreCase("U") && getValore().equalsIgnoreCase(valoreTargetSezDin)){
			visibile = false;
			isTarget = true;
			if(!ingressoInizialePagina){
				if(confermaValore() != JOptionPane.YES_OPTION)
					return;
			}
		}else{
			// On a first entry whose selection does not hide the section, only the state is
			// recorded and the container is not called.
			if(moduloCorrente != valoreModulo){
				valoreModulo = moduloCorrente;
				valoreCombo = getValore();
				return;
			}
			visibile = true;
		}
		
		// Recording module and value before the call lets the next event with the same value
		// return early.
		valoreModulo = moduloCorrente;
		valoreCombo = getValore();
		App.getWindow().getContainer().setVisibilitaSezDinamiche(sezioneDinamica,visibile,this.sezioneDinamica,campoAlternativo,getValore(),isTarget);
		// Validate, then repaint, so the form pane lays out and draws the shown or hidden section.
		App.getWindow().getContainer().getFormPane().validate();
		App.getWindow().getContainer().getFormPane().repaint();
	}
	
	private int confermaValore(){
		// Default text, replaced by the description looked up from the model name and
		// codDescWarning when that code is set; an IOException keeps the default.
		String descWarning = "Attenzione i dati alternativi a questo campo verranno cancellati sei sicuro di voler procedere?";
		if(codDescWarning != null){
			try {
				String nomeModello = App.getController().getModello().getModName();
				descWarning = BaseTelem.getInstance().getDescrizione(nomeModello,codDescWarning);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int resMes = MainWin.showConfirmDialog(descWarning, "Attenzione!", JOptionPane.YES_NO_CANCEL_OPTION);
		// NO, CANCEL and closing the dialog all restore the last accepted value when there is one;
		// YES makes the current selection the accepted one.
		if(resMes != JOptionPane.YES_OPTION){
			if(valoreCombo != null) setValore(valoreCombo);
		}else{
			valoreCombo = getValore();
		}
		return resMes;
	}
}
