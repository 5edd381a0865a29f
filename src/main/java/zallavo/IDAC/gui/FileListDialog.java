/*
 * Shows a dialog that lists `.diz` document files, lets the user pick one to open or type a name
 * to save under, and returns the chosen name. The dialog is its own filename filter: `setCogNom`
 * stores three-letter surname and name codes in `cog` and `nom`, and `accept` compares them with
 * the start of each file name. `updateFileList` scans every folder in `App.DICH_DIR` with that
 * filter and shows one folder's entries. Callers build the dialog and then call
 * `showAndGetFileName`, which returns the `fileName` that `actionPerformed` set.
 */
package zallavo.IDAC.gui;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.Controller;
import zallavo.IDAC.swingset.CheckPanel;
import zallavo.IDAC.swingset.FilterInputField;
import zallavo.IDAC.swingset.LabelComponent;
import zallavo.IDAC.swingset.SingleRadioButton;

import it.zallavo.entrate.sco.common.v3.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Also acts as listener for its own combo box, radio buttons, list and text fields, so each user
 * action re-runs the filter or updates the main button.
 */
public class FileListDialog extends BasicDialog implements ItemListener, ListSelectionListener, DocumentListener, FilenameFilter {
   private static final long serialVersionUID = -8317992106155226206L;
   protected LabelComponent labc;
   protected SingleRadioButton radAll;
   protected SingleRadioButton radName;
   protected CheckPanel checkName;
   protected FilterInputField txtCogn;
   protected FilterInputField txtNome;
   /**
    * Non-null only in the save dialog; `textModified` and `valueChanged` use that to tell save
    * mode from open mode.
    */
   protected FilterInputField campo = null;
   protected JList list;
   /**
    * Last list entry selected, with the `.diz` extension already removed by `updateFileList`.
    */
   protected String valLista;
   /**
    * The result returned by `showAndGetFileName`; it stays null on Cancel or when the dialog is
    * never shown.
    */
   protected String fileName;
   /**
    * Set when there is nothing to open, so `showAndGetFileName` returns without showing the
    * dialog.
    */
   protected boolean closeMe;
   /**
    * Created only when `App.DICH_DIR` has more than one folder; every read of it is guarded by
    * that same length test.
    */
   private JComboBox comboMod;
   /**
    * One array of names per folder, in the same order as `App.DICH_DIR` and the combo entries.
    */
   private String[][] modDicList;
   /**
    * Three-letter surname code. An empty string means no filter at all, and `"?"` means this half
    * matches anything.
    */
   protected String cog;
   protected String nom;
   public static final int OPEN_DIALOG = 0;
   public static final int SAVE_DIALOG = 1;
   public static final int PF_DIALOG = 2;
   public static final int PNF_DIALOG = 3;
   /**
    * Only two titles exist; any type other than `SAVE_DIALOG` gets the `"Apri"` title, and
    * `updateFileList` detects save mode by comparing the title with the second entry.
    */
   public static final String[] dlgType = new String[]{"Apri", "Salva con nome"};

   /**
    * Builds the dialog and fills the list at once. For any type but save, an empty archive shows a
    * message and sets `closeMe`, so `showAndGetFileName` then returns null.
    */
   public FileListDialog(JFrame owner, int dialogType) {
      this(owner, dialogType, true);
      boolean filesInDir = this.updateFileList();
      if (!filesInDir && dialogType != SAVE_DIALOG) {
         MainWin.showMsgDialog("Nessun " + App.TIPO_DOCUMENTO[0] + " presente in archivio.\nScegliere 'Nuova' dal menu File per crearne uno nuovo.", "Nessun documento trovato");
         this.closeMe = true;
      }

   }

   public FileListDialog(JFrame owner, int dialogType, boolean modal) {
      // The title is chosen before `initialize` runs, because `updateFileList` later reads it to
      // recognise the save dialog.
      super(owner, dialogType == SAVE_DIALOG ? dlgType[dialogType] : dlgType[0], modal);
      this.fileName = null;
      this.closeMe = false;
      this.cog = "";
      this.nom = "";
      this.initialize(dialogType);
   }

   /**
    * File names carry the surname code in characters 0–2 and the name code in 3–5. For example,
    * `RSSMRA01.diz` with `cog` `"RSS"` and `nom` `"MRA"` compares `"RSSMRA"` without regard to
    * case. With `cog` `"?"` only characters 3–5 are compared, and with `nom` `"?"` only characters
    * 0–2.
    */
   public boolean accept(File dir, String name) {
      boolean isOk = name.endsWith(".diz");
      if (!isOk) {
         return false;
      } else if (this.cog.length() == 0 && this.nom.length() == 0) {
         return isOk;
      } else {
         String cog_nom = "";
         int from = 0;
         int to = 6;
         if (this.cog.length() > 0 && !this.cog.equals("?")) {
            cog_nom = this.cog;
         } else {
            from = 3;
         }

         if (this.nom.length() > 0 && !this.nom.equals("?")) {
            cog_nom = cog_nom + this.nom;
         } else {
            to = 3;
         }

         // Both halves are wildcards (`"?"`), which happens when neither code could be built; then
         // no file matches.
         if (cog_nom.length() == 0) {
            return false;
         } else if (name.length() < to) {
            return false;
         } else {
            isOk = cog_nom.equalsIgnoreCase(name.substring(from, to));
            return isOk;
         }
      }
   }

   /**
    * Open builds the full path from the base path, the folder of the selected model and the list
    * entry. Save keeps only what was typed, cut at the first `".diz"`. Either way the dialog then
    * closes.
    */
   public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand().equals("Cancel")) {
         this.fileName = null;
      } else if (e.getActionCommand().equals("Apri")) {
         this.fileName = App.ABSOLUTE_PATH + App.DIR_FILE + this.getFileLista(this.valLista);
      } else if (e.getActionCommand().equals("Salva")) {
         this.fileName = this.campo.getText();
         if (this.fileName.endsWith(".diz")) {
            this.fileName = this.fileName.substring(0, this.fileName.indexOf(".diz"));
         }
      }

      this.closeDialog();
   }

   /**
    * Once the dialog is displayable, moves focus to the first component inside the content pane's
    * first component.
    */
   public void addNotify() {
      super.addNotify();
      ((Container)this.getContentPane().getComponent(0)).getComponent(0).requestFocus();
   }

   // Builds the three-letter surname and name codes as used in the codice fiscale.
   private String[] buildCFCogNom(String cognome, String nome) {
      // The arrays are sized from the original strings. `deaccentaVocale` replaces characters one
      // for one, so the lengths still fit after it runs.
      String cf_cognome = "";
      String cf_nome = "";
      String vocali = "AEIOU";
      char[] primeVocaliCogn = new char[cognome.length()];
      char[] primeConsonantiCogn = new char[cognome.length()];
      char[] primeVocaliNome = new char[nome.length()];
      char[] primeConsonantiNome = new char[nome.length()];
      int ctrVoc = 0;
      int ctrCon = 0;
      cognome = this.deaccentaVocale(cognome);
      ctrVoc = 0;
      ctrCon = 0;
      char[] cognomechar = new char[cognome.length()];
      cognome.getChars(0, cognome.length(), cognomechar, 0);

      int i;
      for(i = 0; i < cognome.length(); ++i) {
         // Only characters `'A'` to `'Z'` count; spaces, apostrophes and other characters are
         // skipped.
         if (cognomechar[i] >= 'A' && cognomechar[i] <= 'Z') {
            if (vocali.indexOf(cognome.charAt(i)) != -1) {
               ++ctrVoc;
               primeVocaliCogn[ctrVoc - 1] = cognome.charAt(i);
            } else {
               ++ctrCon;
               primeConsonantiCogn[ctrCon - 1] = cognome.charAt(i);
            }
         }
      }

      // Surname rule: the first three consonants, else consonants followed by vowels, padded with
      // `X`. `"ROSSI"` gives `RSS` and `"RE"` gives `REX`. Combinations not listed, such as two
      // consonants and no vowel, give `""`.
      if (ctrCon >= 3) {
         cf_cognome = String.valueOf(primeConsonantiCogn[0]) + String.valueOf(primeConsonantiCogn[1]) + String.valueOf(primeConsonantiCogn[2]);
      } else if (ctrCon == 2 && ctrVoc >= 1) {
         cf_cognome = String.valueOf(primeConsonantiCogn[0]) + String.valueOf(primeConsonantiCogn[1]) + String.valueOf(primeVocaliCogn[0]);
      } else if (ctrCon == 1 && ctrVoc >= 2) {
         cf_cognome = String.valueOf(primeConsonantiCogn[0]) + String.valueOf(primeVocaliCogn[0]) + String.valueOf(primeVocaliCogn[1]);
      } else if (ctrCon == 1 && ctrVoc == 1) {
         cf_cognome = String.valueOf(primeConsonantiCogn[0]) + String.valueOf(primeVocaliCogn[0]) + "X";
      } else if (ctrCon == 0 && ctrVoc > 2) {
         cf_cognome = String.valueOf(primeVocaliCogn[0]) + String.valueOf(primeVocaliCogn[1]) + String.valueOf(primeVocaliCogn[2]);
      } else if (ctrCon == 0 && ctrVoc == 2) {
         cf_cognome = String.valueOf(primeVocaliCogn[0]) + String.valueOf(primeVocaliCogn[1]) + "X";
      } else {
         cf_cognome = "";
      }

      nome = this.deaccentaVocale(nome);
      ctrVoc = 0;
      ctrCon = 0;
      char[] nomechar = new char[nome.length()];
      nome.getChars(0, nome.length(), nomechar, 0);

      for(i = 0; i < nome.length(); ++i) {
         if (nomechar[i] >= 'A' && nomechar[i] <= 'Z') {
            if (vocali.indexOf(nome.charAt(i)) != -1) {
               ++ctrVoc;
               primeVocaliNome[ctrVoc - 1] = nome.charAt(i);
            } else {
               ++ctrCon;
               primeConsonantiNome[ctrCon - 1] = nome.charAt(i);
            }
         }
      }

      // Name rule: with four or more consonants, take the 1st, 3rd and 4th, so `"GIANFRANCO"`
      // (G,N,F,R,N,C) gives `GFR`. `"MARIO"` has two consonants and gives `MRA`.
      if (ctrCon >= 4) {
         cf_nome = String.valueOf(primeConsonantiNome[0]) + String.valueOf(primeConsonantiNome[2]) + String.valueOf(primeConsonantiNome[3]);
      } else if (ctrCon == 3) {
         cf_nome = String.valueOf(primeConsonantiNome[0]) + String.valueOf(primeConsonantiNome[1]) + String.valueOf(primeConsonantiNome[2]);
      } else if (ctrCon == 2 && ctrVoc >= 1) {
         cf_nome = String.valueOf(primeConsonantiNome[0]) + String.valueOf(primeConsonantiNome[1]) + String.valueOf(primeVocaliNome[0]);
      } else if (ctrCon == 1 && ctrVoc >= 2) {
         cf_nome = String.valueOf(primeConsonantiNome[0]) + String.valueOf(primeVocaliNome[0]) + String.valueOf(primeVocaliNome[1]);
      } else if (ctrCon == 1 && ctrVoc == 1) {
         cf_nome = String.valueOf(primeConsonantiNome[0]) + String.valueOf(primeVocaliNome[0]) + "X";
      } else if (ctrCon == 0 && ctrVoc == 2) {
         cf_nome = String.valueOf(primeVocaliNome[0]) + String.valueOf(primeVocaliNome[1]) + "X";
      } else if (ctrCon == 0 && ctrVoc > 2) {
         cf_nome = String.valueOf(primeVocaliNome[0]) + String.valueOf(primeVocaliNome[1]) + String.valueOf(primeVocaliNome[2]);
      } else {
         cf_nome = "";
      }

      // An empty code here later becomes `"?"` in `setCogNom`.
      return new String[]{cf_cognome, cf_nome};
   }

   /**
    * All three document callbacks lead to `textModified`, so every edit re-checks the state.
    */
   public void changedUpdate(DocumentEvent e) {
      this.textModified();
   }

   /**
    * Both codes empty turns the filter off in `accept`.
    */
   private void clearCogNom() {
      this.cog = "";
      this.nom = "";
   }

   /**
    * Creates `labc`, which the save branch of `initialize` relabels, so this must run first. With
    * several folders, a model combo sits at the East and the label moves to the South.
    */
   protected JPanel createTopPanel() {
      JPanel panTop = new JPanel(new BorderLayout());
      panTop.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4));
      this.labc = new LabelComponent("Selezionare il file del documento da aprire:", 2);
      if (App.DICH_DIR.length > 1) {
         JPanel panMod = new JPanel();
         String msgLab = "Tipo documento:";
         LabelComponent labMod = new LabelComponent(msgLab, 2);
         labMod.setFont(this.labc.getFont());
         FontMetrics fm = this.getFontMetrics(labMod.getFont());
         labMod.setSize(fm.stringWidth(msgLab) + 2, 24);
         panMod.add(labMod);
         this.comboMod = new JComboBox(App.TIPO_MODELLO);
         // The listener is added after this selection, so building the combo does not trigger
         // `itemStateChanged`.
         this.comboMod.setSelectedIndex(0);
         this.comboMod.addItemListener(this);
         panMod.add(this.comboMod);
         panTop.add(panMod, "East");
         panTop.add(this.labc, "South");
      } else {
         panTop.add(this.labc);
      }

      return panTop;
   }

   /**
    * Maps upper-case accented vowels to plain letters, one character for one, so `buildCFCogNom`
    * counts them as vowels. Lower-case accented letters are left as they are.
    */
   private String deaccentaVocale(String s) {
      char[] c = s.toCharArray();

      for(int i = 0; i < c.length; ++i) {
         if (c[i] == 'À') {
            c[i] = 'A';
         } else if (c[i] != 'É' && c[i] != 'È') {
            if (c[i] == 'Ì') {
               c[i] = 'I';
            } else if (c[i] == 'Ò') {
               c[i] = 'O';
            } else if (c[i] == 'Ù') {
               c[i] = 'U';
            }
         } else {
            c[i] = 'E';
         }
      }

      return new String(c);
   }

   public LabelComponent getDescriptionLabel() {
      return this.labc;
   }

   /**
    * Folder of the current model plus the given entry; with one folder the first entry of
    * `App.DICH_DIR` is always used.
    */
   public String getFileLista(String valueSelected) {
      return App.DICH_DIR[App.DICH_DIR.length > 1 ? this.comboMod.getSelectedIndex() : 0] + valueSelected;
   }

   public JList getList() {
      return this.list;
   }

   public int getSelectedModello() {
      return App.DICH_DIR.length > 1 ? this.comboMod.getSelectedIndex() : 0;
   }

   /**
    * Open dialogs keep the main button disabled until a list entry is selected. Only the open and
    * PF types get the search panel.
    */
   protected void initialize(int dialogType) {
      this.setSize(400, 320);
      super.initialize();
      App.getController().changeCardColors("system");
      this.panCenter.setLayout(new BorderLayout());
      // The top panel is built here because the save branch below relabels `labc`.
      JPanel panTop = this.createTopPanel();
      if (dialogType != SAVE_DIALOG) {
         this.butMainOp.setText("   Apri   ");
         this.butMainOp.setActionCommand("Apri");
         this.butMainOp.setEnabled(false);
         if (dialogType != PNF_DIALOG) {
            JPanel panSearch = this.initializeSearchPanel(dialogType == PF_DIALOG);
            panSearch.setPreferredSize(new Dimension(180, 200));
            this.getContentPane().add(panSearch, "East");
         }
      } else {
         this.setSize(350, 300);
         JPanel panText = new JPanel();
         FormLayout fl = new FormLayout();
         panText.setLayout(fl);
         this.campo = new FilterInputField("", "Nome File", "A", 'L', 26, null, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-");
         // The listener is attached before the prefill below, so `setText` runs `textModified` and
         // enables Salva when a name is already present. The list is still null then, but save
         // mode does not touch it.
         this.campo.getDocument().addDocumentListener(this);
         this.labc.setText("Inserire nella casella il nuovo nome del file:");
         panText.add(this.campo, "100%");
         this.butMainOp.setText("   Salva   ");
         this.butMainOp.setActionCommand("Salva");
         this.butMainOp.setEnabled(false);
         panText.doLayout();
         this.panCenter.add(panText, "South");
         if (App.getWindow().savedData != null && App.getWindow().savedData.dichFileName != null) {
            this.campo.setText(App.getWindow().savedData.dichFileName);
         } else {
            this.campo.setText(App.getController().getCurrentDichName());
         }
      }

      // The list is created after the search panel, which is safe because the search fields only
      // fire on user typing.
      this.validate();
      this.list = new JList();
      this.list.setCellRenderer(new FileCellRenderer());
      this.list.setFixedCellHeight(32);
      this.list.setFont(App.getWindow().getApplicationPlainFont(this.getFont()));
      this.list.addListSelectionListener(this);
      this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.list.addMouseListener(new MouseAdap());
      JScrollPane scroll = new JScrollPane(this.list);
      scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 4, 4, 4), scroll.getBorder()));
      this.panCenter.add(scroll, "Center");
      this.getContentPane().add(panTop, "North");
   }

   /**
    * `pfOnly` chooses two grouped radio buttons ("all" or "search by"); otherwise a single check
    * panel is shown. The name fields start disabled.
    */
   private JPanel initializeSearchPanel(boolean pfOnly) {
      FormLayout fl = new FormLayout();
      JPanel form = new JPanel(fl);
      int ins = 10;
      String label = "Visualizzazione documenti" + (pfOnly ? ":" : " relativi alle persone fisiche:");
      LabelComponent l = new LabelComponent(label, 3);
      form.add(l, "100%");
      fl.insertLineMarker(form);
      ButtonGroup tbg = new ButtonGroup();
      if (pfOnly) {
         this.radAll = new SingleRadioButton("0", "Tutti i documenti", "1");
         this.radAll.setBackground(this.getBackground());
         form.add(this.radAll, "100%");
         tbg.add(this.radAll);
         fl.insertLineMarker(form);
         this.radName = new SingleRadioButton("0", "Ricerca per:", "1");
         this.radName.setBackground(this.getBackground());
         this.radName.setBounds(ins * 2, 70, this.radName.getPreferredSize().width, 18);
         form.add(this.radName, "100%");
         tbg.add(this.radName);
         fl.insertLineMarker(form);
      } else {
         this.checkName = new CheckPanel("0", "", "Ricerca per:", 'R');
         this.checkName.setBackground(form.getBackground());
         form.add(this.checkName, "100%");
         fl.insertLineMarker(form);
      }

      this.txtCogn = new FilterInputField("0", "Cognome", "A", 'U', 24);
      this.txtCogn.setBackground(form.getBackground());
      this.txtCogn.getLabel().setBackgroundColor(form.getBackground());
      form.add(this.txtCogn, "100%");
      fl.insertLineMarker(form);
      this.txtNome = new FilterInputField("0", "Nome", "A", 'U', 20);
      this.txtNome.setBackground(form.getBackground());
      this.txtNome.getLabel().setBackgroundColor(form.getBackground());
      form.add(this.txtNome, "100%");
      fl.insertLineMarker(form);
      this.txtCogn.setEnabled(false);
      this.txtNome.setEnabled(false);
      this.setSearchFieldsEnabled(false);
      if (pfOnly) {
         // Selected before the listeners are added, so this default fires no event.
         this.radAll.setSelected(true);
         this.radAll.addItemListener(this);
         this.radName.addItemListener(this);
      } else {
         this.checkName.setItemListener(this);
      }

      this.txtCogn.getDocument().addDocumentListener(this);
      this.txtNome.getDocument().addDocumentListener(this);
      return form;
   }

   public void insertUpdate(DocumentEvent e) {
      this.textModified();
   }

   /**
    * Only SELECTED events change anything; unselecting a radio button is ignored because the
    * button that becomes selected fires its own event.
    */
   public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
         if (this.list != null) {
            this.list.removeAll();
         }

         // Switching model shows that folder's cached names without scanning the disk again.
         if (e.getSource() == this.comboMod) {
            this.list.setListData(this.modDicList[this.comboMod.getSelectedIndex()]);
         } else if (e.getSource() == this.radAll) {
            this.clearCogNom();
            this.txtCogn.setEnabled(false);
            this.txtNome.setEnabled(false);
            this.setSearchFieldsEnabled(false);
            this.updateFileList();
         } else {
            this.txtCogn.setEnabled(true);
            this.txtNome.setEnabled(true);
            this.setSearchFieldsEnabled(true);
            this.setCogNom(this.txtCogn.getText(), this.txtNome.getText());
            // No folder has a match, so the list is shown empty.
            if (!this.updateFileList()) {
               this.list.setListData(new String[0]);
               this.list.repaint();
            }

            this.txtCogn.requestFocus();
         }

         if (this.list != null) {
            this.validate();
            this.list.repaint();
         }
      } else if (e.getSource() instanceof JCheckBox) {
         if (this.list != null) {
            this.list.removeAll();
         }

         this.clearCogNom();
         this.txtCogn.setEnabled(false);
         this.txtNome.setEnabled(false);
         this.setSearchFieldsEnabled(false);
         this.updateFileList();
         if (this.list != null) {
            this.validate();
            this.list.repaint();
         }
      }

   }

   public void removeUpdate(DocumentEvent e) {
      this.textModified();
   }

   /**
    * Turns an empty code into `"?"` so `accept` treats it as a wildcard and not as "no search".
    * For example, surname `"ROSSI"` with an empty name gives `RSS` and `?`, matching on the first
    * three characters only. Both empty gives `?` and `?`, which matches nothing.
    */
   protected void setCogNom(String cognome, String nome) {
      String[] cogNom = this.buildCFCogNom(cognome, nome);
      this.cog = cogNom[0];
      this.nom = cogNom[1];
      if (this.cog.length() == 0) {
         this.cog = "?";
      }

      if (this.nom.length() == 0) {
         this.nom = "?";
      }

      System.out.println("<" + cogNom[0] + "-" + cogNom[1] + "> <" + this.cog + "-" + this.nom + ">");
   }

   /**
    * Changes only the colours of the two fields; the callers set their enabled state separately.
    */
   public final void setSearchFieldsEnabled(boolean flag) {
      if (flag) {
         this.txtCogn.setBackground(Color.white);
         this.txtCogn.setForeground(Color.black);
         this.txtNome.setBackground(Color.white);
         this.txtNome.setForeground(Color.black);
      } else {
         this.txtCogn.setBackground(ConstColor.formFace);
         this.txtCogn.setForeground(ConstColor.formTitle);
         this.txtNome.setBackground(ConstColor.formFace);
         this.txtNome.setForeground(ConstColor.formTitle);
      }

   }

   /**
    * With the modal constructor, `setVisible` blocks until `closeDialog` runs, so `fileName` is
    * final when it is returned.
    */
   public String showAndGetFileName() {
      if (!this.closeMe) {
         this.setVisible(true);
      }

      return this.fileName;
   }

   /**
    * Save mode enables Salva only when a name is present and makes it the default button, so Enter
    * saves. Search mode rebuilds the codes and scans the folders again on every keystroke.
    */
   protected void textModified() {
      boolean someText;
      if (this.campo != null) {
         someText = this.campo.getText().length() != 0;
         this.butMainOp.setEnabled(someText);
         if (someText) {
            this.getRootPane().setDefaultButton(this.butMainOp);
         }
      } else {
         this.setCogNom(this.txtCogn.getText(), this.txtNome.getText());
         if (!this.updateFileList()) {
            this.list.setListData(new String[0]);
         }

         this.validate();
         this.list.invalidate();
         this.list.repaint();
      }

   }

   /**
    * Returns whether any folder has a matching file. The arrays in `modDicList` are changed in
    * place (extension removed, sorted), so the combo handler later reuses them as they are.
    */
   public boolean updateFileList() {
      int ndoc = App.DICH_DIR.length;
      this.modDicList = new String[ndoc][];

      for(int i = 0; i < ndoc; ++i) {
         File f = new File(App.ABSOLUTE_PATH + App.DIR_FILE + App.DICH_DIR[i]);
         this.modDicList[i] = f.list(this);
      }

      int index = 0;
      int maxFileNumber = 0;
      int i;
      // In save mode with several models, the list shows `Controller.selectedModello` and the
      // combo is locked.
      if (this.getTitle().equals(dlgType[1]) && ndoc > 1) {
         index = Controller.selectedModello;
         this.comboMod.setEnabled(false);
      }

      boolean filesInDir = false;

      for(i = 0; i < ndoc && !filesInDir; ++i) {
         if (this.modDicList[i].length > 0) {
            filesInDir = true;
         }
      }

      int j;
      if (filesInDir) {
         for(int l = 0; l < ndoc; ++l) {
            String[] lst = this.modDicList[l];

            for(i = 0; i < lst.length; ++i) {
               // `accept` already required the `.diz` ending, so it is always found; names are cut
               // at its first occurrence.
               j = lst[i].indexOf(".diz");
               if (j > -1) {
                  lst[i] = lst[i].substring(0, j);
               }
            }
         }

         for(int k = 0; k < ndoc; ++k) {
            Util.sort(this.modDicList[k]);
         }

         // Open mode shows the folder with the most entries, taking the first one on a tie. With 3
         // and 5 files, index 1 is shown.
         if (!this.getTitle().equals(dlgType[1])) {
            for(j = 0; j < ndoc; ++j) {
               if (this.modDicList[j].length > maxFileNumber) {
                  maxFileNumber = this.modDicList[j].length;
                  index = j;
               }
            }
         }
      }

      // Changing the combo here can fire `itemStateChanged`, which reads `modDicList`, so the list
      // must be complete before this point.
      if (ndoc > 1) {
         this.comboMod.setSelectedIndex(index);
      }

      // When no file is found, `index` stays 0 (or the saved model) and that folder's empty array
      // is shown.
      this.getList().setListData(this.modDicList[index]);
      return filesInDir;
   }

   /**
    * A null or empty selection disables the main button and clears the selection. In save mode a
    * chosen entry is copied into the name field, which also runs `textModified`.
    */
   public void valueChanged(ListSelectionEvent e) {
      if (e.getSource() == this.list) {
         if (this.list.getSelectedValue() != null && !((String)this.list.getSelectedValue()).equals("")) {
            this.valLista = (String)this.list.getSelectedValue();
            if (this.campo != null) {
               this.campo.setText(this.valLista);
            }

            this.butMainOp.setEnabled(true);
            this.getRootPane().setDefaultButton(this.butMainOp);
         } else {
            this.valLista = "";
            this.butMainOp.setEnabled(false);
            this.list.clearSelection();
         }

      }
   }

   /**
    * Builds an `ActionEvent` whose source is the main button, so `actionPerformed` sets `fileName`
    * and closes the dialog just as a button press would.
    */
   public class MouseAdap extends MouseAdapter {
      public void mouseClicked(MouseEvent e) {
         // Any click count above one does what the main button does (Apri or Salva), and only
         // while that button is enabled.
         if (e.getClickCount() > 1 && FileListDialog.this.butMainOp.isEnabled()) {
            FileListDialog.this.actionPerformed(new ActionEvent(FileListDialog.this.butMainOp, ActionEvent.ACTION_PERFORMED, FileListDialog.this.butMainOp.getActionCommand()));
         }

      }
   }

   /**
    * One renderer instance draws every cell, so colours and text are set again on each call. The
    * folder icon and font are set once in the constructor.
    */
   private static class FileCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
      private static final long serialVersionUID = 8520053335584145750L;

      public FileCellRenderer() {
         this.setIcon(UIFactory.createFolderOpenIcon(ConstColor.gialloCartella));
         this.setFont(App.formFont);
      }

      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
         if (isSelected) {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
         } else {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
         }

         // A null value is drawn as an empty cell.
         this.setText(value == null ? "" : value.toString());
         return this;
      }
   }
}
