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

public class Modello {
	public String TIPO_MODELLO;
	public String ANNO;
	public String BS(int index) { return null; }
	public void controllaFissaBAssistenza() {}
	public void controlliFormaliAssistenza(String quadro) {}
	public Controlli getControlli() throws IOException { return null; }
	public Controlli getRecordBcontrolli() throws IOException { return null; }
	public Dichiarazione getDichiarazione() { return null; }
	public void setDichiarazione(Dichiarazione d) {}
	public String getModName() { return null; }
	public RecordParser getRecordB() { return null; }
	public void setRecordB(RecordParser recordB) {}
	public void liquidaAssistenza(String quadro, String modulo) throws DiaException {}
	public void preliquida(String quadro, String modulo) {}
	public void preliquidaFissaB() {}
	public void setDiagnostici(Trace t) {}
}
