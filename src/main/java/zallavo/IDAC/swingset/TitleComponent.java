package zallavo.IDAC.swingset;

import zallavo.IDAC.struct.DataField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Striscia del titolo della form: il titolo a sinistra e, se c'è il testo del contatore, "Mod. N."
 * o "Rigo N." con il numero corrente e il totale a destra. Sotto, i campi di identificazione del
 * soggetto che il Controller vi aggiunge (i figli, visibili solo con showCampiOutput(true)).
 */
public class TitleComponent extends JPanel {

	private static final long serialVersionUID = -4781592386950622510L;
	private static final Font TITLE_FONT = new Font("Dialog", Font.BOLD, 14);

	private String title;
	private String counterText = null;
	private int numMod = 0;
	private int numTotMod = 0;
	private boolean showOutput = true;

	public TitleComponent(String title) {
		this.title = title;
		setBorder(BorderFactory.createEmptyBorder(getFontMetrics(TITLE_FONT).getHeight() + 6, 4, 2, 4));
	}

	public void setTitle(String title) {
		this.title = title;
		repaint();
	}

	public void setNumMod(int numMod) {
		this.numMod = numMod;
		repaint();
	}

	public void setNumTotMod(int numTotMod) {
		this.numTotMod = numTotMod;
		repaint();
	}

	/** Scrive i valori, nell'ordine, nei campi di identificazione aggiunti alla striscia. */
	public void setIdentifyValue(String[] values) {
		int i = 0;
		for (Component c : getComponents())
			if (c instanceof DataField && i < values.length)
				((DataField) c).setValore(values[i++]);
	}

	public void showCampiOutput(boolean show) {
		showOutput = show;
		for (Component c : getComponents())
			c.setVisible(show);
		revalidate();
	}

	/** @param text "Mod. N." o "Rigo N.", null per non mostrare il contatore */
	public void showCounterText(String text) {
		counterText = text;
		repaint();
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		comp.setVisible(showOutput);
		super.addImpl(comp, constraints, index);
	}

	/** Altezza del titolo più, se mostrati, la riga dei campi con i margini di FormLayout. */
	public Dimension getPreferredSize() {
		Insets ins = getInsets();
		int h = 0;
		for (Component c : getComponents())
			if (c.isVisible())
				h = Math.max(h, c.getPreferredSize().height + 10);
		return new Dimension(10, ins.top + ins.bottom + h);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setFont(TITLE_FONT);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.black);
		g.drawString(title, 6, 3 + fm.getAscent());
		if (counterText != null && numMod > 0) {
			String counter = counterText + " " + numMod + " di " + Math.max(numMod, numTotMod);
			g.drawString(counter, getWidth() - fm.stringWidth(counter) - 8, 3 + fm.getAscent());
		}
	}
}
