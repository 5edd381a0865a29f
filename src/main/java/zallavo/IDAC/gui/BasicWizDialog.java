/*
 * A base dialog for wizard steps, built like BasicDialog but with Indietro and Avanti buttons in
 * place of OK and Annulla. The buttons send the commands Indietro and Avanti to this dialog's
 * actionPerformed, which is empty here and is left for subclasses to override. Only the
 * four-argument constructor with autoInit true calls initialize. With the others, panCenter,
 * panBut and both buttons stay null until a subclass calls initialize. butIndietro is public, so
 * outside code can reach the back button directly as well as through getIndietroButton.
 */
package zallavo.IDAC.gui;

import zallavo.IDAC.struct.App;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BasicWizDialog extends JDialog implements ActionListener, WindowListener {

	private static final long	serialVersionUID	= -5038169554033443176L;
	protected JPanel			panCenter;
	protected JPanel			panBut;
	protected JButton			butAvanti;
	public JButton				butIndietro;


	public BasicWizDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}


	public BasicWizDialog(Frame owner, String title, boolean modal, boolean autoInit) {
		super(owner, title, modal);
		if (autoInit)
			initialize();
	}


	public BasicWizDialog(String title) {
		super(App.getWindow(), title, true);
	}


	public void actionPerformed(ActionEvent e) {
	}


	/**
	 * Centres child on parent's bounds. For example, a 300x200 child over a parent at (0,0) sized
	 * 1000x800 lands at (350,300).
	 */
	public static void center(Component child, Container parent) {
		Rectangle cb = child.getBounds();
		Rectangle pb = parent.getBounds();
		child.setLocation((pb.width - cb.width) / 2 + pb.x, (pb.height - cb.height) / 2
								+ pb.y);
	}


	public void closeDialog() {
		setVisible(false);
		dispose();
	}


	public JPanel getButtonPanel() {
		return panBut;
	}


	public JButton getIndietroButton() {
		return butIndietro;
	}


	public JPanel getCentralPanel() {
		return panCenter;
	}


	public JButton getAvantiButton() {
		return butAvanti;
	}


	/**
	 * Centring uses the size set before this call. Closing the window is handled by windowClosing,
	 * because the default close operation is disabled.
	 */
	protected void initialize() {
		center(this, getParent());
		addWindowListener(this);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		panCenter = new JPanel();
		// buttons panel
		panBut = new JPanel();
		butAvanti = new JButton(" Avanti >> ");
		butAvanti.setActionCommand("Avanti");
		butAvanti.addActionListener(this);
		butIndietro = new JButton(" << Indietro ");
		butIndietro.setActionCommand("Indietro");
		butIndietro.addActionListener(this);
		// The BorderLayout keeps Indietro at the left edge and Avanti at the right edge, whatever
		// the dialog width.
		panBut.setLayout(new BorderLayout());
		panBut.add(butIndietro, BorderLayout.WEST);
		panBut.add(butAvanti, BorderLayout.EAST);
		// Leaves 10 pixels of space above the buttons and paints an 8-pixel-high fade in the
		// panel's background colour across its width.
		EmptyBorder separator = new EmptyBorder(10, 0, 0, 0) {
			private static final long serialVersionUID = -8835099065578194423L;

			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				Dimension s = c.getSize();
				s.height = 8;
				UIFactory.paintFadeBorder(g, c.getBackground(), true, s, false, 0, true);
			}
		};
		panBut.setBorder(separator);

		getContentPane().add(panCenter);

		getContentPane().add(panBut, BorderLayout.SOUTH);
	}


	public void windowActivated(WindowEvent e) {
	}


	public void windowClosed(WindowEvent e) {
	}


	public void windowClosing(WindowEvent e) {
		closeDialog();
	}


	public void windowDeactivated(WindowEvent e) {
	}


	public void windowDeiconified(WindowEvent e) {
	}


	public void windowIconified(WindowEvent e) {
	}


	public void windowOpened(WindowEvent e) {
	}
}
