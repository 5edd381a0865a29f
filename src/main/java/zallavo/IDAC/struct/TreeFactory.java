// SKELETON
package zallavo.IDAC.struct;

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

public class TreeFactory {
	public static Quadro getTopQuadro() { return null; }
	public static NodeObject getTreeRoot(JTree tree) { return null; }
	public static String getUnavailableNodeMessage(NodeObject node) { return null; }
	public static NodeObject createGenericNode(Quadro quadro, String text, String task, Object x) { return null; }
}
