// SKELETON
package it.zallavo.entrate.sfe.documento.v3;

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

public class Dichiarazione implements Cloneable {
	public Dichiarazione() {
	}
	public Object clone() { return null; }
	public void eliminaCampo(Campo campo) {}
	public void eliminaQuadro(String quadro) {}
	public void eliminaQuadroModulo(String quadroModulo) {}
	public void eliminaQuadroModuloRiga(String quadroModuloRiga) {}
	public boolean esisteQuadro(String quadro) { return false; }
	public boolean esisteQuadroModulo(String quadro, String modulo) { return false; }
	public boolean esisteCampo(String codice) { return false; }
	public DicQuadro getQuadro(String quadro) { return null; }
	public int maxModuli() { return 0; }
	public int maxRigaDaQuadroModulo(String quadro, String modulo) { return 0; }
	public int maxModuliDaQuadro(String quadro) { return 0; }
	public String prendiValoreCampo(Campo campo) { return null; }
	public String prendiValoreCampo(String codice) { return null; }
	public Vector<Campo> ricavaCampi(String quadro, String a, String b, String modulo, boolean flag) { return null; }
	public int scriviValoreCampo(String codice, String valore) { return 0; }
	public int scriviValoreCampo(String codice, String valore, boolean acceptZero) { return 0; }
}
