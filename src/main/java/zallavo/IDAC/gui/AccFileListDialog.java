/*
 * Lets the user pick several saved archive files of the current model, checks each one, and merges
 * the chosen ones into a single multiple archive with a PDF report. A directory scan through
 * File.list calls accept for every file name. accept reads each file's first record into an
 * Archive, caches it in hasArchive and filters it by the code typed in txtCf; updateFileList then
 * fills the left list (vecList) from that cache. The insert and remove actions move Archive
 * objects between vecList and the selected list vecList2. Fine asks for a name, then a background
 * thread runs accoda, which writes the merged file and fills hashDich and cf; stampaRep later
 * reads both to print the report.
 */
package zallavo.IDAC.gui;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.AppConstants;
import zallavo.IDAC.struct.Controller;
import zallavo.IDAC.struct.PdfLib;
import zallavo.IDAC.struct.ProfiloIntermediario;
import zallavo.IDAC.swingset.FilterInputField;
import zallavo.IDAC.swingset.LabelComponent;
import zallavo.IDAC.swingset.SingleRadioButton;
import zallavo.IDAC.swingset.ToggleButtonGroup;

import it.zallavo.entrate.sco.common.v3.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sogei.V9TJU000.utility.HashCodeManagerAltri2;

/**
 * Form used to save the multiple archive dichiarazioni
 */

public class AccFileListDialog extends BasicDialog implements ItemListener, ListSelectionListener, DocumentListener, FilenameFilter, ComponentListener {

  private static final long serialVersionUID = -7597479433169902089L;
  
  /**
   * Every constructor chains into the four-argument one, which always sets this to true. When
   * true, the browse button is added and an empty directory does not close the dialog.
   */
  protected boolean multiDirectory = false;

  /**
   *  variabile  indicante l'esistenza o meno di altri intermediari oltre a
   * quello relativo al cfUtente
   */
  protected boolean multiIntermediario = false;

  /**
   * Sorted keys of hashDich, rebuilt by accoda. stampaRep numbers report rows by their position in
   * this array, so it must not change between the two calls.
   */
  private String[] cf;

  /**
   * Maps each block key to the last-modified date of the file it came from, as formatted by
   * dataCreazione. The key is the 16 characters taken from a B record, with a _n suffix added by
   * cfNew on repeats. It is not cleared in this class, so entries from earlier merges made by the
   * same dialog remain.
   */
  private Hashtable<String,String> hashDich = new Hashtable<String,String>();

  /**
   * Code and type that verifica compares against. The two short constructors set them only after
   * the chained constructor has already started the first scan.
   */
  private String cfUtente;
  private String tipoIntermediarioUtente;

  protected JButton butInserisci;
  protected JButton butRimuovi;
  protected JButton butInserisciSin;
  protected JButton butRimuoviSin;
  protected JScrollPane scroll;
  protected JScrollPane scroll2;
  protected SingleRadioButton radioCf;
  protected FilterInputField txtCf;
  protected JList list;
  protected JList list2;

  /** Campo relativo al percorso di default. */
  protected JLabel fldPath = null;

  protected JTextField fldPath2 = null;

  // Nome definitivo dell'archivio multiplo
  private String nameFileUnico;

  // Tabella contenente i dati dei file .
  protected Hashtable<String,Archive> hasArchive = new Hashtable<String,Archive>();
  protected Vector<Object> vecPaths = new Vector<Object>();
  /**
   * Archives shown as selectable; rebuilt from the hasArchive cache on every rescan.
   */
  protected Vector<Archive> vecList = new Vector<Archive>();
  /**
   * Archives chosen for the merge, in insertion order. The first one supplies the header record of
   * the merged file, and Fine is enabled only when this holds more than one entry.
   */
  protected Vector<Archive> vecList2 = new Vector<Archive>();

  /** Flag per sapere se esiste qualche file con l'estensione prevista. */
  protected boolean filesInDir = false;

  /**
   * File name picked with Sfoglia. updateFileList moves the matching archive straight to vecList2
   * and then resets this to empty.
   */
  protected String selectFile = "";

  /**
   * Model type followed by the year for the selected model; verifica accepts only archives whose
   * model code field equals it.
   */
  private final String codiceFor = App.TIPO_MODELLO[Controller.selectedModello] + App.ANNO;
  /**
   * Suffix that marks archive files of this model: an underscore, codiceFor and the model's
   * extension. accept matches it ignoring case, and cambiaEstensione appends it.
   */
  private final String extArc = "_" + codiceFor + App.FILE_EXTENSION[Controller.selectedModello];
  
  /**
   * Set by the constructor's scan thread when nothing was found, so that the dialog is never
   * shown.
   */
  protected boolean closeMe = false;

  /** Handles window closing events. */
  public class JDChooserWindowListener extends WindowAdapter {
    /**
     * Disposes whichever dialog raised the event and re-enables the enclosing dialog.
     */
    public void windowClosing(WindowEvent e) {
      ((JDialog) e.getSource()).dispose();
      AccFileListDialog.this.setEnabled(true);
    }
  }

  public class MouseAdap extends MouseAdapter {

    /**
     * A double click reuses the single insert or single remove action through actionPerformed. It
     * acts only while txtCf holds a code that passes one of the two Util checks and the clicked
     * list has a selection.
     */
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() > 1) {
        if (Util.controlloCFlegacy(txtCf.getText()) || Util.controlloPI(txtCf.getText())) {
          if (e.getSource() == list && list.getSelectedValue() != null)
            AccFileListDialog.this.actionPerformed(new ActionEvent(AccFileListDialog.this.butInserisciSin, ActionEvent.ACTION_PERFORMED, "InserisciSin"));
          else
            if (e.getSource() == list2 && list2.getSelectedValue() != null)
              AccFileListDialog.this.actionPerformed(new ActionEvent(AccFileListDialog.this.butRimuoviSin, ActionEvent.ACTION_PERFORMED, "RimuoviSin"));
        }
      }
    }
  }

  /**
   * Draws every list entry with the same folder icon and the form font, showing the entry's
   * toString. For an Archive that is its file name without the suffix.
   */
  private static class FileCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
    private static final long serialVersionUID = 3715562399101673825L;

    public FileCellRenderer() {
      setIcon(UIFactory.createFolderOpenIcon(ConstColor.gialloCartella));
      setFont(App.formFont);
    }

    /**
     * Returns this one renderer for every cell, recoloured for the selection state; a null value
     * shows an empty string.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      // Set the text.
      setText((value == null) ? "" : value.toString());
      return this;
    }

  }

  /** Helper class */
  private class Archive {
    /**
     * accept fills the path and name fields and caricaHas fills the codes and checks. Every field
     * starts empty or false, and an unreadable file keeps those starting values.
     */
    public String cfArc = "";
    public String nomeArc = "";
    public String pathArc = "";
    public String uriArc = "";
    public String tipoForArc = "";
    public String codiceForArc = "";
    /**
     * True when verificaBollino found the stored and computed hashes equal.
     */
    public boolean authenticated = false;
    /**
     * True when the two-digit version in the header record matches VER_DATE. accoda authenticates
     * the merged file only if every selected archive has both this flag and authenticated set.
     */
    public boolean okVersion = false;

    public Archive() {}

    public String toString() {
      return nomeArc;
    }
  }

  /**
   * Uses a fixed user code and type. Both are assigned only after the chained constructor has
   * started the scan thread.
   */
  public AccFileListDialog(JFrame owner, String title) {
    this(owner, title, false, false);
    cfUtente = "06363391001";
    tipoIntermediarioUtente = "13";
  }

  public AccFileListDialog(JFrame owner, String title, String cfUtente, String tipoIntermediarioUtente) {
    this(owner, title, false, false);
    this.cfUtente = cfUtente;
    this.tipoIntermediarioUtente = tipoIntermediarioUtente;
  }

  /**
   * Modal dialog. initialize builds the UI and creates txtCf, which the scan reads, so it must run
   * before the thread starts. The thread scans, clears the wait state and then calls setVisible.
   * On a modal dialog that call blocks the thread until the dialog closes.
   */
  public AccFileListDialog(JFrame owner, String title, boolean multiDir, boolean multiInter) {
    super(owner, title, true);
    multiDirectory = true;
    multiIntermediario = multiInter;
    initialize();
    App.getWindow().setWaiting(true);
    new Thread() {
      public void run() {
        filesInDir = updateFileList();
        App.getWindow().setWaiting(false);
        if (!filesInDir && !multiDirectory) {
          MainWin.showMsgDialog("Nessun documento presente in archivio.\nScegliere 'Nuova' dal menu File per crearne uno nuovo.", "Nessun documento trovato");
          closeMe = true;
        }
        setVisible(!closeMe);
      }
    }.start();
  }

  /**
   * Called by File.list for each name in the scanned directory. Names that do not end with extArc,
   * in any case, are rejected. Others get an Archive whose name is the part before the last
   * suffix; for example PROVA plus extArc gives nomeArc PROVA. While txtCf holds no valid code,
   * every file with a matching suffix passes and butInserisci is disabled.
   */
  public boolean accept(File dir, String name) {
    boolean isOk = name.toUpperCase().endsWith(extArc.toUpperCase());
    if (!isOk)
      return false;
    Archive arc = new Archive();
    arc.pathArc = dir.getPath() + File.separator;
    arc.nomeArc = name.substring(0, name.toUpperCase().lastIndexOf(extArc.toUpperCase()));
    arc.uriArc = arc.pathArc + name;
    // The header is read only the first time a path is seen; later scans reuse the cached entry.
    // caricaHas stores the Archive in hasArchive in every case, so verifica and updateFileList can
    // look it up by uriArc.
    if (!hasArchive.containsKey(arc.uriArc))
      arc = caricaHas(arc);
    if (Util.controlloCFlegacy(txtCf.getText()) || Util.controlloPI(txtCf.getText())) {
      // verifica reads the cached entry, not the fresh Archive built above.
      isOk = verifica(arc);
      butInserisci.setEnabled(true);
    }
    else
      butInserisci.setEnabled(false);
    return isOk;
  }

  /**
   * Merges the files in vecList2 into one file named after nameFileUnico plus extArc. The header
   * is the first line of the first selected file. Every other line except A and Z lines is grouped
   * into one block per B record. serial saves each block to its own file under a unique key, and
   * deSerial writes the blocks back in sorted key order. The last Z line read, with the record
   * counts written into it, closes the file. Requires a non-empty vecList2 and at least one Z
   * line.
   */
  private void accoda() throws IOException {
    char[] lineChar = null;
    char[] lineCharA = null;

    boolean authenticated = true;
    boolean okVersion = true;
    boolean toSerial = false;
    String appoStringArchivio="", appoCfArchivio="", appoDataArchivio="";
    String fileName = App.ABSOLUTE_PATH + App.ARC_DIR + nameFileUnico;
    // The merged file counts as authenticated and version-correct only if every selected archive
    // does; once a flag turns false it stays false.
    for (Archive arc : vecList2) {
      if (authenticated)
        authenticated = arc.authenticated;
      if (okVersion)
        okVersion = arc.okVersion;
    }
    // One counter per record letter B, C, D, E, I, L, M, Q, R, S, T, U, X in that order, summed
    // over all selected files. Counter i is written at offset 15 + 9*i of the closing Z line.
    int[] iRec = new int[13];
    String memZ = null;
    FileWriter fw = new FileWriter(cambiaEstensione(fileName));
    BufferedWriter outBw = new BufferedWriter(fw);
    // leggo il 1° file di assicurazioni, scrivo l'intestazione
    FileReader fr = new FileReader(vecList2.elementAt(0).uriArc);
    BufferedReader bf = new BufferedReader(fr);
    String line = bf.readLine();
    lineCharA = line.toCharArray();
    // VER_DATE is right-aligned in 23 characters by Util.formStr and placed at offset 1697 of the
    // header.
    Util.substituteString(lineCharA, Util.formStr(23, App.VER_DATE, 'R'), 1697);
    // metto come prima riga la a 
    outBw.write(new String(lineCharA) + "\r\n");
    fr.close();
    vecList2.trimToSize();
    // analizzo ciascun files di assicurazioni
    for (int i = 0; i < vecList2.size(); i++) {
      // Reset for each file, so a B record at the start of a new file does not flush a block. The
      // previous file's last block was already flushed by its Z line.
      toSerial=false;
      appoStringArchivio="";
      fr = new FileReader(vecList2.elementAt(i).uriArc);//file di assicurazioni i-esimo
	  File f = new File(vecList2.elementAt(i).uriArc);
	  // Every block from this file is dated with the file's last-modified time.
	  String dataBuild = dataCreazione(f.lastModified());
      bf = new BufferedReader(fr);
      /* scorro le righe del file di assicurazioni */	
      line = bf.readLine();
      while (line != null) {
        char c = line.charAt(0);
        // A and Z lines never go into a block. Lines with any other letter are buffered even when
        // no counter matches them.
        if (c != 'A' && c != 'Z') {
          if (c == 'B') {
            iRec[0]++;
            // A new B record closes the block gathered since the previous B. cfNew makes its key
            // unique, hashDich stores its date and serial saves its text.
            if (toSerial) {
          	  appoCfArchivio=cfNew(appoCfArchivio);
            	  hashDich.put(appoCfArchivio, appoDataArchivio);
              serial(appoStringArchivio, appoCfArchivio);
              appoStringArchivio="";
            }
            toSerial=true;
            // Characters 1 to 16 of the B line become the key of the block that starts here.
            appoCfArchivio=line.substring(1, 17); 
            appoDataArchivio=dataBuild;	
          }
          else if (c == 'C')
            iRec[1]++;
          else if (c == 'D')
            iRec[2]++;
          else if (c == 'E')
            iRec[3]++;
          else if (c == 'I')
            iRec[4]++;
          else if (c == 'L') {
            iRec[5]++;
          }
          else if (c == 'M') {
            iRec[6]++;
          }
          else if (c == 'Q') {
            iRec[7]++;
          }
          else if (c == 'R') {
            iRec[8]++;
          }
          else if (c == 'S')
            iRec[9]++;
          else if (c == 'T')
            iRec[10]++;
          else if (c == 'U')
            iRec[11]++;
          else if (c == 'X')
            iRec[12]++;
          // Each kept line is buffered with CRLF, the same ending used for the header and the
          // closing line.
          appoStringArchivio = appoStringArchivio + line + "\r\n";
        }
        // Z closes the current block. The latest Z line seen across all files is kept as the
        // template for the closing record.
        if (c == 'Z') {
          memZ = line;
          appoCfArchivio=cfNew(appoCfArchivio);
          hashDich.put(appoCfArchivio, appoDataArchivio);
          serial(appoStringArchivio, appoCfArchivio);
          appoStringArchivio="";     
        }
        line = bf.readLine();
      }
      fr.close();
    }
    String chiave="";
	// Copies the hashDich keys into cf and sorts them, so blocks are written in key order rather
	// than in file order.
	Set<String> set = hashDich.keySet();
	cf = new String[set.size()]; 
	int contCf=0; 
	for(Iterator<String> i = set.iterator(); i.hasNext();){
		chiave=i.next();
    	cf[contCf]=chiave;
    	contCf++;
	}
	Util.sort(cf);
	// deSerial returns an empty string for a block it cannot read, so such a block contributes
	// nothing to the output.
	for(int i=0;i<cf.length;i++)
		outBw.write(deSerial(cf[i]));
    lineChar = memZ.toCharArray();
    // Each count is written as 9 digits by Util.formNum. For example, counter 2 (D records) lands
    // at offset 33.
    for (int i = 0; i < iRec.length; i++)
      Util.substituteString(lineChar, Util.formNum(9, iRec[i]), 15 + 9 * i);
    // scrivo le grandezze come ultima riga
    outBw.write(new String(lineChar) + "\r\n");
    outBw.close();
    outBw = null;
    bf = null;
    fw.close();
    File dir = new File("arc" + File.separator + "arcSer");
    dir.delete();
    // Authentication is requested only when every source archive passed both checks made in
    // caricaHas.
    if (okVersion && authenticated)
    	autentica(cambiaEstensione(fileName));
	System.out.println("File generato!");
	closeDialog();
}

  /**
   * Event handler for the menu items.
   */
  public void actionPerformed(ActionEvent e) {
    // Fine asks for the output name and stops on cancel. Otherwise it hides the dialog and merges
    // in a background thread. On success the report is printed in a further thread while the
    // confirmation message is shown.
    if (e.getActionCommand().equals("Fine")) {
      ArcListDialog fld = new ArcListDialog(App.getWindow(), "Salva in " + App.ABSOLUTE_PATH + App.ARC_DIR, extArc);
      nameFileUnico = fld.showAndGetFileName();
      // checkDichNameToSave returns null on cancel, or when the name belongs to one of the
      // selected source files.
      nameFileUnico = checkDichNameToSave(nameFileUnico);
      if (nameFileUnico == null)
        return;
      setVisible(false);
      App.getWindow().setWaiting(true);
      new Thread() {
        public void run() {
          try {
            accoda();
            App.getWindow().setWaiting(false);
    		new Thread() {
    		      public void run() {
    		        stampaRep();
    		      }
    		}.start();
            String mex = "L'archivio multiplo è stato salvato correttamente in"
                         + "\n<path>" + cambiaEstensione(App.ABSOLUTE_PATH + App.ARC_DIR + nameFileUnico)
                         + "\nIl documento può essere trasmesso unicamente attraverso il servizio Entratel, utilizzando la funzione \"autentica\" dell'applicazione Entratel" 
                         + (App.VER_EN[Controller.selectedModello] != null ? " versione "+App.VER_EN[Controller.selectedModello]+" o successiva." : ".")
                         + "\n\nDal menu 'File' > 'Archivio multiplo' > 'Stampa report' è possibile stampare il report dell'archivio creato.\n";
            MainWin.showMsgDialog(mex, "File Generato");
          }
          catch (IOException io) {  
            App.getWindow().setWaiting(false);
            MainWin.showMsgDialog("L'archivio unico non può essere creato", "Errore");
            System.out.println("Errore di lettura file");
          }
        }  
      }.start();
    }
    else if (e.getActionCommand().equals("Browse")) {
      // Sfoglia makes the chosen file's directory the scanned path. It stores the chosen name in
      // selectFile, so the rescan moves that archive straight to the selected list. The dialog
      // stays disabled while the scan runs on its own thread.
      FileDialog fd = new FileDialog(App.getWindow(), "Seleziona la dichiarazione", FileDialog.LOAD);
      fd.setDirectory(App.ABSOLUTE_PATH + App.ARC_DIR);
      fd.setFile("*" + extArc);
      fd.setLocation(0, 0);
      fd.setVisible(true);
      selectFile = fd.getFile();
      if (selectFile == null)
        return;
      fldPath.setText(fd.getDirectory());
      setEnabled(false);
      App.getWindow().setWaiting(true);
      new Thread() {
        public void run() {
          filesInDir = updateFileList();
          butCancel.setEnabled(vecList2.size() > 1);
          App.getWindow().setWaiting(false);
          AccFileListDialog.this.setEnabled(true);
        }
      }.start();
    }
    else if (e.getActionCommand().equals("Cancel")) {
      // Annulla, sent by butMainOp, whose action command initialize sets to Cancel.
      closeDialog();
      dispose();
    }
    else if (e.getActionCommand().equals("Inserisci")) {
      // Inserisci tutti moves every listed archive to the selected list. With several
      // intermediaries, the search radio is clicked once more if it is selected and then locked,
      // so the filter cannot change while a selection exists.
      for (Archive arc : vecList)
        vecList2.addElement(arc);
      list2.setListData(vecList2);
      vecList.removeAllElements();
      list.setListData(vecList);
      butInserisci.setEnabled(false);
      butRimuovi.setEnabled(true);
      if (multiIntermediario) {
        if (radioCf.isSelected())
          radioCf.doClick(1);
        radioCf.setEnabled(false);
      }
    }
    else if (e.getActionCommand().equals("InserisciSin")) {
      // Moves only the highlighted archive. valueChanged enables this button only when a row is
      // selected.
      Archive arcAppo = (Archive) list.getSelectedValue();
      vecList2.addElement(arcAppo);
      list2.setListData(vecList2);
      vecList.removeElement(arcAppo);
      list.setListData(vecList);
      butRimuovi.setEnabled(true);
      if (multiIntermediario) {
        if (radioCf.isSelected())
          radioCf.doClick(1);
        radioCf.setEnabled(false);
      }
    }
    else if (e.getActionCommand().equals("Rimuovi")) {
      // Rimuovi tutti returns archives to the left list only if they came from the directory now
      // shown. The others leave the selection and reappear when their directory is scanned again.
      for (Archive arc : vecList2)
        if (arc.pathArc.equals(fldPath.getText()))
          vecList.addElement(arc);
      list.setListData(vecList);
      vecList2.removeAllElements();
      list2.setListData(vecList2);
      butRimuovi.setEnabled(false);
      butInserisci.setEnabled(true);
      if (multiIntermediario)
        radioCf.setEnabled(true);
    }
    else if (e.getActionCommand().equals("RimuoviSin")) {
      // Same directory rule as Rimuovi tutti. The search radio is unlocked only once the selection
      // is empty.
      Archive arcAppo = (Archive) list2.getSelectedValue();
      if (arcAppo.pathArc.equals(fldPath.getText())) {
        vecList.addElement(arcAppo);
        list.setListData(vecList);
      }
      vecList2.removeElement(arcAppo);
      list2.setListData(vecList2);
      butInserisci.setEnabled(true);
      if (vecList2.isEmpty()) {
        butRimuovi.setEnabled(false);
        if (multiIntermediario)
          radioCf.setEnabled(true);
      }
    }
    // Every action ends by enabling Fine only when two or more archives are selected, then lays
    // out both lists again.
    butCancel.setEnabled(vecList2.size() > 1);
    scroll.doLayout();
    scroll2.doLayout();
    scroll.validate();
    scroll2.validate();
    doLayout();
    validate();
    repaint();
  }
  
  /**
   * All the work happens in the HashCodeManagerAltri2 constructor, called with the values 1 and 0.
   * Any Throwable is printed and not passed on, so accoda still goes on to close the dialog.
   */
  private void autentica(String nomeFile) {
	  try {
	    int valueInternet = 1;
	    new HashCodeManagerAltri2(nomeFile, valueInternet, 0 );
	  }
	  catch (Throwable t) {
	    System.out.println("Throwable in autentica!");
	  }
  }
  
  /**
   * Replaces everything from the last extArc onward with extArc, or appends extArc when it is
   * absent. For example, a/b gives a/b plus extArc, and a/b plus extArc comes back unchanged.
   */
  private String cambiaEstensione(String nomeFile) {
      int posizione = nomeFile.lastIndexOf(extArc);
      if (posizione < 0)
        return (new StringBuffer(nomeFile).append(extArc)).toString();
      else
        return (new StringBuffer(nomeFile.substring(0, posizione)).append(extArc)).toString();
  }

  // Effettua i controlli sul file
  private Archive caricaHas(Archive arc) {
    // Fields come from fixed columns of the first line: 22-37 code, 20-21 type, 15-19 model code,
    // 1699-1700 version. Any failure, including a line too short for those columns, is printed.
    // The Archive is then returned with the fields set so far, and finally caches it either way.
    String lineA = "";
    try {
      FileReader fr = new FileReader(arc.uriArc);
      BufferedReader bf = new BufferedReader(fr);
      lineA = bf.readLine();
      bf = null;
      fr.close();
      arc.cfArc = lineA.substring(22, 38).trim();
      arc.tipoForArc = lineA.substring(20, 22).trim();
      arc.codiceForArc = lineA.substring(15, 20).trim();
      arc.authenticated = verificaBollino(arc.uriArc);
      // Both sides are compared as integers: the two header digits and characters 2-3 of VER_DATE.
      arc.okVersion = Integer.parseInt(lineA.substring(1699, 1701))==Integer.parseInt(App.VER_DATE.substring(2, 4));
      return arc;
    }
    catch (IOException e) {
      System.out.println("Eccezione nella lettura del record A dell'archivio: " + arc.uriArc);
      return arc;
    }
    catch (NumberFormatException nfe) {
      System.out.println("Eccezione nella verifica della versione dell'archivio: " + arc.uriArc);
      return arc;
    }
    catch (Exception ex) {
      System.out.println("Eccezione nell' analisi dell'archivio: " + arc.uriArc);
      return arc;
    }
    finally {
      hasArchive.put(arc.uriArc, arc);
    }
  }
  
  /**
   * Makes a key unique within hashDich by adding or raising a _n suffix, recursing until the key
   * is free. For example, a taken 16-character key K becomes K_1; if K_1 is also taken, its suffix
   * is parsed and raised, giving K_2. A free key comes back unchanged.
   */
  private String cfNew(String cf) {
	  int prog = 0; 
	  if (hashDich.containsKey(cf)) {
		  if(cf.length()==16){
			  cf = cf+"_"+1;
		  }
		  else if(cf.length()>16){
			  prog = Integer.parseInt(cf.substring(cf.lastIndexOf("_")+1))+1;
			  cf=cf.substring(0,cf.lastIndexOf("_"))+"_"+prog;
		  }
		  cf = cfNew(cf);
	  }
	  return cf;
  }

  /**
   * Every edit of txtCf, as with insertUpdate and removeUpdate, triggers a rescan through
   * textModified, so the list follows the typed code.
   */
  public void changedUpdate(DocumentEvent e) {
    textModified();
  }

  /**
   * Loops while a file with this name plus extArc exists in the archive folder. A DialogBox result
   * of 1 asks for another name and checks again, and 2 cancels. Any other result allows
   * overwriting, unless that path, ignoring case, is one of the selected sources. A null name is
   * returned as it is.
   */
  protected String checkDichNameToSave(String dichName) {
    if (dichName != null) {
      // controlla se esiste un file con lo stesso nome
      while (new File(App.ABSOLUTE_PATH + App.ARC_DIR + dichName + extArc).exists()) {
        int optionRet = DialogBox.showDialog(App.getWindow(),
          "Un file di dichiarazioni con nome '" + dichName +
          "' esiste già nella cartella:" +
          DialogBox.hilight(App.ABSOLUTE_PATH + App.ARC_DIR) +
          "Si desidera sovrascriverlo?\nScegliere 'No' per salvarlo con un nome diverso.",
          "Salvataggio ",
          3, 2);
        if (optionRet == 1) {
          // L'utente vuole salvare con un nome diverso
          ArcListDialog fld = new ArcListDialog(App.getWindow(), "Salva in " + App.ABSOLUTE_PATH + App.ARC_DIR, extArc);
          dichName = fld.showAndGetFileName();
          System.out.println("Nuovo nome file=" + dichName);
          if (dichName == null) {
            // L'utente ha cliccato su cancel
            return null;
          }
          continue;
        }
        else if (optionRet == 2) {
          // L'utente ha cliccato su cancel
          return null;
        }
        else {
          // L'utente sta sovrascrivendo il file corrente che non puo esser
          // sovrascritto perchè in uso
          for (Archive arcAppo : vecList2)
            if (arcAppo.uriArc.equalsIgnoreCase(App.ABSOLUTE_PATH + App.ARC_DIR + dichName + extArc)) {
              DialogBox.showDialog(App.getWindow(), "Non è possibile sovrascrivere la dichiarazione '" + dichName +
                  "' nella cartella:" + DialogBox.hilight(App.ABSOLUTE_PATH + App.ARC_DIR) + " perchè già in uso.",
                "Salvataggio ",
                0, 1);
              return null;
            }
          // Il file non è in uso, è possibile sovrascriverlo
          return dichName;
        }
      }
    }
    return dichName;
  }

  public void componentHidden(ComponentEvent e) {}

  public void componentMoved(ComponentEvent e) {}

  /**
   * Keeps the dialog at least 580 by 303; for example, a drag to 500 by 400 is reset to 580 by
   * 400.
   */
  public void componentResized(ComponentEvent e) {
    Dimension now = getSize();
    int x = now.width;
    int y = now.height;
    if (x < 580)
      x = 580;
    if (y < 303)
      y = 303;
    setSize(new Dimension(x, y));
    doLayout();
    validate();
    repaint();
  }

  public void componentShown(ComponentEvent e) {

  }

  /**
   * Formats today as two-digit day, two spaces, two-digit month, three spaces and four-digit year,
   * the same layout dataCreazione uses. The report prints it in every page header.
   */
  private String dataCorrente(){
	  Date dateNow = new Date();
	  DateFormat dfGiorno = new SimpleDateFormat ("dd"); 
	  DateFormat dfMese = new SimpleDateFormat ("MM"); 
	  DateFormat dfAnno = new SimpleDateFormat ("yyyy"); 
	  String data=dfGiorno.format(dateNow)+"  "+dfMese.format(dateNow)+"   "+dfAnno.format(dateNow);
	  return data;
  }
  
  /**
   * Same layout as dataCorrente, applied to a file's last-modified time in milliseconds.
   */
  private String dataCreazione(long millis){
	  Date dateBuild = new Date(millis);
	  DateFormat dfGiorno = new SimpleDateFormat ("dd"); 
	  DateFormat dfMese = new SimpleDateFormat ("MM"); 
	  DateFormat dfAnno = new SimpleDateFormat ("yyyy"); 
	  String data=dfGiorno.format(dateBuild)+"  "+dfMese.format(dateBuild)+"   "+dfAnno.format(dateBuild);
	  return data;
  }
  
  /***************************************************************************************************
   * Description: effettua la de-serializzazione
   */
  
	private String deSerial(String cf) {
		String pathSer = App.ABSOLUTE_PATH + App.ARC_DIR+"arcSer"+File.separator;
		Object retObj = null;
		try {
	    	FileInputStream fis = new FileInputStream(pathSer+cf);
	    	ObjectInputStream ois = new ObjectInputStream(fis); 
			retObj = ois.readObject();
	    	fis.close();
		}
		catch (Exception e) {
			System.out.println("Eccezione nella de-serializzazione");
			return "";
		}
		File f = new File(pathSer+cf);
		f.delete();
		return (String)retObj;
	}
  
  /**
   * Builds a dotted version from characters 1, 3 and 5 of VER_DATE, and a date from characters
   * 6-7, 8-9 and 10-13 joined by slashes. VER_DATE must be at least 14 characters long.
   */
  private String getVerData() {
    String ver = App.VER_DATE.substring(1, 2) + "." + App.VER_DATE.substring(3, 4) + "." + App.VER_DATE.substring(5, 6);
    String data = App.VER_DATE.substring(6, 8) + "/" + App.VER_DATE.substring(8, 10) + "/" + App.VER_DATE.substring(10, 14);
    return ver + "     " + data;
  }

  /**
   * The size is set before super.initialize. butMainOp becomes the Annulla button and butCancel
   * becomes the Fine button, which starts disabled. The browse panel is built after the selected
   * panel, so fldPath ends up pointing to the browse panel's label, whose text updateFileList
   * scans.
   */
  protected void initialize() {
    setSize(600, 345);
    super.initialize();
    App.getController().changeCardColors("system");
    panCenter.setLayout(new BorderLayout());
    JPanel panSx = new JPanel();
    JPanel panDx = new JPanel();
    panSx.setLayout(new BorderLayout());
    panDx.setLayout(new BorderLayout());
    butMainOp.setText(" Annulla ");
    butMainOp.setActionCommand("Cancel");
    butMainOp.addActionListener(this);
    butCancel.setText("  Fine  ");
    butCancel.setActionCommand("Fine");
    butCancel.setEnabled(false);
    // Creates txtCf, which accept, verifica and the mouse handler read, so this call must come
    // before any scan.
    JPanel panSearch = initializeSearchPanel();
    panSearch.setPreferredSize(new Dimension(150, 200));
    JPanel panInsRim = initializeInsRimPanel();
    panCenter.add(panInsRim, BorderLayout.CENTER);
    validate();
    list = new JList();
    list.setCellRenderer(new FileCellRenderer());
    list.setFixedCellHeight(18);
    list.addListSelectionListener(this);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addMouseListener(new MouseAdap());
    list2 = new JList();
    list2.setCellRenderer(new FileCellRenderer());
    list2.setFixedCellHeight(18);
    list2.addListSelectionListener(this);
    list2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list2.addMouseListener(new MouseAdap());
    scroll = new JScrollPane(list);
    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 4, 4, 4), scroll.getBorder()));
    scroll.setPreferredSize(new Dimension(220, 207));
    scroll2 = new JScrollPane(list2);
    scroll2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 4, 4, 4), scroll2.getBorder()));
    scroll2.setPreferredSize(new Dimension(220, 207));
    panSx.add(scroll, BorderLayout.CENTER);
    panDx.add(scroll2, BorderLayout.CENTER);
    panSx.add(initializeSelectedPanel(), BorderLayout.NORTH);
    panDx.add(initializeAccodaPanel(), BorderLayout.NORTH);
    panCenter.add(panSx, BorderLayout.WEST);
    panCenter.add(panDx, BorderLayout.EAST);
    panCenter.add(initializeSfogliaPanel2(), BorderLayout.NORTH);
    addComponentListener(this);
  }

  /** Initialize the Accoda panel. */
  private JPanel initializeAccodaPanel() {
    FormLayout fl = new FormLayout();
    JPanel accodaPanel = new JPanel(fl);
    fl.insertLineMarker(accodaPanel);
    LabelComponent lab = new LabelComponent("Lista delle dichiarazioni selezionate", 1);
    accodaPanel.add(lab, "100%");
    fl.insertLineMarker(panCenter);
    fl.insertLineMarker(accodaPanel);
    accodaPanel.setPreferredSize(new Dimension(200, 30));
    return accodaPanel;
  }

  /**
   * Initialize the insert/remove buttons panel
   */
  private JPanel initializeInsRimPanel() {
    // The extra line markers space the buttons vertically: the two insert buttons on top, a larger
    // gap, then the two remove buttons. All four buttons start disabled.
    FormLayout fl = new FormLayout();
    JPanel inserisciPanel = new JPanel(fl);
    // Add margin
    fl.insertLineMarker(inserisciPanel);
    fl.insertLineMarker(inserisciPanel);
    butInserisci = new JButton();
    butInserisci.setFont(new Font("Arial", Font.BOLD, 9));
    butInserisci.setText("Inserisci tutti   >>");
    butInserisci.setActionCommand("Inserisci");
    butInserisci.setEnabled(false);
    butInserisci.addActionListener(this);
    inserisciPanel.add(butInserisci, "100%");
    fl.insertLineMarker(inserisciPanel);
    fl.insertLineMarker(inserisciPanel);
    butInserisciSin = new JButton();
    butInserisciSin.setFont(new Font("Arial", Font.BOLD, 9));
    butInserisciSin.setText("Inserisci          >");
    butInserisciSin.setActionCommand("InserisciSin");
    butInserisciSin.setEnabled(false);
    butInserisciSin.addActionListener(this);
    inserisciPanel.add(butInserisciSin, "100%");
    fl.insertLineMarker(inserisciPanel);
    fl.insertLineMarker(inserisciPanel);
    fl.insertLineMarker(inserisciPanel);
    fl.insertLineMarker(inserisciPanel);
    fl.insertLineMarker(inserisciPanel);
    fl.insertLineMarker(inserisciPanel);
    fl.insertLineMarker(inserisciPanel);
    butRimuovi = new JButton();
    butRimuovi.setFont(new Font("Arial", Font.BOLD, 9));
    butRimuovi.setText("<<     Rimuovi tutti");
    butRimuovi.setActionCommand("Rimuovi");
    butRimuovi.addActionListener(this);
    butRimuovi.setEnabled(false);
    inserisciPanel.add(butRimuovi, "100%");
    fl.insertLineMarker(inserisciPanel);
    fl.insertLineMarker(inserisciPanel);
    butRimuoviSin = new JButton();
    butRimuoviSin.setFont(new Font("Arial", Font.BOLD, 9));
    butRimuoviSin.setText("<            Rimuovi");
    butRimuoviSin.setActionCommand("RimuoviSin");
    butRimuoviSin.addActionListener(this);
    butRimuoviSin.setEnabled(false);
    inserisciPanel.add(butRimuoviSin, "100%");
    inserisciPanel.setPreferredSize(new Dimension(200, 30));
    return inserisciPanel;
  }

  /**
   * Initialize the search panel
   */
  private JPanel initializeSearchPanel() {
    FormLayout fl = new FormLayout();
    JPanel searchPanel = new JPanel(new BorderLayout());
    JPanel form = new JPanel(fl);
    int ins = 10;
    LabelComponent lab = new LabelComponent("Visualizzazione dichiarazioni:", 3);
    form.add(lab, "100%");
    fl.insertLineMarker(form);
    // add the fields for the search by codice fiscale
    ToggleButtonGroup TB = new ToggleButtonGroup();
    if (multiIntermediario) {
      // The radio exists only with several intermediaries. With one, radioCf stays null, and every
      // use of it in actionPerformed is guarded by multiIntermediario.
      radioCf = new SingleRadioButton("0", "Ricerca per Intermediario:", "1");
      radioCf.setBackground(ConstColor.formFace);
      radioCf.setBounds(ins * 2, 70, radioCf.getPreferredSize().width, 18);
      radioCf.setButtonGroup(TB);
      form.add(radioCf, "100%");
      radioCf.addItemListener(this);
    }
    fl.insertLineMarker(form);
    txtCf = new FilterInputField("0", "Codice Fiscale ", "A", 'U', 16);
    // Prefilled with the code from the stored intermediary profile, so the first scan can already
    // filter by it.
    txtCf.setText(((ProfiloIntermediario) App.getWindow().persistentData.elementAt(AppConstants.PERS_INTERMEDIARIO)).cf);
    form.add(txtCf, "90%");
    fl.insertLineMarker(form);
    txtCf.setEnabled(false);
    setSearchFieldsEnabled(false);
    txtCf.getDocument().addDocumentListener(this);
    searchPanel.add(form, BorderLayout.CENTER);
    return searchPanel;
  }

  /** Initialize the Selected panel. */
  private JPanel initializeSelectedPanel() {
    FormLayout fl = new FormLayout();
    JPanel sfogliaPanel = new JPanel(fl);
    fl.insertLineMarker(sfogliaPanel);
    LabelComponent lab = new LabelComponent("Lista delle dichiarazioni selezionabili", 1);
    sfogliaPanel.add(lab, "100%");
    fl.insertLineMarker(panCenter);
    // This label is replaced by the one initializeSfogliaPanel2 creates later in initialize.
    fldPath = new JLabel();
    fldPath.setPreferredSize(new Dimension(0, 18));
    fldPath.setBorder(UIFactory.createLightGrayBorder(false));
    fldPath.setFont(new Font("Arial", Font.BOLD, 9));
    fldPath.setText(App.ABSOLUTE_PATH + App.ARC_DIR);
    fl.insertLineMarker(sfogliaPanel);
    sfogliaPanel.setPreferredSize(new Dimension(200, 30));
    return sfogliaPanel;
  }

  /**
   * Initialize the browse panel with the current path.
   */
  private JPanel initializeSfogliaPanel2() {
    FormLayout fl = new FormLayout();
    JPanel sfogliaPanel = new JPanel(fl);
    // The browse button and the path label share the row 15 to 85; without the button, the label
    // takes the whole row.
    if (multiDirectory) {
      JButton butSfoglia = new JButton("Sfoglia");
      butSfoglia.setFont(new Font("Arial", Font.BOLD, 9));
      butSfoglia.setActionCommand("Browse");
      butSfoglia.addActionListener(this);
      sfogliaPanel.add(butSfoglia, "15%");
    }
    fldPath = new JLabel();
    fldPath.setPreferredSize(new Dimension(0, 18));
    fldPath.setBorder(UIFactory.createLightGrayBorder(false));
    fldPath.setFont(new Font("Arial", Font.BOLD, 9));
    fldPath.setText(App.ABSOLUTE_PATH + App.ARC_DIR);
    sfogliaPanel.add(fldPath, multiDirectory ? "85%" : "100%");
    fl.insertLineMarker(sfogliaPanel);
    sfogliaPanel.setPreferredSize(new Dimension(200, 25));
    return sfogliaPanel;
  }

  public void insertUpdate(DocumentEvent e) {
    textModified();
  }

  public void itemStateChanged(ItemEvent e) {
    // Selecting the search radio enables and focuses the code field. Deselecting it greys the
    // field out, but its text and the current filter stay.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (list != null)
        list.removeAll();
      txtCf.setEnabled(true);
      setSearchFieldsEnabled(true);
      txtCf.getText();
      txtCf.requestFocus();
      if (list != null) {
        validate();
        list.repaint();
      }
    }
    else {
      txtCf.setEnabled(false);
      setSearchFieldsEnabled(false);
    }
  }

  public void removeUpdate(DocumentEvent e) {
    textModified();
  }

  /***************************************************************************************************
   * Description: effettua la serializzazione
   */
  private void serial(String appoStringArchivio,String appoCfArchivio) throws IOException {
	  // The folder created here must be the same folder as pathSer. An IOException is logged and
	  // passed on, so the merge stops instead of leaving the dichiarazione out.
	  File dir = new File(App.ABSOLUTE_PATH+"arc"+File.separator+"arcSer");
	  if (!dir.exists() || !dir.isDirectory()) {
		  dir.mkdirs();
	  }
	  String pathSer = App.ABSOLUTE_PATH + App.ARC_DIR+"arcSer"+File.separator;
	  ObjectOutputStream oos=null;
	  try {
	    	// Writes one file per key holding the serialized block text. A file with the same key
	    	// would be overwritten, and cfNew prevents such repeats among the keys in hashDich.
	    	oos = new ObjectOutputStream (new FileOutputStream(pathSer+appoCfArchivio));
	    	oos.writeObject(appoStringArchivio);
	    	oos.close();
	  	} 
	  	catch (IOException io) {
	  		System.out.println("Eccezione nella serializzazione");	
	  		throw io;
	  	}
  }


/**
 * Only the colours change here; callers set txtCf's enabled state separately.
 */
private final void setSearchFieldsEnabled(boolean flag) {
    if (flag) {
      txtCf.setBackground(Color.white);
      txtCf.setForeground(Color.black);
    }
    else {
      txtCf.setForeground(ConstColor.formTitle);
      txtCf.setBackground(ConstColor.formFace);
    }
  }

  /**
   * The desktop flag is set at once in both cases, but clearing the cursor and glass pane happens
   * on a separate thread.
   */
  public void setWaiting(boolean flag) {
    if (flag) {
      App.getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      ((JPanel) getGlassPane()).setVisible(true);
    }
    else {
      new Thread() {
        public void run() {
          App.getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          ((JPanel) getGlassPane()).setVisible(false);
        }
      }.start();
    }
    App.getWindow().desktop.setWaiting(flag);
  }

  /**
   * Prints one row per key of cf: its number, the key and its date from hashDich. Each page holds
   * 40 rows in two columns of 20. With 95 keys, 55 remain after page one; 55/40 adds one page and
   * the remainder 15 adds another, so there are 3 pages. One template copy is added per page.
   */
  private void stampaRep() {
	  int max1 = 40;
	  int max2 = 40;
	  int page = 1;
	  int x1 = 49;
	  int y1 = 674;
	  int x2 = 313;
	  double passoRiga = 28.35;
	  // Stays zero, so every page starts its rows at y1.
	  double offsetY = 0;
	  if (hashDich.size() - max1 > 0) {
		  page = page + (hashDich.size() - max1) / max2;
		  if ((hashDich.size() - max1) % max2 != 0)
			  page = page + 1;
	  }
	  Vector<String> listaTemplate = new Vector<String>();
	  listaTemplate.add(App.QUADRI_DIR[Controller.selectedModello] + "Report.pdf");
	  for (int i = 1; i < page; i++)
		  listaTemplate.add(App.QUADRI_DIR[Controller.selectedModello] + "Report.pdf");
	  File dir = new File(App.ABSOLUTE_PATH + "Stampe" + File.separator + "Report");
	  if (!dir.exists() || !dir.isDirectory()) {
		  dir.mkdirs();
	  }
	  String outfile = nameFileUnico.replace(' ', '_') + ".pdf";
	  PdfLib printManager = null;
	  try {
		  printManager = new PdfLib(listaTemplate, App.ABSOLUTE_PATH + "Stampe" + File.separator + "Report" + File.separator + outfile);
	  }
	  catch (Exception e) {
		  System.out.println(e.getMessage());
		  MainWin.showMsgDialog(e.getMessage(), "Errore di Stampa");
		  return;
	  }
	  int cDich = 1;
	  int lastInPage = 0;
	  for (int i = 1; i <= page; i++) {
		  int x;
		  double y;
		  if (i == 1) {
			  x = x1;
			  y = y1;
			  // The first page holds min(size, 40) rows. Later pages take the next 40 numbers and
			  // leave out those beyond the key count.
			  if (hashDich.size() < max1)
				  lastInPage = hashDich.size();
			  else
				  lastInPage = max1;
		  }
		  else {
			  x = x1;
			  y = y1 + offsetY;
			  cDich = lastInPage + 1;
			  lastInPage = cDich - 1 + max2;
		  }
		  for (int cont = cDich; cont <= lastInPage; cont++) {
			  if (cont <= hashDich.size()) {
				  // a metà pagina si passa alla seconda colonna
				  if (cont == cDich + (i == 1 ? max1 / 2 : max2 / 2)) {
					  // For example, on page 2 with cDich 41 the column switch happens at row 61,
					  // starting again from the top y.
					  x = x2;
					  y = (i == 1 ? y1 : y1 + offsetY);
				  }
				  // Each row moves down 28.35 units, so the first row sits at y1 - 28.35.
				  y = y - passoRiga;
				  printManager.printText(i, x, (float) y, cont + "", 9);
				  printManager.printText(i, x + 32, (float) y, cf[cont-1], 9);
				  printManager.printText(i, x + 162, (float) y, hashDich.get(cf[cont-1]), 9);
			  }
		  }
		  // Every page gets the same header and footer: file name, today's date, version, and "i
		  // di page".
		  printManager.printText(i, 50f, 750f, nameFileUnico + extArc, 9);
		  printManager.printText(i, 297f, 750f, dataCorrente(), 9);
		  printManager.printText(i, 260f, 727f, getVerData(), 8);
		  printManager.printText(i, 284f, 34f, i + " di " + page, 8);
	  }
	  try {
		  printManager.close();
		  System.out.println("Stampe" + File.separator + "Report" + File.separator + outfile);
		  System.out.println("....Fine Stampa");
		  // The main window is handed the generated PDF path to open.
		  App.getWindow().executeCommand("Stampe" + File.separator + "Report" + File.separator + outfile);
	  }
	  catch (Exception e) {
		  System.out.println(e.getMessage());
		  // A write failure gets its own hint about the previous report still being open; any
		  // other error shows its message.
		  if (e.getMessage().length() > 20 && e.getMessage().equals("Unable to write PDF file."))
			  MainWin.showMsgDialog("Stampa non possibile per errore in scrittura! \n(Controllare che la stampa precedente non sia ancora aperta)", "Errore di Stampa");
		  else
			  MainWin.showMsgDialog(e.getMessage(), "Errore di Stampa");
		  return;
	  }
  }

  /**
   * The list is emptied explicitly when the rescan finds nothing.
   */
  protected void textModified() {
    if (!updateFileList())
      list.setListData(new String[] {});
    validate();
    list.invalidate();
    list.repaint();
  }

  /**
   * Rescans the directory shown in fldPath; the filtering happens in accept. If the directory
   * cannot be listed, filesInDir is false and the list empty. A file picked with Sfoglia is moved
   * straight to the selected list. selectFile is cleared at the end so the next rescan does not
   * select it again.
   */
  public boolean updateFileList() {
    // The label's text is the directory scanned; accept filters and caches the files during this
    // list call.
    File f = new File(fldPath.getText());
    String[] arrList = f.list(this);
    Util.sort(arrList);
    filesInDir = arrList != null && arrList.length > 0;
    vecList.removeAllElements();
    if (filesInDir) {
      for (int i = 0; i < arrList.length; i++) {
        // Each accepted name has a hasArchive entry, because accept cached it during the list
        // call.
        Archive arc = hasArchive.get(f.getAbsolutePath() + File.separator + arrList[i]);
        vecList.addElement(arc);
      }
      for (Archive arcAppo : vecList)
        if (arcAppo.uriArc.equals(fldPath.getText() + selectFile)) {
          vecList2.addElement(arcAppo);
          list2.setListData(vecList2);
          vecList.removeElement(arcAppo);
          list.setListData(vecList);
          butRimuovi.setEnabled(true);
          // il file scelto è unico e la lista è stata modificata
          break;
        }
    }
    else {
      butInserisci.setEnabled(false);
    }
    list.setListData(vecList);
    scroll.doLayout();
    scroll.validate();
    scroll2.doLayout();
    scroll2.validate();
    doLayout();
    validate();
    repaint();
    selectFile = "";
    return filesInDir;
  }

  public void valueChanged(ListSelectionEvent e) {
    // In the left list, a selection enables single insert only while txtCf passes a code check,
    // and makes that button the default. In the right list, a selection always enables single
    // remove.
    if (e.getSource() == list) {
      if (list.getSelectedValue() == null) {
        butInserisciSin.setEnabled(false);
        list.clearSelection();
      }
      else if (Util.controlloCFlegacy(txtCf.getText()) || Util.controlloPI(txtCf.getText())) {
        butInserisciSin.setEnabled(true);
        getRootPane().setDefaultButton(butInserisciSin);
      }
    }
    else if (e.getSource() == list2) {
      if (list2.getSelectedValue() == null) {
        butRimuoviSin.setEnabled(false);
        list2.clearSelection();
      }
      else {
        butRimuoviSin.setEnabled(true);
        getRootPane().setDefaultButton(butRimuoviSin);
      }
    }
  }

  // Verifica ammissibilità del file
  private boolean verifica(Archive arc) {
	  // Rules, checked in order: the model code must equal codiceFor. When the trimmed typed code
	  // equals cfUtente, the type must equal tipoIntermediarioUtente. The header code must equal
	  // the typed text exactly. The archive must not already be selected.
	  Archive arcSalvato = hasArchive.get(arc.uriArc);
	  boolean isOk = arcSalvato.codiceForArc.equals(codiceFor);
	  if (!isOk)
		  return isOk;
	  if (txtCf.getText().trim().equals(cfUtente) && !arcSalvato.tipoForArc.equals(tipoIntermediarioUtente))
		  return false;
	  isOk = arcSalvato.cfArc != null && arcSalvato.cfArc.equals(txtCf.getText());
	  if (!isOk)
		  return isOk;
	  isOk = !vecList2.contains(arcSalvato);
	  return isOk;
  }
  
  private boolean verificaBollino(String fileDaAutenticare) {
    // Starts true and becomes false when the hash read from the file differs from the computed
    // one, when getHashFlag is false, or when anything throws.
    boolean bollino = true;

    String hashFileIn = "";
    String hashFileInCalcolato = "";

    try {
      HashCodeManagerAltri2 hash = new HashCodeManagerAltri2(fileDaAutenticare);
      hashFileIn = hash.readHash();
      hashFileInCalcolato = hash.computeHash();
      hash.finalize();
      if (!hashFileInCalcolato.equals(hashFileIn) || !hash.getHashFlag()) {
        bollino = false;
      }
    }
    catch (Throwable e) {
      e.printStackTrace();
      bollino = false;
    }
    return bollino;
  }


}
