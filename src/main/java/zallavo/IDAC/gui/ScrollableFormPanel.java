package zallavo.IDAC.gui;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Pannello della form dentro lo scroll verticale: segue sempre la larghezza della vista, così le
 * percentuali di FormLayout si riferiscono alla larghezza visibile, e la sua altezza quando la
 * form è più bassa della vista (FormLayout allora la centra).
 */
public class ScrollableFormPanel extends JPanel implements Scrollable {

	private static final long serialVersionUID = -3307254180766339921L;

	/**
	 * FormLayout ricava la dimensione preferita dall'ultimo layout: se questo la cambia, la vista
	 * viene rivalidata una volta perché lo scroll conosca la nuova altezza.
	 */
	public void doLayout() {
		Dimension before = getPreferredSize();
		super.doLayout();
		if (!before.equals(getPreferredSize()))
			revalidate();
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 16;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? visibleRect.height - 16 : visibleRect.width;
	}

	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
	}
}
