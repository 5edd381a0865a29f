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

public class NodeObject extends DefaultMutableTreeNode {
	public DataObject getDataObject() { return null; }
	public Quadro getQuadro() { return null; }
	public State getState() { return null; }
	public void setState(State state) {}
	public int getTask() { return 0; }
	public Object getTaskObject() { return null; }
	public String getText() { return null; }
	public boolean isMultiModulo() { return false; }
	public boolean isMultiRigo() { return false; }
}
