package zallavo.IDAC.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.border.Border;

/**
 * Bordo leggero di 1 pixel, in rilievo o incassato, disegnato con draw3DRect nel colore bg.
 * Senza colore (bg null) usa lo sfondo del contenitore del componente, così il rilievo segue la
 * form su cui il campo è posato.
 */
public class LightBorder implements Border, Serializable {

	private static final long serialVersionUID = 2675046745219786231L;

	protected Color bg;
	protected boolean raised;

	public LightBorder() {
		this(false, null);
	}

	public LightBorder(boolean raised) {
		this(raised, null);
	}

	public LightBorder(boolean raised, Color bg) {
		this.raised = raised;
		this.bg = bg;
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(1, 1, 1, 1);
	}

	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color color = bg;
		if (color == null)
			color = c.getParent() != null ? c.getParent().getBackground() : c.getBackground();
		g.setColor(color);
		g.draw3DRect(x, y, width - 1, height - 1, raised);
	}
}
