package zallavo.IDAC.swingset;

import zallavo.IDAC.struct.DataField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Questo è un contenitore con Label e Field per ospitare componenti generalmente
 * non coerenti tra loro
 */
public class DataFieldBox extends JPanel implements DataField, FocusListener
{
	/**
	 * @param label Label da associare ad un Data Field
	 * @param component Componente dati
	 */
	public DataFieldBox(LabelComponent label, JComponent component)
	{
		// The label is child 0 and the field is child 1. Every method reads getComponent(1), so
		// this order must not change and the field must implement DataField.
		super(new BorderLayout());
		addFocusListener(this);
		add(label, BorderLayout.NORTH);
		add(component, BorderLayout.SOUTH);
	}
	
	
	/**
	 * Get the component value
	 */
	public String getValore()
	{
		return ((DataField) getComponent(1)).getValore();
	}
	
	
	/**
	 * @return true se il campo contiene un valore che sia rappresentabile come una
	 * quantità numerica
	 */
	public boolean isNumeric()
	{
		return ((DataField) getComponent(1)).isNumeric();
	}

	
	/**
	 * Chiede al campo se ritiene l'operazione di inserimento finita.
	 * @return la risposta del campo contenuto
	 */
	public boolean isValueConfirmed()
	{
		return ((DataField) getComponent(1)).isValueConfirmed();
	}
	
	
	/**
	 * set new value
	 */
	public void setValore(String newValue)
	{
		((DataField) getComponent(1)).setValore(newValue);
	}
	
	
	/**
	 * Notifica al campo che l'operazione di inserimento è stata completata.
	 * Il campo può agire sul contenuto con eventuali algoritmi di correzione.
	 */
	public void setValueConfirmed(boolean confirmed)
	{
		((DataField) getComponent(1)).setValueConfirmed(confirmed);
	}
	
	
	/**
	 * @return Se lo zero è un risultato accettabile.
	 */
	public boolean isAcceptZero()
	{
		return ((DataField) getComponent(1)).isAcceptZero();
	}

	
	/** le proprietà di un DataFieldBox devono replicare quelle del campo formattato */
	public String getName()
	{
		// The box reports the field's name, so a lookup by that name finds the box.
		return getComponent(1).getName();
	}
	
	
/*
 * 	Questa parte di codice fa in modo che il focus messo su qualsiasi componente
 *  di tipo DataFieldBox si possano ottenere effetti come il cambio di colore
 *  di selezione eccetera.
 */
	public void focusGained(FocusEvent e)
	{
		{
			Component component = getComponent(1);
			// For a combo, the event goes to its first focus listener, which must be a
			// LightComboBoxUI.ComboBoxFocusListener or the cast throws; focus then moves to the
			// combo itself. An OutputField gets nothing, and any other field must implement
			// FocusListener.
			if (component instanceof ComboInput)
			{
				//operazioni speciali per componente JComboBox
				((LightComboBoxUI.ComboBoxFocusListener)getComponent(1).getFocusListeners()[0]).focusGained(e);
				component.requestFocus();
			}
			else if (component instanceof FormDateField) //gestione della data
			{
				component.requestFocus();
			}
			else if (component instanceof OutputField); //da ignorare, è sterile
			else ((FocusListener)component).focusGained(e);
		}
	}
	
	
	public void focusLost(FocusEvent e)
	{
		{
			Component component = getComponent(1);
			// Same rules as focusGained, but focus is not moved. FormDateField has no branch here,
			// so it reaches the last cast and must implement FocusListener.
			if (component instanceof ComboInput)
			{
				((LightComboBoxUI.ComboBoxFocusListener)getComponent(1).getFocusListeners()[0]).focusLost(e);
			}
			else if (component instanceof OutputField); //ignorare...
			else ((FocusListener)component).focusLost(e);
		}
	}

}
