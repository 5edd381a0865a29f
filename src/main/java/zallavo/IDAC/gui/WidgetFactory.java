package zallavo.IDAC.gui;

import zallavo.IDAC.gui.widgets.UIComboInput;
import zallavo.IDAC.gui.widgets.UIFinestra;
import zallavo.IDAC.gui.widgets.UIWidget;
import zallavo.IDAC.gui.widgets.combo.UIComboOrdinata;
import zallavo.IDAC.gui.widgets.combo.WidgetComboEnum;
import zallavo.IDAC.resources.LoadGenericResources;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.ComboInput;
import zallavo.IDAC.swingset.ComboInputDinamiche;

import it.zallavo.entrate.sco.common.v3.IRisorsa;
import it.zallavo.entrate.sco.common.v3.Modello;
import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.common.v3.UtilizzaRisorsaDiscr;
import it.zallavo.entrate.sco.common.v3.UtilizzaRisorsaLinked;
import it.zallavo.entrate.sco.common.v3.UtilizzaRisorsaSorted;
import it.zallavo.entrate.sco.resources.v3.Controlli;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class WidgetFactory
{
	/**
	 * Fallback registries keyed by lower-cased command name. Lookups must lower-case too.
	 */
	private static HashMap<String,Class<? extends UIWidget>> widgets = new HashMap <String,Class<? extends UIWidget>>();
	private static HashMap<String,Class<? extends UIWidget>> widgetsCombo = new HashMap <String,Class<? extends UIWidget>>();
	
	public static final int ORDINAMENTO_DA_RES = -1;
	public static final int ORDINAMENTO_DA_CODICE = 1;
	public static final int ORDINAMENTO_DA_DESCRIZIONE = 2;

	
	private String line;

	static
	{
		 widgets.put("Finestra".toLowerCase(), UIFinestra.class);
		 widgetsCombo.put("COMBO_ORDINATA".toLowerCase(), UIComboOrdinata.class);
	}

	public WidgetFactory(String line)
	{
		this.line = line;
	}
	
	public UIWidget getWidget()
	{
		if(this.line.indexOf("#B000009") > -1)
		{
			System.out.println("");
		}
		String comando = parseComando(this.line);
		
		/*
		 * Rimuove dalla stringa l'indicazione della codifica 
		 * aggiunta su Notepad++ se il file è stato salvato 
		 * come UFT8 
		 */
		comando = comando.replace("\uFEFF","");
		
		comando = comando.trim();
		
		Class<? extends UIWidget> clazz = null;

		// Only the first character is upper-cased. For example, "comboInput" resolves to
		// zallavo.IDAC.gui.widgets.UIComboInput. An empty command makes substring throw.
		String camelCaseName = comando.substring(0,1).toUpperCase()+comando.substring(1).trim();
		String className = ("zallavo.IDAC.gui.widgets.UI"+camelCaseName).trim();
		try
		{
			@SuppressWarnings("unused")
			Class<? extends UIWidget> c = UIWidget.class;
			clazz = (Class<? extends UIWidget>) Class.forName(className);
		}
		catch (Exception e)
		{
			System.out.println("Non è stata trovata una classe corrispondente a "+className+" "+e.getMessage());
		}
		
		// The lower-cased registry is consulted only when reflection found no class.
		if(clazz == null)
		{
			clazz = widgets.get(comando.toLowerCase());
		}
		
		/*
		 * fix per le combo particolari
		 */
		clazz = comboFix(clazz);
		
		if (clazz != null )
			try
			{				
				UIWidget w = clazz.newInstance();
				w.init(this.line);
				return w;
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
				return null;
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
				return null;
			}			
		else
			return null;
	}	
	
	private Class<? extends UIWidget> comboFix(Class<? extends UIWidget> clazz)
	{
		if ( clazz == null )
			return null;

		if (clazz != null)
			try
			{			
				// A throwaway instance is built and initialised only to read its elements, so init
				// runs twice on the same line for every widget that reaches this point.
				UIWidget w = clazz.newInstance();
				w.init(this.line);
				if(!(w instanceof UIComboInput))
					return clazz;
				String _elementi = ((UIComboInput)w).getElements();
				// Only the text before the first '#' is used as the key for WidgetComboEnum. A
				// null result keeps the original class.
				if(_elementi.contains("#"))	
					_elementi = _elementi.split("#")[0];
				Class<? extends UIWidget> classLocal=WidgetComboEnum.getClassImpl(_elementi);
				if(classLocal == null)
					return clazz;
				
				return classLocal;
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
				return clazz;
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
				return clazz;
			}			
		else
			return clazz;
	}

	/**
	 * Isola il nome del comando nella riga del tipo:<br>
	 * NOME_COMANDO(PARAM1;PARAM2;PARAM3;PARAM4;PARAM5;PARAM6)
	 * 

	 * @param line
	 * @return
	 */
	private String parseComando(String line)
	{
		// A line without '(' yields "EMPTY", which is then resolved like any other command name.
		if(line.indexOf("(")>-1)
			return line.substring(0,line.indexOf("(")).trim();
		else
			return "EMPTY";
	}

	/**
	 * Isola i parametri del comando nella riga del tipo:<br>
	 * NOME_COMANDO(PARAM1;PARAM2;PARAM3;PARAM4;PARAM5;PARAM6)
	 * 

	 * @param line
	 * @return
	 */
	private String parseParameters(String line)
	{
		if(line.trim().equals(""))
			return "";
		// Returns the text between the first and second '(' minus its last character. A line with
		// no '(' after some text makes nextToken throw NoSuchElementException.
		StringTokenizer st = new StringTokenizer(line,"(");
		st.nextToken();
		String out = st.nextToken();
		if(out==null)
			return "";
		return out.substring(0,out.length()-1);		
	}

	/**
	 * Data una risorsa ne isola le descrizioni corrispondenti ai vincoli<br/>
	 * @param code
	 * @return elenco di codici uguali alle chiavi della risorsa specificata
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	private String[] creaCodiciDaVincoliRisorse(String code, boolean aggiungiVuoto) throws FileNotFoundException, IOException
	{
		String[] listaVincoli = getVincoli(code);
		if (aggiungiVuoto)
		{
			ArrayList<String> lista = new ArrayList<String>();
			// The blank entry is placed first, ahead of the constraint codes.
			lista.add("");
			lista.addAll(new ArrayList<String>(Arrays.asList(listaVincoli)));					
			return lista.toArray(new String[lista.size()]);
		}
		else
		{
			return listaVincoli;
		}
	}
	
	/**
	 * Aggiunge un filler ad un vincolo in base al formato del campo
	 * @param vincolo
	 * @param formato
	 * @return
	 */
	private String getVincolConFiller(String vincolo, int formato)
	{
		String vincoloConFiller = vincolo;
		// Formats 101..109 mean a numeric field of formato-100 digits. For example, 104 widens "7"
		// to 4 digits through Util.formNum. Values that are already long enough are left
		// unchanged.
		int numCifre = formato-100;
		if(formato>=101 && formato<=109 && vincolo.length()<numCifre)
			vincoloConFiller = Util.formNum(numCifre,vincolo);
		
		return vincoloConFiller;
	}
	
	/**
	 * Aggiunge i filler ai vincoli in base al formato del campo
	 * @param listaVincoli
	 * @param formato
	 * @return
	 */
	private ArrayList<String> getVincoliConFiller(String[] listaVincoli, int formato)
	{
		ArrayList<String> vincoliFiller = new ArrayList<String>();
		for(String vincolo : listaVincoli)
		{
			// The constraint "0" is dropped from the list.
			if (!vincolo.equalsIgnoreCase("0"))
				vincoliFiller.add(getVincolConFiller(vincolo, formato));
		}
		return vincoliFiller;
	}

	/**
	 * Verifica se il campo è un campo del recordB
	 * @param codiceCampo
	 * @return
	 */
	private boolean isCampoRecB(String codiceCampo)
	{
		if(codiceCampo!=null && codiceCampo.startsWith("#B"))
			return true;
		else
			return false;
	}
	
	/**
	 * Genera una lista di vincoli con i filler in base al formato 
	 * @param code
	 * @param aggiungiVuoto
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private String[] creaVincoliConFillerDaVincoliRisorse(String code, boolean aggiungiVuoto) throws FileNotFoundException, IOException
	{
		Modello modello = App.getController().getModello();
		Controlli controlli = null;
		int formato = -1;
		String[] listaVincoli = null;
		
		if(isCampoRecB(code))
		{
			controlli = modello.getRecordBcontrolli();
			// Record B codes are "#B" followed by a 1-based number. For example, "#B000009" gives
			// 9 and reads position 8. A non-numeric suffix throws NumberFormatException.
			int dataIndex = Integer.parseInt(code.substring(2));
			formato = controlli.getFormatoAt(dataIndex-1);
			listaVincoli = getVincoliRecB(dataIndex, controlli);
		}
		else
		{
			controlli = modello.getControlli();
			formato = controlli.getFormato(code);
			listaVincoli = getVincoli(code, controlli);
		}
			
		
		ArrayList<String> listaVincoliFiller = getVincoliConFiller(listaVincoli, formato);
			
		if (aggiungiVuoto)
		{
			listaVincoliFiller.add(0,"");
		}
		return listaVincoliFiller.toArray(new String[listaVincoliFiller.size()]);
	}
	
	/**
	 * Restituisce i vincoli a partire da un controlli
	 * @param code
	 * @param controlli
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static String[] getVincoli(String code, Controlli controlli) throws FileNotFoundException, IOException
	{
		String vincolo = controlli.getVincoli(code);
		return Util.getVincoli(vincolo);
	}
	
	/**
	 * Restituisce i vincoli di un campo del recordB in base al suo dataIndex
	 * @param dataIndex
	 * @param controlli
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static String[] getVincoliRecB(int dataIndex, Controlli controlli) throws FileNotFoundException, IOException
	{
		String vincolo = controlli.getVincoliAt(dataIndex-1);
		return Util.getVincoli(vincolo);
	}
	
	/**
	 * Estrae i vincoli a partire da un campo del modello
	 * @param code
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static String[] getVincoli(String code) throws FileNotFoundException, IOException
	{
		Modello modello = App.getController().getModello();
		Controlli controlli = modello.getControlli();
		String vincolo = controlli.getVincoli(code);
		
		return Util.getVincoli(vincolo);
	}
	
	/**
	 * Data una risorsa ne isola le descrizioni corrispondenti ai vincoli<br/>
	 * @param codici
	 * @return elenco delle descrizioni uguali alle chiavi della risorsa specificata
	 */
	private String[] creaDescrizioniDaCodici(String[] codici, IRisorsa ur, int ordinamentoColonna)
	{
		String[] out = new String[codici.length];
		
		for (int i=0;i<codici.length;i++)
		{
			String code = codici[i];
			String descrizione = ur.getDescrizione(code);
			if(descrizione == null)
				descrizione = "";
			out[i] = fixDescrizione(code,descrizione); 
		}
		
		return out;
	}
	
	/**
	 * Data una risorsa ne isola le descrizioni corrispondenti ai vincoli<br/>
	 * @param codici
	 * @return elenco delle descrizioni uguali alle chiavi della risorsa specificata
	 */
	private String[] creaDescrizioniDaCodiciNEW2(String[] codici, Properties prop, int ordinamentoColonna)
	{
		String[] out = new String[codici.length];
		String code = "";
		String descrizione = "";
		int codeNum = 0;
		 
		for (int i=0;i<codici.length;i++)
		{
			
			code = codici[i];
			descrizione = prop.getProperty(code);
			if(Util.isNumericoAssoluto(code))
				if(code.startsWith("0") && descrizione == null)
				{
					descrizione = prop.getProperty(String.valueOf(Integer.parseInt(code))); 
				}
			if(descrizione == null)
				descrizione = "";
			
			out[i] = code+"  "+descrizione; 
		}
		return out;
	}
	
	/**
	 * Data una risorsa ne isola le descrizioni corrispondenti ai vincoli<br/>
	 * @param codici
	 * @return elenco delle descrizioni uguali alle chiavi della risorsa specificata
	 */
	private String[] creaDescrizioniDaCodiciNEW(String[] codici, IRisorsa ur, int ordinamentoColonna)
	{
		String[] out = new String[codici.length];
		String code = "";
		String descrizione = "";
		int codeNum = 0;
		 
		for (int i=0;i<codici.length;i++)
		{
			
			code = codici[i];
			descrizione = ur.getDescrizione(code);
			if(Util.isNumericoAssoluto(code))
				if(code.startsWith("0") && descrizione == null)
				{
					descrizione = ur.getDescrizione(String.valueOf(Integer.parseInt(code))); 
				}
			if(descrizione == null)
				descrizione = "";
			
			out[i] = code+"  "+descrizione; 
		}
		return out;
	}
	
	/**
	 * Verifica se la descrizione è formattata bene<br/>
	 * @param descrizione
	 * @return
	 */
	private String fixDescrizione(String code, String descrizione)
	{
		//se il codice è numerico
		if(isNumeric(code))
		{
			//se la descrizione contiene il codice formattato
			if(descrizione.startsWith(Util.formNum(2,code)))
				return descrizione;
		}
		
		String localCode = code;
		// "0" is kept as written and not reformatted.
		if(!code.equals("0") && isNumeric(code))
		{
		 localCode = Util.formNum(2,code);	
		}
		return localCode+"  "+descrizione;
	}
	
	
	private boolean isNumeric(String code)
	{
		try
		{
			Integer.parseInt(code);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Formatta le label con formato opportuno, numerico con almeno due cifre
	 * @param label
	 * @param valori
	 * @return
	 */
	private String[] fixLabels(String[] label, String[] valori)
	{
		
		for(int i=0;i<label.length;i++)
		{
			// valori must be at least as long as label. Each label gets the two-digit value
			// prepended.
			String newLabel = Util.formNum(2,valori[i])+"  "+label[i];
			if(!label[i].equals(newLabel))
				label[i] = newLabel;
		}
		return label;
	}

	public ComboInput getComboOrdinata( ) throws FileNotFoundException, IOException
	{
		//ComboTag(codice631;Immobili a disposizione non locati o locati a canone superiore a quello previsto dai contratti concordati  (art.1 co.4  L. 430 del 09/12/1998);(3)Riporti annualità precedenti;COMBO_ORDINATA(IDAC.RISORSE.ORDINAMENTI(DESCRIZIONE;CODICE;0);IDAC.RISORSE.ORDINAMENTI_COMBO;0);1)
		//ComboTag(CAMPO;LABEL;TIPOCOMBO(ARGOMENTI_1;ARGOMENTI_2;ARGOMENTI_N);INDICE_PREIMPOSTATO)
		
		String comando = parseComando(line);
		String parametri = parseParameters(line);
		
		// Six tokens are expected in this order: code, label, one skipped field, elements,
		// resource name and label position. A missing token throws NoSuchElementException.
		StringTokenizer st = new StringTokenizer(parametri,";");
		String code = st.nextToken();
		String descr = st.nextToken();
		st.nextToken();
		String elements = st.nextToken();
		String values = st.nextToken();
		char labPos = st.nextToken().charAt(0);

		
		// StringTokenizer skips empty fields between consecutive ';', so a blank label has to be
		// written as a single space to keep the later fields in place. That space is turned back
		// into "" here.
		if(descr.length()==1 && descr.charAt(0)==' ')
			descr="";
		
		// An elements value ending in NO_SPAZIO or NO_VUOTO suppresses the blank first entry. An
		// elements value ending in _CODE shows the codes themselves as descriptions.
		boolean aggiungiElementoVuoto = !elements.endsWith("NO_SPAZIO") && !elements.endsWith("NO_VUOTO");
		boolean soloCodice = elements.endsWith("_CODE");
		
		//a me servono i vincoli...
		String[] codici = creaCodiciDaVincoliRisorse(code, aggiungiElementoVuoto);
		String[] descrizioni = codici;
		if(values!=null && values.trim().length()>0)
		{
			UtilizzaRisorsaLinked ur = new UtilizzaRisorsaLinked(values);
			// Falls back to every code of the resource, in resource order, when the constraints
			// yield nothing or only the blank entry.
			if(codici == null || codici.length==0 || (codici.length==1 && codici[0].equals("")))
			{
				codici = getCodici(ur,ORDINAMENTO_DA_RES,aggiungiElementoVuoto);
			}
			if(soloCodice)
				descrizioni = codici;
			else
				descrizioni = creaDescrizioniDaCodici(codici, ur , ORDINAMENTO_DA_CODICE);
		}
		
		ComboInput cmb = new ComboInput(code, descr, descrizioni, codici,  labPos);
		
		return cmb;
	}	
	
	private Properties getPropertiesResource(String pathFile)
	{
		// Any failure while loading yields an empty Properties, not an exception.
		LoadGenericResources lgr = new LoadGenericResources();
		Properties properties = new Properties();
		try
		{
			properties.load(lgr.load(pathFile));
			
		}
		catch (FileNotFoundException e){}
		catch (IOException e){}
		catch (Exception e){}
		
		return properties;
	}

	//ComboTag(doc750;(6bis) Reddito di impresa con contabilita ordinaria conseguito per attivita esercitate all'estero;COMBOINPUTORDINATA(IDAC.RISORSE.TIPO_REDDITO;IDAC.RISORSE.TIPO_REDDITO;0);1)
	public ComboInput getComboDinamica( HashMap<String, ComboInputDinamiche> comboDinamiche ) throws FileNotFoundException, IOException
	{
		//ComboTag(codice631;Immobili a disposizione non locati o locati a canone superiore a quello previsto dai contratti concordati  (art.1 co.4  L. 430 del 09/12/1998);(3)Riporti annualità precedenti;COMBO_ORDINATA(IDAC.RISORSE.ORDINAMENTI(DESCRIZIONE;CODICE;0);IDAC.RISORSE.ORDINAMENTI_COMBO;0);1)
		//ComboTag(CAMPO;LABEL;TIPOCOMBO(ARGOMENTI_1;ARGOMENTI_2;ARGOMENTI_N);INDICE_PREIMPOSTATO)
		
		String comando = parseComando(line);
		String parametri = parseParameters(line);
		
		StringTokenizer st = new StringTokenizer(parametri,";");
		String code = st.nextToken();
		String descr = st.nextToken();
		// ComboInputML lines carry two extra fields after the label. These are skipped and the
		// label is cleared.
		if(comando.startsWith("ComboInputML"))
		{
			st.nextToken();
			st.nextToken();
			descr ="";
		}
		st.nextToken();
		String elements = st.nextToken();
		String values = st.nextToken();
		char labPos = st.nextToken().charAt(0);

		
		if(descr.length()==1 && descr.charAt(0)==' ')
			descr="";
		
		
		String[] codiceDaAggiornare = null;
		String toolTip = null;
		try
		{
		
			
			// The trailing fields are optional: the codes of the dependent combos
			// (comma-separated), then a tooltip. When they are absent, nextToken throws, the
			// exception is ignored and codiceDaAggiornare stays null.
			String tempCode = st.nextToken();
			if(tempCode==null || tempCode.indexOf(",")<=-1)
				codiceDaAggiornare = new String[] {tempCode};
			else
				codiceDaAggiornare = tempCode.split(",");
			
			if(st.hasMoreElements())
			{
				toolTip = st.nextToken();
			}
		
		
		}
		catch (Exception e)
		{
		}

			
		
		boolean aggiungiElementoVuoto = !elements.endsWith("NO_SPAZIO") && !elements.endsWith("NO_VUOTO");
		boolean sort = elements.endsWith("_SORT");
		
		//a me servono i vincoli...
		String[] codici = creaVincoliConFillerDaVincoliRisorse(code, aggiungiElementoVuoto);
		// Sorting happens before the descriptions are built, so each description stays aligned
		// with its code. The optional blank entry stays first because "" sorts before any other
		// string.
		if(sort)
			Arrays.sort(codici);
		String[] descrizioni = codici;
		if(values!=null && values.trim().length()>0)
		{
		
			UtilizzaRisorsaSorted ur = new UtilizzaRisorsaSorted(values);
			
			descrizioni = creaDescrizioniDaCodiciNEW(codici, ur , ORDINAMENTO_DA_CODICE);
		}

		// This is built even when values is empty, and is kept only if it reports itself valid.
		UtilizzaRisorsaDiscr urd = new UtilizzaRisorsaDiscr(values);
		if(!urd.isValid())
			urd = null;
				
		ComboInputDinamiche cmb = new ComboInputDinamiche(code, descr, descrizioni, codici,  labPos, codiceDaAggiornare,urd);
		if(toolTip!=null && toolTip.trim().length()>0)
			cmb.setToolTipText(toolTip);

		// The map is keyed by field code, so a later combo with the same code replaces the earlier
		// one.
		comboDinamiche.put(code, cmb);
		
		return cmb;
	}
	
//	ComboTag(altriImmobiliSec;Altri immobili per i quali ricorrono le condizioni per fruire dell'agevolazione 'prima casa';COMBOINPUTDINAMICA(IDAC.RISORSE.SI_NO;IDAC.RISORSE.SI_NO;0);1;altriImmobiliSezDinamica2)
//	ComboTag(altriImmobiliSec;Altri immobili per i quali ricorrono le condizioni per fruire dell'agevolazione 'prima casa';COMBOINPUTDINAMICA(IDAC.RISORSE.SI_NO;IDAC.RISORSE.SI_NO;0);1;altriImmobiliSezDinamica2;codiceAgevolazione3;==;Si)
	public ComboInput getComboDinamica( HashMap<String, ComboInputDinamiche> comboDinamiche
										, String sezioneDinamica
										, String condizioneSezDin
										, String valoreTargetSezDin
										, String campoAlternativo
										, String codDescWarning) throws FileNotFoundException, IOException
	{
		//ComboTag(codice631;Immobili a disposizione non locati o locati a canone superiore a quello previsto dai contratti concordati  (art.1 co.4  L. 430 del 09/12/1998);(3)Riporti annualità precedenti;COMBO_ORDINATA(IDAC.RISORSE.ORDINAMENTI(DESCRIZIONE;CODICE;0);IDAC.RISORSE.ORDINAMENTI_COMBO;0);1)
		//ComboTag(CAMPO;LABEL;TIPOCOMBO(ARGOMENTI_1;ARGOMENTI_2;ARGOMENTI_N);INDICE_PREIMPOSTATO)
		
		String comando = parseComando(line);
		String parametri = parseParameters(line);
		
		StringTokenizer st = new StringTokenizer(parametri,";");
		String code = st.nextToken();
		String descr = st.nextToken();
		if(comando.startsWith("ComboInputML"))
		{
			st.nextToken();
			st.nextToken();
			descr ="";
		}
		st.nextToken();
		String elements = st.nextToken();
		String values = st.nextToken();
		char labPos = st.nextToken().charAt(0);

		
		if(descr.length()==1 && descr.charAt(0)==' ')
			descr="";
		
		
		String[] codiceDaAggiornare = null;
		String toolTip = null;
		try
		{
		
			
			String tempCode = st.nextToken();
			if(tempCode==null || tempCode.indexOf(",")<=-1)
				codiceDaAggiornare = new String[] {tempCode};
			else
				codiceDaAggiornare = tempCode.split(",");
			
			if(st.hasMoreElements())
			{
				toolTip = st.nextToken();
			}
		
		
		}
		catch (Exception e)
		{
			
		}

			
		
		boolean aggiungiElementoVuoto = !elements.endsWith("NO_SPAZIO") && !elements.endsWith("NO_VUOTO");
		boolean sort = elements.endsWith("_SORT");
		
		//a me servono i vincoli...
		String[] codici = creaVincoliConFillerDaVincoliRisorse(code, aggiungiElementoVuoto);
		if(sort)
		{
			Arrays.sort(codici);
		}
		String[] descrizioni = codici;
		if(values!=null && values.trim().length()>0)
		{
		
			UtilizzaRisorsaSorted ur = new UtilizzaRisorsaSorted(values);
			
			descrizioni = creaDescrizioniDaCodiciNEW(codici, ur , ORDINAMENTO_DA_CODICE);
		}

		UtilizzaRisorsaDiscr urd = new UtilizzaRisorsaDiscr(values);
		if(!urd.isValid())
			urd = null;
				
		ComboInputDinamiche cmb = new ComboInputDinamiche(code, descr, descrizioni, codici,  labPos, codiceDaAggiornare,urd,sezioneDinamica,condizioneSezDin,valoreTargetSezDin,campoAlternativo,codDescWarning);
		if(toolTip!=null && toolTip.trim().length()>0)
			cmb.setToolTipText(toolTip);

		comboDinamiche.put(code, cmb);
		
		return cmb;
	}
	
	
	private String[] getCodici(IRisorsa ur, int ordinamentoColonna,boolean aggiungiElementoVuoto)
	{
		Map<String,String> tm = new LinkedHashMap<String,String>();
		
		// Only ORDINAMENTO_DA_RES keeps the resource's own order through the LinkedHashMap. Every
		// other value sorts the keys through the TreeMap.
		if(ordinamentoColonna > ORDINAMENTO_DA_RES)
			tm = new TreeMap<String,String>();
		
		if(aggiungiElementoVuoto)
			tm.put("", "");
		
		 initMap(ur,tm,ordinamentoColonna);
		 
		return tm.keySet().toArray(new String[tm.size()]);
		
	}
	
	private String[] getDescrizioni(IRisorsa ur, int ordinamentoColonna)
	{
		Map<String,String> tm = new LinkedHashMap<String,String>();
		if(ordinamentoColonna > ORDINAMENTO_DA_RES)
			tm = new TreeMap<String,String>();
		 
		 initMap(ur,tm, ordinamentoColonna);
			
		 return tm.values().toArray(new String[tm.size()]);
	}
	
	private void initMap(IRisorsa ur, Map<String,String> tm, int ordinamentoColonna)
	{
		Iterator<?> it1 = ur.getCodici().iterator();
		while(it1.hasNext())
		 {
		 	String codice = (String)it1.next();
		 	switch (ordinamentoColonna)
		 	{
		 	case ORDINAMENTO_DA_RES:
		 		tm.put(codice, ur.getDescrizione(codice));
		 		break;
		 	case ORDINAMENTO_DA_CODICE:
		 		tm.put(codice, ur.getDescrizione(codice));
		 		break;
		 	case ORDINAMENTO_DA_DESCRIZIONE:
		 		// With ORDINAMENTO_DA_DESCRIZIONE the map is keyed by description. Codes sharing a
		 		// description keep only the last one, and in a TreeMap a null description throws
		 		// NullPointerException.
		 		tm.put(ur.getDescrizione(codice),codice);
		 		break;		 	
		 	default:
		 		tm.put(codice, ur.getDescrizione(codice));		 	
		 	}
		 			 			 			 	

		 }
	}
	
	
	/**
	 * Must run after every combo has been registered, because dependent combos are looked up now.
	 * Codes not present in the map are skipped, and each call adds a further listener.
	 */
	public static void initComboListeners(HashMap<String, ComboInputDinamiche> comboDinamiche)
	{
		Iterator<String> keysComboDinamiche = comboDinamiche.keySet().iterator();
		while(keysComboDinamiche.hasNext())
		{
			final String codeCombo = keysComboDinamiche.next();
			final ComboInputDinamiche combo = comboDinamiche.get(codeCombo);
			
			String[] codiciDaAggiornare = combo.getCodeComboDaAggiornare();
			for(int i=0;i<codiciDaAggiornare.length;i++)
			{
				String codiceCampo = codiciDaAggiornare[i];
				final ComboInputDinamiche comboDaAggiornare = comboDinamiche.get(codiceCampo);
				if(comboDaAggiornare!=null)
				{
					combo.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							// On each action of the parent combo, the dependent combo is refreshed
							// with the parent's current value.
							String valoreComboPadre = combo.getValore();
							comboDaAggiornare.updateValues(valoreComboPadre);
						}
					});
				}
			}
		}
	}

}
