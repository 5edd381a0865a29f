// SKELETON
package zallavo.IDAC.gui;

import java.util.*;
import java.io.*;
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.beans.*;
import java.net.*;
import javax.swing.*;
import javax.swing.border.*;
import javax.swing.event.*;
import javax.swing.tree.*;
import javax.swing.plaf.basic.*;
import zallavo.IDAC.struct.*;
import zallavo.IDAC.gui.*;
import zallavo.IDAC.swingset.*;
import zallavo.IDAC.print.*;
import it.zallavo.entrate.sco.common.v3.*;
import it.zallavo.entrate.sco.resources.v3.*;
import it.zallavo.entrate.sfe.documento.v3.*;

public class LightBorder implements Border, Serializable {
	protected Color bg;
	protected boolean raised;
	public LightBorder() {
	}
	public LightBorder(boolean raised) {
	}
	public LightBorder(boolean raised, Color bg) {
	}
	public Insets getBorderInsets(Component c) { return null; }
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {}
	public boolean isBorderOpaque() { return false; }
}
