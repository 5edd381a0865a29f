/*
 * Reserves a strip for a label, either on the left or on top, and draws the label there. Insets
 * are measured from the owner's current font each time, so a font change resizes the strip.
 * paintBorder fills the strip with a background colour and then draws the text, in gray when the
 * component is disabled. setBackgroundColor changes that colour and repaints the owner.
 */
package zallavo.IDAC.swingset;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Bordo che riserva al campo lo spazio per la sua etichetta, a sinistra (labelLeft) o sopra, e
 * la disegna con il font del campo. L'area dell'etichetta prende il colore di sfondo indicato,
 * oppure quello del contenitore del campo.
 */
public class LabelBorder implements Border {

	private final String label;
	private final Color labelColor;
	private final JComponent owner;
	private final boolean labelLeft;
	private Color bgColor;

	public LabelBorder(String label, Color labelColor, JComponent owner, boolean labelLeft) {
		this(label, labelColor, owner, labelLeft, null);
	}

	public LabelBorder(String label, Color labelColor, JComponent owner, boolean labelLeft, Color bgColor) {
		this.label = label;
		this.labelColor = labelColor;
		this.owner = owner;
		this.labelLeft = labelLeft;
		this.bgColor = bgColor;
	}

	public void setBackgroundColor(Color c) {
		bgColor = c;
		owner.repaint();
	}

	public Insets getBorderInsets(Component c) {
		FontMetrics fm = owner.getFontMetrics(owner.getFont());
		// For example, a label 40 pixels wide gives a left inset of 46, and a 15-pixel font height
		// gives a top inset of 16.
		return labelLeft ? new Insets(0, fm.stringWidth(label) + 6, 0, 0) : new Insets(fm.getHeight() + 1, 0, 0, 0);
	}

	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets ins = getBorderInsets(c);
		Color bg = bgColor;
		if (bg == null)
			bg = c.getParent() != null ? c.getParent().getBackground() : c.getBackground();
		g.setColor(bg);
		FontMetrics fm = owner.getFontMetrics(owner.getFont());
		g.setFont(owner.getFont());
		if (labelLeft) {
			g.fillRect(x, y, ins.left, height);
			g.setColor(c.isEnabled() ? labelColor : Color.gray);
			// The text is centred vertically over the full border height, starting 2 pixels from
			// the left edge.
			g.drawString(label, x + 2, y + (height - fm.getHeight()) / 2 + fm.getAscent());
		} else {
			g.fillRect(x, y, width, ins.top);
			g.setColor(c.isEnabled() ? labelColor : Color.gray);
			g.drawString(label, x + 2, y + fm.getAscent());
		}
	}
}
