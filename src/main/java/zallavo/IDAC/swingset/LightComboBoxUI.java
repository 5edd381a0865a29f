package zallavo.IDAC.swingset;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * UI delle combo delle form: gli elementi "codice  descrizione" li disegna il renderer di
 * ComboInput, l'editor è quello di ComboInput, e il primo FocusListener della combo è un
 * ComboBoxFocusListener, che DataFieldBox chiama quando il fuoco arriva al riquadro con
 * l'etichetta. Con il fuoco la combo prende il colore di evidenziazione.
 */
public class LightComboBoxUI extends BasicComboBoxUI {

	/** Gestore del fuoco della combo: quello standard più il colore di evidenziazione. */
	public class ComboBoxFocusListener extends FocusHandler implements FocusListener {
		public void focusGained(FocusEvent e) {
			super.focusGained(e);
			if (comboBox.isEnabled())
				comboBox.setBackground(SwingSet.getCurrentSetManager().getFieldHighlight());
		}

		public void focusLost(FocusEvent e) {
			super.focusLost(e);
			if (comboBox.isEnabled())
				comboBox.setBackground(SwingSet.getCurrentSetManager().getFieldBackground());
		}
	}

	/** Il codice di un elemento "codice  descrizione" (testo prima dei due spazi), o l'elemento intero. */
	public static String extractCodeFrom(String item) {
		int i = item.indexOf("  ");
		return i > 0 ? item.substring(0, i) : item;
	}

	public void updateListFont(Font f) {
		listBox.setFont(f);
	}

	/**
	 * Il valore scelto si disegna con il suo indice di riga (il renderer di ComboInput riconosce
	 * così la riga modificabile) e sullo sfondo della combo, che con il fuoco è evidenziato.
	 */
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
		Component c = comboBox.getRenderer().getListCellRendererComponent(listBox, comboBox.getSelectedItem(),
				Math.max(0, comboBox.getSelectedIndex()), false, false);
		c.setFont(comboBox.getFont());
		c.setBackground(comboBox.getBackground());
		currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height, false);
	}

	/** Lo sfondo arrotondato lo disegna già ComboInput. */
	public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
	}

	protected FocusListener createFocusListener() {
		return new ComboBoxFocusListener();
	}

	protected ListCellRenderer createRenderer() {
		return comboBox instanceof ComboInput ? ((ComboInput) comboBox).createCodeItemRenderer() : super.createRenderer();
	}

	protected ComboBoxEditor createEditor() {
		return comboBox instanceof ComboInput ? ((ComboInput) comboBox).createComboBoxEditor() : super.createEditor();
	}
}
