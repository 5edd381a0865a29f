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

public class Util {
	public static String accapo(int maxCaratteriPerRiga, String valore) { return null; }
	public static int aggRc(int rc, int newRc) { return 0; }
	public static String aggiungiMigliaia(String valore) { return null; }
	public static String arrotondaDecimali(double valore, int decimali) { return null; }
	public static String arrotondaDecimali(String valore, int decimali) { return null; }
	public static boolean controlloCFlegacy(String cf) { return false; }
	public static boolean controlloCN(String cf) { return false; }
	public static boolean controlloPI(String pi) { return false; }
	public static void substituteString(char[] target, String value, int offset) {}
	public static String convertiAccentate(String valore) { return null; }
	public static String formNum(int len, String valore) { return null; }
	public static String formNum(int len, int valore) { return null; }
	public static String formStr(int len, String valore, char allineamento) { return null; }
	public static int[] generaValoriDaRange(String range) { return null; }
	public static long getDataCorrenteRovesciataNumerica() { return 0; }
	public static String[] getVincoli(String vincolo) { return null; }
	public static boolean isNumericoAssoluto(String valore) { return false; }
	public static boolean numerico(String valore) { return false; }
	public static void sort(String[] array) {}
	public static double valoreDouble(String valore) { return 0; }
}
