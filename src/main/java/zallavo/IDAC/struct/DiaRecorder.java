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

public class DiaRecorder {
	protected Modello modello;
	protected Visual visual;
	public JTextArea logArea;
	public Vector<DiaRecorder.DiaElement> diaStore;
	public DiaRecorder(Modello modello, String logFileName) {
	}
	public DiaRecorder(Modello modello, Visual visual) {
	}
	public Vector<DiaRecorder.DiaElement> getDiaStore() { return null; }
	public DiaRecorder.DiaElement getStoredElement(int index) { return null; }
	public String[] getStoredFields(int index) { return null; }
	public void writeLogLine(String line, boolean flag) {}
	public void markAsInvalid(String quadroModulo) {}
	public void registraDiagnostico(String line, String messageArguments, String[] campi) {}

	public static class DiaElement {
		public String messageArguments;
		public String line;
	}
}
