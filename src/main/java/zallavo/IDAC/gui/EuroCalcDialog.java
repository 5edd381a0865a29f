/*
 * Builds a modeless dialog that converts a lire amount into euros as the user types. The
 * constructor calls init, which lays out a description label above two input fields and installs
 * this dialog as key listener on the lire field. On each key release in that field, keyReleased
 * recomputes the euro value, shows it in the read-only euro field and places it on the system
 * clipboard. The window close button is disabled, so the dialog is hidden and disposed only
 * through closeDialog.
 */
package zallavo.IDAC.gui;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.swingset.FilterInputField;
import zallavo.IDAC.swingset.LabelBorder;
import zallavo.IDAC.swingset.LabelComponent;

import it.zallavo.entrate.sco.common.v3.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Finestra del convertitore Lire/Euro.
 * 
 */
public class EuroCalcDialog extends JDialog implements KeyListener {

	private static final long serialVersionUID = 1103905085152329837L;
	protected FilterInputField lire, euro;
	/**
	 * A single no-op clipboard owner shared by every dialog instance; losing clipboard ownership
	 * needs no action.
	 */
	private static ClipboardOwner defaultClipboardOwner = new ClipboardObserver();

	static class ClipboardObserver implements ClipboardOwner {
		@Override
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
		}// lostOwnership
	}

	public EuroCalcDialog() {
		// The dialog is owned by the application window and is modeless, so the rest of the window
		// stays usable while it is open.
		super(App.getWindow(), "Euroconvertitore", false);
		init();
	}

	public void closeDialog() {
		setVisible(false);
		dispose();
	}// closeDialog

	public void init() {
		// The title-bar close button does nothing; closeDialog is the only method here that hides
		// the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		LabelComponent descrizione = new LabelComponent("La funzione converte gli importi inseriti in unità di Lire nei corrispondenti importi in unità di Euro.\nIl comando Ctrl-V inserirà il valore ottenuto nel campo selezionato", 5, 'L');
		descrizione.setSize(250, 0);

		// The height follows the description's preferred height plus 85 pixels for the fields and
		// borders.
		setSize(250, descrizione.getPreferredSize().height + 85);
		System.out.println(descrizione.getPreferredSize().height);
		setResizable(false);
		// Centres the dialog horizontally over the application window at a fixed 150 pixel
		// vertical position; getLocationOnScreen requires that window to be showing.
		this.setLocation((App.getWindow().getSize().width - this.getSize().width) / 2 + App.getWindow().getLocationOnScreen().x, 150);
		EmptyBorder contentBorder = new EmptyBorder(5, 2, 3, 2) {
			private static final long serialVersionUID = 2457680044976197694L;

			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				Rectangle cBounds = c.getBounds();
				Color bgcolor = c.getBackground();
				g.setColor(bgcolor);
				// Both rectangles use the component's own bounds rather than the x and y
				// arguments: an outer one in the background colour and an inner, darker one inset
				// by one pixel.
				g.draw3DRect(0, 0, cBounds.width - 1, cBounds.height - 1, false);
				g.setColor(bgcolor.darker());
				g.draw3DRect(1, 1, cBounds.width - 3, cBounds.height - 3, false);
			}// paintBorder
		};

		JPanel panNorth = new JPanel();
		EmptyBorder northBorder = new EmptyBorder(0, 12, 0, 0);
		panNorth.setBorder(northBorder);
		panNorth.add(descrizione);

		JPanel panCenter = new JPanel(new GridLayout(1, 2, 10, 10));
		EmptyBorder separator = new EmptyBorder(11, 3, 2, 3) {
			private static final long serialVersionUID = 4763213679356819857L;

			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				Dimension s = c.getSize();
				// The fade is painted only in the top 8 pixels of the 11 pixel top inset.
				s.height = 8;

				UIFactory.paintFadeBorder(g, c.getBackground(), true, s, false, 0, true);
			}// paintBorder
		};
		panCenter.setBorder(separator);

		Color bgColor = panCenter.getBackground();
		LightBorder lb = new LightBorder(false);
		// The same LightBorder instance is shared by both fields' compound borders.
		lb.bg = bgColor;
		lire = new FilterInputField("lire", "", "I", 'L', 12);
		lire.setBorder(BorderFactory.createCompoundBorder(new LabelBorder("Lire:", Color.black, lire, true, bgColor), lb));
		lire.addKeyListener(this);
		panCenter.add(lire);

		euro = new FilterInputField("euro", "", "I", 'L', 12) {
			private static final long serialVersionUID = -7650322619258877476L;

			@Override
			public void focusLost(FocusEvent e) {
			}
			@Override
			public void focusGained(FocusEvent e) {
			}
		};

		euro.setBorder(BorderFactory.createCompoundBorder(new LabelBorder("Euro:", Color.black, euro, true, bgColor), lb));
		// The euro field is output only: it is disabled, and its focus handlers are emptied, but
		// black text keeps it readable.
		euro.setEnabled(false);
		euro.setDisabledTextColor(Color.black);
		euro.setBackground(bgColor);
		panCenter.add(euro);

		JPanel contPanel = new JPanel();
		contPanel.setLayout(new BorderLayout());
		contPanel.setBorder(contentBorder);
		contPanel.add(panNorth, BorderLayout.NORTH);
		contPanel.add(panCenter, BorderLayout.CENTER);
		getContentPane().add(contPanel, BorderLayout.CENTER);
		this.setBackground(bgColor);
	}// init

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Worked example: 10000 lire divided by 1936.27 is about 5.1646. That is passed to
		// arrotondaDecimali with 2 decimals, and Math.round then gives a whole 5, so only whole
		// euros are displayed and copied.
		String euroVal = Util.arrotondaDecimali("" + Math.round(Util.valoreDouble(Util.arrotondaDecimali("" + (Util.valoreDouble(lire.getValore()) / 1936.27), 2))), 0);
		// Every key release overwrites the system clipboard with the latest result, which is why
		// Ctrl-V pastes it into another field.
		euro.setValore(euroVal);
		// Inserisce nel clipboard il valore convertito e ottenuto
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(euroVal), defaultClipboardOwner);
	}// keyReleased

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
