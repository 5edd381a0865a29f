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

public class Quadro implements DataObject {
	public State state;
	public StateChangeListener riepilogo;
	public Folder folderQuadri;
	public Quadro(String value, boolean isRiepilogativo, Folder folderQuadri, boolean voidAllowed, byte allowDelete) {
	}
	public Quadro(String value, Folder folderQuadri, boolean voidAllowed, byte allowDelete) {
	}
	public void addPropertyChangeListener(PropertyChangeListener l) {}
	public void addStateChangeListener(StateChangeListener l) {}
	public Vector<StateChangeListener> getStateChangeListenerList() { return null; }
	public void setStateChangeListenerList(Vector<StateChangeListener> list) {}
	public Vector<Quadro> getChildren() { return null; }
	public StateChangeListener getRiepilogo() { return null; }
	public String getValue() { return null; }
	public void setStateMessage(String msg) {}
	public void validate(boolean valid) {}
	public int evaluateIndex() { return 0; }
	public Folder getFolderQuadri() { return null; }
	public void fill(boolean makeEmpty) {}
	public State getState() { return null; }
	public void setState(State currentState) {}
	public boolean isVoidAllowed() { return false; }
	public void setAllowDelete(byte allowDelete) {}
	public byte getAllowDelete() { return 0; }
	public void discard(boolean restoreFromOthers) {}
	public void remove() {}
}
