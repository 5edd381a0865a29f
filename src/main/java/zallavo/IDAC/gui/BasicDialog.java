/*
 * A base modal dialog with a central panel and a bottom row holding an OK button (command MainOp)
 * and an Annulla button (command Cancel). Both buttons report to this dialog's actionPerformed,
 * which is empty here and is overridden by subclasses. Only the four-argument constructor with
 * autoInit true builds the components. With the other constructors a subclass must call initialize
 * itself, because panCenter, panBut and both buttons stay null until then. Closing from the window
 * frame goes through windowClosing to closeDialog, which hides and disposes the dialog.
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

public class BasicDialog extends JDialog implements ActionListener, WindowListener {

	private static final long	serialVersionUID	= -3748694679011372503L;
	protected JPanel			panCenter;
	protected JPanel			panBut;
	protected JButton			butMainOp;
	protected JButton			butCancel;


	public BasicDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}


	public BasicDialog(Frame owner, String title, boolean modal, boolean autoInit) {
		super(owner, title, modal);
		if (autoInit)
			initialize();
	}


	public BasicDialog(String title) {
		super(App.getWindow(), title, true);
	}


	public void actionPerformed(ActionEvent e) {
	}


	/**
	 * Centres child on parent's bounds. For example, a 400x320 child over a parent at (100,50)
	 * sized 800x600 goes to (300,190).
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


	public JButton getCancelButton() {
		return butCancel;
	}


	public JPanel getCentralPanel() {
		return panCenter;
	}


	public JButton getMainOperationButton() {
		return butMainOp;
	}


	/**
	 * Centring uses the current size, so callers set the dialog size before calling this.
	 */
	protected void initialize() {
		center(this, getParent());
		addWindowListener(this);
		// The frame's close button therefore does nothing by itself; windowClosing turns it into
		// closeDialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		panCenter = new JPanel();
		// buttons panel
		panBut = new JPanel();
		butMainOp = new JButton("    OK    ");
		butMainOp.setActionCommand("MainOp");
		butMainOp.addActionListener(this);
		panBut.add(butMainOp);
		butCancel = new JButton(" Annulla ");
		butCancel.setActionCommand("Cancel");
		butCancel.addActionListener(this);
		panBut.add(butCancel);

		// Leaves 10 pixels of space above the buttons and paints an 8-pixel-high fade in the
		// panel's background colour across its width.
		EmptyBorder separator = new EmptyBorder(10, 0, 0, 0) {
			private static final long serialVersionUID = -1986814426857336063L;

			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				Dimension s = c.getSize();
				s.height = 8;
				UIFactory.paintFadeBorder(g, c.getBackground(), true, s, false, 0, true);
			}
		};
		panBut.setBorder(separator);

		// With no constraint, the content pane's BorderLayout places this panel in CENTER.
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
