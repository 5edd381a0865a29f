package zallavo.IDAC.swingset;

import zallavo.IDAC.gui.ConstColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Separatore di sezione della form: il titolo, se c'è, seguito da una linea incisa che arriva al
 * bordo destro. Il tipo indicato dallo script non cambia il disegno.
 */
public class FormSection extends JComponent {

	private static final long serialVersionUID = 7957367211330963712L;

	private final String title;

	public FormSection(String title) {
		this(title, "");
	}

	public FormSection(String title, String tipo) {
		this.title = title;
		setFont(SwingSet.getCurrentSetManager().getFormFont());
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(fm.stringWidth(title) + 20, fm.getHeight() + 4);
	}

	protected void paintComponent(Graphics g) {
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		int x = 0;
		if (title.length() > 0) {
			g.setColor(Color.black);
			g.drawString(title, 0, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
			x = fm.stringWidth(title) + 6;
		}
		int y = getHeight() / 2;
		g.setColor(ConstColor.darker(ConstColor.formFace, 0.7));
		g.drawLine(x, y, getWidth() - 1, y);
		g.setColor(ConstColor.brighter(ConstColor.formFace, 0.8));
		g.drawLine(x, y + 1, getWidth() - 1, y + 1);
	}
}
