package zallavo.IDAC.gui.widgets;

import zallavo.IDAC.gui.FormViewerWidgets;
import zallavo.IDAC.gui.WidgetFactory;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.SingleRadioButton;
import zallavo.IDAC.swingset.ToggleButtonGroup;

import it.zallavo.entrate.sco.common.v3.IRisorsa;
import it.zallavo.entrate.sco.common.v3.Modello;
import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.common.v3.UtilizzaRisorsa;
import it.zallavo.entrate.sco.resources.v3.Controlli;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.ButtonGroup;

/**
 * Base class for widgets built from a directive line such as "NAME(v1;v2;...)". The values are
 * assigned in order to the property names returned by getTokenPositions, and the Swing component
 * is created lazily.
 */
public abstract class UIWidget {

	private Component impl;

	// common properties
	private HashMap<String, String> prop = new HashMap<String, String>();

	/**
	 * ID univoco del widget in un modello.
	 */
	protected String widgetID;

	/**
	 * Lista delle proprietà.
	 * @return lista
	 */
	protected HashMap<String, String> getProperties(){
		return prop;
	}

	/**
	 * Restituisce l'implementazione del widget.
	 * @return					componente
	 * @throws Exception		eccezione
	 */
	public Component getImplementation() throws Exception {
		// The component is created only once and then reused. If createImplementation throws, impl
		// stays null and the next call tries again.
		if (impl == null){
			impl = createImplementation();
		}
		return impl;
	}

	/**
	 * Crea l'implementazione del widget.
	 * @return					non nullo
	 * @throws Exception		eccezione
	 */
	public abstract Component createImplementation() throws Exception;

	/**
	 * Restituisce l'elenco delle proprietà.
	 * @return
	 */
	public abstract String[] getTokenPositions();

	/**
	 * Inizializzazione del widget.
	 * @param line
	 */
	public void init(String line){

		// Example: "COMBO(A1;Nome;50)" with positions {"code","descr","percSize"} gives code=A1,
		// descr=Nome and percSize=50. StringTokenizer skips empty fields, so "a;;b" fills only the
		// first two keys. Blank fields must therefore be written as " ". Extra values are ignored
		// and missing ones leave the key absent.
		widgetID = parseComando(line);

		String args = parseParameters(line);
		String[] properties = getTokenPositions();
		StringTokenizer st = new StringTokenizer(args, ";");

		for (int i=0; i<properties.length; i++){
			String key = properties[i];
			if (st.hasMoreTokens()){
				String value = st.nextToken();
				prop.put(key, value);
			}
		}
	}

	/**
	 * Usato nell'implementazione del widget per ricercare una proprità.
	 * @param key
	 * @return
	 */
	protected char getPropertyAsChar(String key){
		String value = prop.get(key);
		// An absent key gives ' '. A stored value is never empty, because the tokenizer never
		// returns an empty token, so charAt(0) is safe.
		if (value == null){
			return ' ';
		}

		return value.charAt(0);
	}

	/**
	 * Usato nell'implementazione del widget per ricercare una proprità.
	 * @param key
	 * @return
	 */
	protected int getPropertyAsInt(String key){
		String value = prop.get(key);
		return asInt(value);
	}

	/**
	 * Usato nell'implementazione del widget per ricercare una proprità.
	 * @param key
	 * @return
	 */
	protected String getPropertyAsString(String key){
		String value = prop.get(key);
		if (value == null){
			value = "";
		}
		return value;
	}

	/**
	 * Usato nell'implementazione del widget per ricercare una proprità.
	 * @param key
	 * @return
	 */
	protected boolean getPropertyAsBoolean(String key){
		// With no comparison string, only the exact value "1" counts as true.
		return getPropertyAsBoolean(key, null);
	}

	/**
	 *
	 * @param key
	 * @param compare
	 * @return
	 */
	protected boolean getPropertyAsBoolean(String key, String compare){
		// A missing or whitespace-only value is always false, whatever compare is.
		String booleanString = getPropertyAsString(key);

		if(exists(booleanString)){
			if(!exists(compare)){
				return booleanString.equals("1");
			}else{
				return booleanString.equals(compare);
			}
		}else{
			return false;
		}
	}

	/**
	 *
	 * @param value
	 * @return
	 */
	protected long getPropertyAsLong(String value){
		// This parses the argument itself and does not look up a property. Null or unparsable
		// input gives 0.
		long result = 0;

		if (value != null){
			try {
				result = Long.parseLong(value);
			} catch (NumberFormatException e) {
			}
		}

		return result;
	}

	/**
	 * Restituisce il valore della proprietà "code".
	 * @return
	 */
	public String getCode(){
		return getPropertyAsString("code");
	}

	/**
	 * Restituisce il valore della proprietà "percSize".
	 * @return
	 */
	public String getPercSize(){
		return getPropertyAsString("percSize");
	}

	/**
	 * Conversione a intero.
	 * @param value
	 * @return
	 */
	protected int asInt(String value){
		// The value is trimmed first. Null, non-numeric or out-of-range input gives 0.
		try{
			return Integer.parseInt(value.trim());
		}
		catch(Exception e){
			return 0;
		}
	}

	/**
	 * Restituisce il comando ricercato in un insieme di direttive relative al widget/singolo campo.
	 * @param line			stringa
	 * @return
	 */
	protected String parseComando(String line){
		// Returns the trimmed text before the first "(". A line without "(" returns "EMPTY".
		if (line.indexOf("(")>-1){
			return line.substring(0, line.indexOf("(")).trim();
		}
		return "EMPTY";
	}

	/**
	 * Estrae la stringa compresa tra "(" e la fine della riga, eliminando l'ultimo carattere
	 * @param line
	 * @return
	 */
	protected String parseParameters(String line){
		String out;
		// Example: "C(a;b)" gives "a;b", because the last character, expected to be ")", is
		// dropped. A second "(" would cut the parameters short, so values must not contain "(".
		// A line with no parameters after a "(", or with no "(" at all, gives "".
		if(line.trim().equals(""))
			return "";
		StringTokenizer st = new StringTokenizer(line, "(");
		st.nextToken();
		out = st.hasMoreTokens() ? st.nextToken() : null;
		if (out == null)
			return "";
		return out.substring(0, out.length()-1);
	}

	/**
	 * Crea la struttura lista dei codici a partire dai vincoli della risorsa "code"
	 * @param code							codice relativo alla risorsa
	 * @param aggiungiVuoto					se "true" aggiunge una stringa vuota "" alla lista
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	protected String[] creaCodiciDaVincoliRisorse(String code, boolean aggiungiVuoto) throws FileNotFoundException, IOException{

		// With aggiungiVuoto the result has one extra leading "", used as the empty choice.
		// Otherwise the constraint array is returned as it is.
		String[] listaVincoli = WidgetFactory.getVincoli(code);
		// a seconda del parametro aggiungiElementoVuoto aggiunge un elemento vuoto alla lista
		if (aggiungiVuoto){
			ArrayList<String> lista = new ArrayList<String>();
			lista.add("");
			lista.addAll(new ArrayList<String>(Arrays.asList(listaVincoli)));
			return lista.toArray(new String[lista.size()]);
		}
		return listaVincoli;
	}

	/**
	 * Costruisce due stringhe contenenti, rispettivamente, le descrizioni i valori associate a ciascuno dei codici della risorsa UtilizzaRisorsa
	 * @param ur							oggetto utilizza risorsa
	 * @param ordinamentoColonna			2 per ordinare sulla colonna delle descrizioni, 1 per ordinare sulla colonna dei codici
	 * @return								out[0] contiene la stringa delle descrizioni, out[1] contiene la stringa dei valori associati
	 */
	protected String[] creaDescrizioniValori(UtilizzaRisorsa ur, int ordinamentoColonna){
		// In both orderings out[0] receives the codes and out[1] the descriptions. Each entry is
		// prefixed by "*" after a leading " ". Example with ordering 1: " *A*B" and " *Uno*Due".
		// Any ordering other than 1 or 2 leaves both strings as " ".
		String out[] = new String[2];
		out[0] = " "; out[1] = " ";						// Valori iniziali, vuoti
		String codice;									// viene utilizzata per ispezionare la risorsa ur ad ogni ciclo
		TreeMap<String, String> tm = new TreeMap<String, String>();
		Enumeration<?> e = ur.keys();
		while (e.hasMoreElements()){
			codice = (String)e.nextElement();
			if (ordinamentoColonna ==1){
				tm.put(codice, ur.getDescrizione(codice));
			}
			if(ordinamentoColonna == 2){
				// When ordering by description, codes that share a description collapse into one
				// entry, and the last code enumerated wins.
				tm.put(ur.getDescrizione(codice), codice);
			}
		}
		for (Iterator<String> iterator = tm.keySet().iterator(); iterator.hasNext();){
			codice = iterator.next();
			out[0] += "*" + ((ordinamentoColonna==1) ? codice : tm.get(codice));
			out[1] += "*" + ((ordinamentoColonna==1) ? tm.get(codice) : codice);
		}
		return out;
	}

	protected String[] createRange(String values){
		// Codes and descriptions are identical here: " *v1*v2..." for every value generated from
		// the range.
		String out[] = new String[2];
		out[0] = " "; out[1] = " ";						// Valori iniziali, vuoti
		int val[] = Util.generaValoriDaRange(values);
		for (int i=0; i<val.length; i++){
			out[0] += "*" + val[i];
			out[1] += "*" + val[i];
		}
		return out;
	}
	protected String[] creaDescrizioniConCodice(UtilizzaRisorsa ur, int ordinamentoColonna){
		String out[] = new String[2];
		out[0] = " "; out[1] = " ";						// Valori iniziali, vuoti
		String codice, descrizione;						// viene utilizzata per ispezionare la risorsa ur ad ogni ciclo
		TreeMap<String, String> tm = new TreeMap<String, String>();
		Enumeration<?> e = ur.keys();
		while (e.hasMoreElements()){
			codice = (String)e.nextElement();
			// Example: code "01" with description "Roma" gives the entry "01 - Roma". The layout
			// of out is the same as in creaDescrizioniValori.
			descrizione = codice + " - " + ur.getDescrizione(codice);
			if (ordinamentoColonna ==1){
				tm.put(codice, descrizione);
			}
			if(ordinamentoColonna == 2){
				tm.put(descrizione, codice);
			}
		}
		for (Iterator<String> iterator = tm.keySet().iterator(); iterator.hasNext();){
			codice = iterator.next();
			out[0] += "*" + ((ordinamentoColonna==1) ? codice : tm.get(codice));
			out[1] += "*" + ((ordinamentoColonna==1) ? tm.get(codice) : codice);
		}
		return out;
	}

	/**
	 * Ritorna un vettore contenente i vincoli relativi alla risorsa il cui codice è passato in ingresso
	 * @param code						codice
	 * @return
	 */
	public static String[] getVincoli(String code) throws FileNotFoundException, IOException{
		// Reads the constraint string for code from the current model's controls and splits it
		// into single values.
		Modello modello = App.getController().getModello();
		Controlli controlli = modello.getControlli();
		String vincolo = controlli.getVincoli(code);
		return Util.getVincoli(vincolo);
	}

	/**
	 * Crea un array di stringhe unendo ad ogni codice la descrizione associata secondo un determinato criterio
	 * @param codici											una parola per ogni stringa
	 * @param ur					risorsa da cui leggere le descrizioni
	 * @param ordinamentoColonna					2 per ordinare sulla colonna delle descrizioni, 1 per ordinare sulla colonna dei codici
	 * @return
	 */
	protected String[] creaDescrizioniDaCodici(String[] codici, IRisorsa ur, int ordinamentoColonna){
		// Returns one description per code, in the same order as codici. ordinamentoColonna does
		// not change the result. A missing description becomes "".
		String[] out = new String[codici.length];
		for(int i=0; i<codici.length; i++){
			String code = codici[i];
			String descrizione = ur.getDescrizione(code);
			if(descrizione == null)
				descrizione = "";
			out[i] = fixDescrizione(code, descrizione);
		}
		return out;
	}

	private String fixDescrizione(String code, String descrizione){
		boolean numeric = isNumeric(code);

		// la descrizione è gia' corretta
		if (numeric && descrizione.startsWith(Util.formNum(2, code)))
			return descrizione;

		String localCode = code;
		// "0" and non-numeric codes are kept as they are. Example: "AB" with "Foo" gives "AB
		// Foo".
		if (!code.equals("0") && numeric)
			localCode = Util.formNum(2, code);

		return localCode + "  " + descrizione;
	}

	private boolean isNumeric(String code) {
		try{
			// A leading sign is accepted. Spaces and values beyond int range count as non-numeric.
			Integer.parseInt(code);
			return true;
		}
		catch(Exception e){
			return false;
		}
	}

	protected boolean exists(String value){
		// A whitespace-only value counts as absent.
		return value != null && value.trim().length() > 0;
	}

	/**
	 * Estrae l'elenco dei codici della risorsa.
	 * @param ur							risorsa
	 * @param ordinamentoColonna			2 per ordinare sulla colonna delle descrizioni, 1 per ordinare sulla colonna dei codici
	 * @param aggiungiElementoVuoto			true/false
	 * @return
	 */
	protected String[] getCodici(IRisorsa ur, int ordinamentoColonna, boolean aggiungiElementoVuoto){
		// A negative ordering keeps the resource's own order. Any other value sorts the keys. With
		// ordering 2 the keys are descriptions, so the result holds descriptions rather than
		// codes.
		Map<String,String> tm = new LinkedHashMap<String, String>();

		if (ordinamentoColonna > WidgetFactory.ORDINAMENTO_DA_RES)
			tm = new TreeMap<String, String>();

		if (aggiungiElementoVuoto)
			tm.put("", "");

		initMap(ur, tm, ordinamentoColonna);

		return tm.keySet().toArray(new String[tm.size()]);
	}

	private void initMap(IRisorsa ur, Map<String,String> tm, int ordinamentoColonna){
		String codice;

		for (Iterator<?> it = ur.getCodici().iterator(); it.hasNext();){
			codice = (String)it.next();
			// Every value other than 2 keys the map by code. Duplicate keys collapse into one.
			switch(ordinamentoColonna){
				case WidgetFactory.ORDINAMENTO_DA_CODICE : tm.put(codice, ur.getDescrizione(codice)); break;
				case WidgetFactory.ORDINAMENTO_DA_DESCRIZIONE : tm.put(ur.getDescrizione(codice), codice); break;
				default : tm.put(codice, ur.getDescrizione(codice));
			}
		}
	}

	/*
	 * ---------------------------------------------------------------------------------------------------
	 * RITORNA I FLAG AGGIUNTIVI PER I COMPONENTI (es: componente dinamico, appartenenza a gruppo, etc...)
	 * ---------------------------------------------------------------------------------------------------
	 */

	/**
	 * Restituisce un True per specificare se il componente usufruisce di regole di riadattamento del layout
	 * per adeguarsi a contenuti dinamici.
	 * @return
	 */
	public boolean isDinamicallyUpdated(){	  return false;	}

	/**
	 * Permette al widget di eseguire codice specifico sul FormViewer.
	 * @param formViewer
	 */
	public void customCodeOnFormViewer(FormViewerWidgets formViewer){ /*nothing to do*/}

	/**
	 * Se True allora nel VTabbedPane viene aggiunto in coda
	 * @return
	 */
	public boolean addVTabOrdered() { return false; }

	/**
	 * Indica se il widget è parte di una collezione.
	 * La sola collezione al momento considerata sono quella di elementi RadioButton.
	 *
	 * @return true se il widget fa parte di una collezione, false altrimenti.
	 */
	public boolean isPartOfCollection(){
		return false;
	}

	/**
	 * Metodo usato nel caso il widget faccia parte di una collezione di elementi.
	 * Il significato del parametro dipende dalla specifica del widget
	 *
	 * @param newGroupAdded True per indicare che deve essere creato un nuovo gruppo. Il giusto comportamento da adottare dipende dal tipo di widget.
	 *
	 */
	public void addToCollection(ButtonGroup currentTBGroup, boolean newGroupAdded) throws Exception{
		// This builds the component if it has not been built yet.
		Component impl = getImplementation();
		if (impl instanceof SingleRadioButton){
			SingleRadioButton widget = (SingleRadioButton)impl;
			// A group of SingleRadioButton share the same ButtonGroup object. When a new group is encountered the ButtonGroup
			// must be set to a new object. The group is identified using the boolean that is set to true
			widget.setButtonGroup((ToggleButtonGroup) currentTBGroup);
			if (newGroupAdded){
				// newGroupAdded attribute is true if the group must be created.
				widget.setGroupLeader(true);
				// Only the local copy of the parameter changes. The caller's flag is not affected.
				newGroupAdded = false;
			}
		}
	}
}
