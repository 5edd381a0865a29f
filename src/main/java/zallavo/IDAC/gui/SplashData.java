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

public class SplashData {
	public String getGG() { return null; }
	public String getMM() { return null; }
	public String getAAAA() { return null; }
	public String getVerMayor() { return null; }
	public String getVerMinor() { return null; }
	public String getVerVersion() { return null; }
	public Rectangle getBoundsOK() { return null; }
	public Rectangle getBoundsNDV() { return null; }
	public String getLabelOK() { return null; }
	public String getLabelNDV() { return null; }
	public String getLabelModello() { return null; }
	public Font getInfoFont() { return null; }
	public int getInfoSpacing() { return 0; }
	public int getX() { return 0; }
	public int getY() { return 0; }
	public boolean isDebug() { return false; }
	public boolean isDynamic() { return false; }
}
