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

public class App {
	public static String[] MODEL_XML;
	public static void setWindow(MainWin w) {}
	public static void setController(Controller c) {}
	public static void loadInitFile(String path) {}
	public static String ABSOLUTE_PATH;
	public static String ANNO;
	public static String ARC_DIR;
	public static String CODICE;
	public static String[] DICH_DIR;
	public static String DIR;
	public static String DIR_FILE;
	public static String[] FILE_EXTENSION;
	public static int OPT_ITEM_WIZ_ASK;
	public static String PATH;
	public static String PATH_FILE;
	public static String[] QUADRI_DIR;
	public static String[] SCRIPT_DIR;
	public static char[][] TIPI_RECORD;
	public static String[] TIPO_DOCUMENTO;
	public static String[] TIPO_MODELLO;
	public static String[] TOP_QUADRO;
	public static String VER_DATE;
	public static String[] VER_EN;
	public static String[] VER_FI;
	public static String WEB_RESOURCES;
	public static Font formFont;
	public static String portServer;
	public static String[] privacyProfIntermediario;
	public static boolean profiloEnabled;
	public static String[] provinceElems;
	public static String[] provinceVals;
	public static boolean proxy;
	public static String proxyServer;
	public static String pswServer;
	public static String userServer;
	public static String separator;
	public static Controller getController() { return null; }
	public static NodeObject getCurrentNode() { return null; }
	public static MainWin getWindow() { return null; }
}
