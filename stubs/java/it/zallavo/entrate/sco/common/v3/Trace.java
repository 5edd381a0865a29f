// SKELETON
package it.zallavo.entrate.sco.common.v3;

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

public class Trace {
	public int DIA(int rc, int livello, String cf, String codice, String a, String b, String c) { return 0; }
	public int DIA(int rc, int livello, String cf, String codice, String a, String b, String c, double d, String e) { return 0; }
	public void setDataImporter(DiaRecorder importer) {}
	public Information getInf() { return null; }
}
