package zallavo.IDAC.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JComponent;

import zallavo.IDAC.struct.AppConstants;

/**
 * Pannello di destra della finestra principale: contiene gli alberi della dichiarazione
 * (il "desktop" dei quadri).
 */
public class DesktopPane extends JComponent implements AppConstants {

	private static final long serialVersionUID = 4512896236004158734L;

	public DesktopPane(Component contenuto) {
		setLayout(new BorderLayout());
		add(contenuto, BorderLayout.CENTER);
		setMinimumSize(new Dimension(TABBED_MIN_WIDTH, WINDOW_MIN_HEIGHT / 2));
	}

	/**
	 * Mostra il cursore di attesa sugli alberi mentre un'operazione è in corso.
	 */
	public void setWaiting(boolean waiting) {
		setCursor(Cursor.getPredefinedCursor(waiting ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}
}
