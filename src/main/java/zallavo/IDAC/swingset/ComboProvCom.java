package zallavo.IDAC.swingset;

import zallavo.IDAC.gui.DialogBox;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Componente (campo) riservato all'inserimento di dati relativi alle Province Italiane
 * o ad un comune Italiano
 */
public class ComboProvCom extends ComboInput implements Runnable
{
	private static final long serialVersionUID = 5691012781976543060L;
	private String regFieldCode = null;
	private String targetFieldCode = null;
	private String provFieldCode = null;
	private boolean isComboComune = false;
	/**
	 * 0 means no date was given; getDataComune returns it as is.
	 */
	private long dataComune = 0L;
	private boolean acceptSoppressi = false; 
	
	/** Testi per voce "altri comuni" */
	public static final String MSG_UPDATE_COMUNI = "Altri Comuni per la stessa Provincia...";
	/** Testi per voce vuota iniziale */
	public static final String MSG_EMPTY_LIST = "Selezionare prima la Provincia";
	/** Testi da usare per la Descrizione in caso di Campo Stato Estero */
	public static final String DCR_STATO_ESTERO = "Descrizione Stato estero"; 
	/** Testi da usare per la Descrizione in caso di Campo Comune estero */
	public static final String DCR_COMUNE_ESTERO = "Descrizione Comune";
	
	
	/**
	 * @param code Codice di controllo
	 * @param descr Testo informativo da visualizzare
	 * @param elements Elementi da visualizzare nella combo
	 * @param values Codici relativi agli elementi della combo
	 * @param labPos Posizione della label rispetto al componente
	 */
	public ComboProvCom(String code, String descr, String[] elements, String[] values, char labPos)
	{
		super(code, descr, elements, values, labPos);
	}	
	
	
	/**
	 * @param code Codice di controllo
	 * @param descr Testo informativo da visualizzare
	 * @param elements elementi da visualizzare nella combo
	 * @param values codici relativi agli elementi della combo
	 * @param labPos Posizione della label rispetto al componente
	 */
	public ComboProvCom(String code, String descr, String[] elements, String[] values, char labPos, Color labelBackColor)
	{
		super(code, descr, elements, values, labPos, labelBackColor);
	}

	
	/**
	 * Crea una istanza specializzata per i comuni
	 * @param code Codice di controllo
	 * @param descr Testo informativo da visualizzare
	 * @param labPos Posizione della label rispetto al componente (giù)
	 */
	public ComboProvCom(String code, String descr, char labPos)
	{
		// Comune combos start with a single blank entry. The real list arrives through updateList.
		super(code, descr, " ", " ", labPos);
		isComboComune = true;
	}
	
	
	/**
	 * Crea una istanza specializzata per i comuni
	 * @param code Codice di controllo
	 * @param descr Testo informativo da visualizzare
	 * @param labPos Posizione della label rispetto al componente (giù)
	 * @param date Ricerca tutti i comuni che a quella data erano attivi
	 */
	public ComboProvCom(String code, String descr, char labPos, long date)
	{
		super(code, descr, " ", " ", labPos);
		isComboComune = true;
		dataComune = date;		
	}

	
	/** Data da cercare per elenco comuni */
	public long getDataComune() {
		return dataComune;
	}
	
	
	/** Accetta anche i comuni cessati */
	public boolean getAcceptSoppressi(){
		return acceptSoppressi;
	}
	
	
	/** Permette l'accesso al contenuto della variabile */
	public String getProvFieldCode() {
		return provFieldCode;
	}
	
	
	/** Permette l'accesso al contenuto della variabile */
	public String getRegFieldCode() {
		return regFieldCode;
	}
	
	
	/** Permette l'accesso al contenuto della variabile */
	public String getTargetFieldCode() {
		return targetFieldCode;
	}
	
	
	/** Booleano (true -> combo del comune; false -> combo della provincia) */
	public boolean isComboComune()
	{
		return isComboComune;
	}
	
	
	/**
	 * delay counts the animation steps still to run. timer holds the running animation thread and
	 * is null when none runs.
	 */
	private int delay = 0;
	private Thread timer = null;
	
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The notice is drawn while delay is above 1. weight = max((delay-2)/6, 0): delay 16 gives
		// about 2.33, 8 gives 1, 5 gives 0.5 and 2 gives 0. It is not capped at 1.
		if(delay > 1) {
			float weight = Math.max((delay - 2f) / 6f, 0f);

			Insets ins = getInsets();
			g.setColor(DialogBox.blend(Color.red, getBackground(), weight));
			g.drawString("Lista dei comuni aggiornata", ins.left+4, ins.top + getFontMetrics(getFont()).getAscent());
		}
	}
	
	
	/**
	 * Disegna le voci speciali della lista come link
	 */
	protected void paintListItem(Graphics g, CodeItemRenderer c, FontMetrics fm)
	{
		// The placeholder entry and the MSG_UPDATE_COMUNI entry are drawn as centered, underlined
		// blue text instead of a normal row.
		if(c.getName().equals(MSG_EMPTY_LIST) || c.getName().equals(MSG_UPDATE_COMUNI) )
		{
			String linkText = c.getName();
			Rectangle rc = c.getBounds();
			// The renderer paints in its own coordinates, so the row starts at y 0.
			rc.y = 0;
			int ascent = fm.getAscent();
			
			// se si dovessero permettere variazioni di font nella gestione della lista
			// a runtime, questa linea avrebbe da cambiare
			g.setFont(SwingSet.getCurrentSetManager().getFormFont()); 
			g.setColor(c.isSelected ? c.selectionbg : c.getBackground());
			g.fillRect(rc.x, rc.y, rc.width, rc.height);
			g.setColor(c.isSelected ? c.selectionfc : Color.blue);
			int lw = fm.stringWidth(linkText);
			// Text is centered when it fits, otherwise left aligned. A width of 200 and text of
			// 120 give lx 40.
			int lx = rc.width > lw ? (rc.width - lw)/2 : 0;
			g.drawString(linkText, lx, ascent);
			g.drawLine(lx, ascent+1, lx + lw, ascent+1);
		}
		else super.paintListItem(g, c, fm);
	}
	
	
	/**
	 * Ripublica la lista di default (MSG_EMPTY_LIST)
	 */
	public void resetList()
	{
		// Province combos keep their list.
		if (isComboComune)
		{
			String[] comuni = {MSG_EMPTY_LIST};
			updateList(comuni);
		}
	}
	
	
	/**
	 * Esegue il ciclo di animazione
	 */
	public void run()
	{
		// Each step repaints and waits 100 ms, so a delay of 16 lasts about 1.6 s. An interrupted
		// sleep is ignored and the countdown goes on.
		while(delay > 0)
		{
			repaint();
			try { Thread.sleep(100); } catch (InterruptedException e) {}
			// Counting down and clearing timer hold the lock of updateList, so an update just
			// before the end is neither lost nor left without a thread; then the next updateList
			// starts a new thread.
			synchronized(this)
			{
				if (--delay <= 0) { timer = null; return; }
			}
		}
	}

	
	public void setAcceptSoppressi(boolean yesno){
		acceptSoppressi = yesno;
	}
	
	
	/**
	 * Imposta il contenuto della variabile
	 */
	public void setProvFieldCode(String s)
	{
		provFieldCode = s;
	}

	
	/**
	 * Imposta il contenuto della variabile
	 */
	public void setRegFieldCode(String s)
	{
		regFieldCode = s;
	}
	
	
	/**
	 * Imposta il contenuto della variabile
	 */
	public void setTargetFieldCode(String s)
	{
		targetFieldCode = s;
	}
	
	
	/**
	 * Opera come sempre, ma inserisce il valore codice indicato come valore
	 * selezionato. Se il componente è di tipo COMUNE, il valore codice sarà
	 * inserito come denominazione nel caso non sia già presente fra le voci
	 * della ComboBox.
	 * @param newValue Codice dell'elemento da selezionare
	 */
	public void setValore(String newValue)
	{
		boolean found = selectNewValue(newValue);
		// For a comune combo, a value not in the list replaces the whole list. updateList puts a
		// blank at index 0, so index 1 selects newValue, with the MSG_UPDATE_COMUNI entry after
		// it. With three entries no animation starts.
		if (!found && isComboComune)
		{
			String[] singoloComune = {newValue, MSG_UPDATE_COMUNI};
			updateList(singoloComune);
			setSelectedIndex(1);
		}
	}
	
	
	/**
	 * @param newItems Elenco di stringhe da usare per la modifica della lista.
	 */
	public synchronized void updateList(String[] newItems)
	{
		updateList(newItems, null);
	}
	
	
	/**
	 * @param newItems Elenco di stringhe da usare per la modifica della lista.
	 * @param itemsToHide elenco di indicatori (0 = visibile) delle voci da nascondere
	 */
	public synchronized void updateList(String[] newItems, int [] itemsToHide )
	{
		String[] elements;
		
		if (itemsToHide == null)
		{
			// values and elements hold the same strings, each with a blank at index 0.
			values = new String[newItems.length + 1];
			System.arraycopy(newItems, 0, values, 1, newItems.length);
			values[0] = " ";
			
			elements = new String[newItems.length+1];
			System.arraycopy(newItems, 0, elements, 1, newItems.length);
			elements[0] = " ";
		}
		else
		{
			// itemsToHide must be at least as long as newItems. A non-zero flag hides its entry
			// unless acceptSoppressi is set.
			Vector<String> vitems = new Vector<String>();
			vitems.addElement(" ");
			for (int i=0; i<newItems.length; i++)
			{
				if (itemsToHide[i] == 0 || acceptSoppressi) vitems.addElement(newItems[i]);
			}
			values = new String[vitems.size()];
			elements = new String[vitems.size()];
			vitems.copyInto(values);
			vitems.copyInto(elements);
		}
		
		//use the model functions to replace data into the combo
		((CustomComboBoxModel)getModel()).setData(elements);
		
		//whether combo is wide, prepare for animation and fire it
		if(isComboComune && elements.length > 3)
		{
			// Only comune lists with at least three real entries plus the blank show the notice.
			// An update while the thread runs just resets delay to 16 without starting another
			// thread.
			delay = 16;
			if(timer == null)
			{
				timer = new Thread(this);
				timer.start();
			}
		}
	}	
}
