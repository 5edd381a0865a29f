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

public class SavedData implements Serializable {
	public SavedData(StateChangeListener appListener) {}
	public void buildTrees() {}
	public String dichFileName;
	public Hashtable<String,Quadro> mainNodes;
	public Hashtable<String,Vector<StampaInfo>> quadriStampa;
	public JTree getTreeType(int tipoTree) { return null; }
}
