// SKELETON
package it.zallavo.entrate.bdf.common;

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

public class ComuniProvincia {
	public static String getCodCatastale(String provincia, String comune, long data) { return null; }
	public static String[] getComDaProv(String provincia) { return null; }
	public static int[] getComSoppDaProv(String provincia) { return null; }
	public static int[] getComSoppDaProvConAnno(String provincia, long data) { return null; }
	public static String getRegDaProv(String provincia) { return null; }
	public static String[] getComProvDaCodCat(String codCatastale, long data) { return null; }
}
