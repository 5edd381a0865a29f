package zallavo.IDAC.swingset;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Etichetta su più righe: il testo va a capo sui "\n" e, parola per parola, alla larghezza del
 * componente. L'altezza preferita è di rows righe del font; la larghezza preferita è quella già
 * assegnata, o la riga più lunga. Allineamento 'L', 'C' o 'R'. In modalità link il testo è blu
 * sottolineato e il Controller legge il comando del mouse ("web_"+url).
 */
public class LabelComponent extends JComponent {

	private static final long serialVersionUID = 5086097000913521467L;

	private String text;
	private final int rows;
	private char align = 'L';
	private boolean linkEnabled = false;
	private String mouseCommand;

	public LabelComponent(String text, int rows) {
		this.text = text;
		this.rows = rows;
		setFont(SwingSet.getCurrentSetManager().getFormFont());
		setForeground(Color.black);
		// Opaca: copre lo sfondo di un DataFieldBox con il colore che le dà la form.
		setOpaque(true);
	}

	public LabelComponent(String text, int rows, char align) {
		this(text, rows);
		this.align = align;
	}

	/** @param color colore del testo come intero RGB (0xRRGGBB) */
	public LabelComponent(String text, int rows, int color) {
		this(text, rows);
		setForeground(new Color(color));
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	public void setHorizontalAlign(char align) {
		this.align = align;
		repaint();
	}

	public void setLinkEnabled(boolean enabled) {
		linkEnabled = enabled;
		repaint();
	}

	public String getMouseCommand() {
		return mouseCommand;
	}

	public void setMouseCommand(String command) {
		mouseCommand = command;
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		FontMetrics fm = getFontMetrics(getFont());
		Insets ins = getInsets();
		int width = getWidth();
		if (width == 0 && text != null)
			for (String riga : text.split("\n"))
				width = Math.max(width, fm.stringWidth(riga) + ins.left + ins.right);
		return new Dimension(width, rows * fm.getHeight() + ins.top + ins.bottom);
	}

	/** Righe da disegnare: i "\n" del testo e gli a capo tra parole che non entrano nella larghezza. */
	private List<String> righe(FontMetrics fm, int width) {
		List<String> out = new ArrayList<String>();
		if (text == null)
			return out;
		for (String paragrafo : text.split("\n", -1)) {
			String riga = "";
			for (String parola : paragrafo.split(" ", -1)) {
				String prova = riga.length() == 0 ? parola : riga + " " + parola;
				if (riga.length() > 0 && fm.stringWidth(prova) > width) {
					out.add(riga);
					riga = parola;
				} else
					riga = prova;
			}
			out.add(riga);
		}
		return out;
	}

	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		Insets ins = getInsets();
		int width = getWidth() - ins.left - ins.right;
		List<String> righe = righe(fm, width);
		// Il blocco di testo è centrato in verticale nello spazio delle righe previste.
		int y = ins.top + Math.max(0, (getHeight() - ins.top - ins.bottom - righe.size() * fm.getHeight()) / 2)
				+ fm.getAscent();
		g.setColor(!isEnabled() ? Color.gray : linkEnabled ? Color.blue : getForeground());
		for (String riga : righe) {
			int w = fm.stringWidth(riga);
			int x = ins.left + (align == 'C' ? (width - w) / 2 : align == 'R' ? width - w : 0);
			g.drawString(riga, x, y);
			if (linkEnabled)
				g.drawLine(x, y + 1, x + w, y + 1);
			y += fm.getHeight();
		}
	}
}
