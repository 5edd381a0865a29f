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

public class MainWin extends JFrame implements AppConstants, StateChangeListener, PropertyChangeListener {
	public void stateChanged(Quadro quadro) {}
	public void propertyChange(PropertyChangeEvent e) {}
	public static Font formFont2;
	public static Hashtable<String,String> parameters;
	public boolean containerShown;
	public boolean dichModified;
	public DesktopPane desktop;
	public Component glassLayer;
	public Vector<Object> persistentData;
	public SavedData savedData;
	public Trace t;
	public JTabbedPane tabbed;
	public UserOptions userOptions;
	public void closeApplication() {}
	public void executeCommand(String file) {}
	public void executeCommandWeb(String file) {}
	public void executeURL(String url) {}
	public Font getApplicationBoldFont(Font f) { return null; }
	public Font getApplicationPlainFont(Font f) { return null; }
	public FormViewer getContainer() { return null; }
	public FormViewer getFormViewer() { return null; }
	public JCheckBoxMenuItem[] getOptionItems() { return null; }
	public boolean isOptionSelected(int index) { return false; }
	public void setOptionSelected(int index, boolean selected) {}
	public void setWaiting(boolean waiting) {}
	public void showContainer(boolean show) {}
	public void showStateChangedMessage() {}
	public void updateMenuItems() {}
	public void updateToolbarAndMenuItems() {}
	public static int showConfirmDialog(String message, String title) { return 0; }
	public static int showConfirmDialog(String message, String title, int optionType) { return 0; }
	public static void showMsgDialog(String message, String title) {}
	public static void showMsgDialog(String message, String title, int messageType) {}
	public static void showMsgDialog(Component parent, String message, String title, int messageType) {}
}
