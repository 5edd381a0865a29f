// SKELETON
package zallavo.IDAC.swingset;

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

public class RadioPanel extends JPanel implements DataField {
	public RadioPanel(String code, String descr, String labels, String values, char align) {
	}
	public static String[] restituisciArray(String s, String separator) { return null; }
	public void setItemListener(ItemListener l) {}
	public void setNumeric(boolean numeric) {}
	public String getValore() { return null; }
	public void setValore(String valore) {}
	public boolean isNumeric() { return false; }
	public boolean isValueConfirmed() { return false; }
	public void setValueConfirmed(boolean valueConfirmed) {}
	public boolean isAcceptZero() { return false; }
}
