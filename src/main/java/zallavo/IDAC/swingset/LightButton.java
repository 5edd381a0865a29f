package zallavo.IDAC.swingset;

import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Bottone piatto: il riquadro in rilievo compare solo al passaggio del mouse, incassato quando è
 * premuto. margin è lo spazio che le sottoclassi aggiungono attorno a icona e testo.
 */
public class LightButton extends JButton {

	private static final long serialVersionUID = 3316487131622432434L;

	protected int margin = 8;

	public LightButton(String text, String toolTip, Icon icon) {
		super(text, icon);
		if (toolTip.length() > 0)
			setToolTipText(toolTip);
		setRolloverEnabled(true);
		setFocusPainted(false);
		setContentAreaFilled(false);
		setBorderPainted(false);
		setOpaque(false);
	}

	protected void paintComponent(Graphics g) {
		ButtonModel m = getModel();
		if (m.isEnabled() && (m.isRollover() || m.isPressed())) {
			g.setColor(getParent() != null ? getParent().getBackground() : getBackground());
			g.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, !(m.isPressed() && m.isArmed()));
		}
		super.paintComponent(g);
	}
}
