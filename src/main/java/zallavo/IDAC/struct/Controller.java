package zallavo.IDAC.struct;

import zallavo.IDAC.gui.BasicDialog;
import zallavo.IDAC.gui.ConstColor;
import zallavo.IDAC.gui.DialogBox;
import zallavo.IDAC.gui.FormLayout;
import zallavo.IDAC.gui.FormViewer;
import zallavo.IDAC.gui.MainWin;
import zallavo.IDAC.gui.NodeObject;
import zallavo.IDAC.gui.StampaDialog;
import zallavo.IDAC.resources.LoadGenericResources;
import zallavo.IDAC.swingset.LabelComponent;
import zallavo.IDAC.swingset.OutputField;
import zallavo.IDAC.swingset.RadioPanel;
import zallavo.IDAC.swingset.TitleComponent;

import it.zallavo.entrate.bdf.common.ComuniProvincia;
import it.zallavo.entrate.sco.common.v3.BaseTelem;
import it.zallavo.entrate.sco.common.v3.CF;
import it.zallavo.entrate.sco.common.v3.DiaException;
import it.zallavo.entrate.sco.common.v3.DiaParamException;
import it.zallavo.entrate.sco.common.v3.Information;
import it.zallavo.entrate.sco.common.v3.Modello;
import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.common.v3.Visual;
import it.zallavo.entrate.sco.common.v3.parsers.DiagnosticoParser;
import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sco.resources.v3.ResourceLoaderRecLenght;
import it.zallavo.entrate.sfe.documento.v3.Campo;
import it.zallavo.entrate.sfe.documento.v3.DicQuadro;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 
 * Controller generico
 * 
 */
public abstract class Controller implements ActionListener,
                                            MouseListener, 
                                            DocumentListener,
                                            ItemListener,
                                            ChangeListener {
    
	/** quadri riepilogativi */
	protected Vector<String> quadriRiepilogativi = null;
	protected Vector<String> quadriPostRiepilogativi = null;
	/** modello dichiarazione */
	public static int selectedModello = 0;

	/**
	 * Values for the modType constructor argument.
	 */
	public static final int NON_RIEPILOGATIVO = 0;
	public static final int RIEPILOGATIVO = 1;
	public static final int POST_RIEPILOGATIVO = 2;
	public Modello modello;
    public int currentModello;
    protected Dichiarazione dichiarazione;
    protected FormViewer container;
    public RecordParser recordB;
    protected NodeObject currentNode;
    protected JTree currentTree;
    protected int currentTab;
    protected Visual diaDecoder;
    protected DiaRecorder diaRecorder;
    public boolean removeEmptyNode = false;
    protected State nodeStateBackup;
    protected State[] mainStatesBackup;
    protected boolean dataModified;
    protected boolean dataConfirmed;
    protected boolean isModUnico = false;
    protected boolean confirmLocked = false;
    
    /** Indica che lo script dell'apertura di un form è ancora in corso */
    protected boolean scriptOpen = false;
    
	
    public boolean isScriptOpen() {
        return scriptOpen;
    }


    public void setScriptOpen(boolean scriptOpen) {
        this.scriptOpen = scriptOpen;
    }


	/**
	 * These arrays are indexed by selectedModello, so it must stay between 0 and 2.
	 */
	public static int[] DENOM_INDEX          = new int[3];
    public static int[] COGNOME_INDEX        = new int[3];
    public static int[] NOME_INDEX           = new int[3];
    public static int[] PROGR_INDEX          = new int[3];
	public static int[] ANAG_CF_RAPPR_INDEX = new int[3];

	/**
	 * Costruttore della classe con una nuova dichiarazione
	 */
    @Deprecated
	protected Controller(FormViewer container, boolean isModUnico) {
        
        this(new Dichiarazione(), container, isModUnico, Controller.NON_RIEPILOGATIVO);
    }
	
	   /**
     * Costruttore della classe con una nuova dichiarazione
     */
    protected Controller(FormViewer container) {
        
        this(new Dichiarazione(), container, Controller.NON_RIEPILOGATIVO);
    }
    
	/**
	 * Costruttore della classe
	 */
	@Deprecated
	protected Controller(Dichiarazione dichiarazione, FormViewer container, boolean isModUnico, int modType) {
        
		this.dichiarazione = dichiarazione;
		this.container = container;
		initializeSelectedModello(modType,isModUnico);
	}
	
    /**
     * Costruttore della classe
     */
    protected Controller(Dichiarazione dichiarazione, FormViewer container, int modType) {
        
        this.dichiarazione = dichiarazione;
        this.container = container;
        initializeSelectedModello(modType);
    }
	
	
	/**
	 * Gestisce l'evento di azione dell'utente: copia i dati nei dettagli e
	 * smista l'evento al callback appropriato.
	 */
	public void actionPerformed(ActionEvent e) {
		
		App.getWindow().desktop.setToolTipText(null);
		String action = e.getActionCommand();

		try {
			if (action.equals("Avanti")) {
                
				boolean newMod = container.nextCard();
				container.dataIn(dichiarazione);
				notifyNewModulo();
				// An invalid page is marked as edited but with dataModified false, which keeps the
				// cancel button disabled. Only a newly created page (newMod) counts as modified
				// data.
				if (currentNode.getState() instanceof InvalidState) {
					cardModified();
					dataModified = false;
					container.setCancelButtonState(dataModified);
				} else
                if (newMod) {
					cardModified();
					dataModified = true;
				}
				// Taken after the page change, so "Annulla" restores the state of the page now
				// shown.
				nodeStateBackup = currentNode.getState();
				
			} else
			if (action.equals("Indietro")) {
			    
				container.previousCard();
				container.dataIn(dichiarazione);
				notifyBackModulo();
				if (currentNode.getState() instanceof InvalidState) {
					cardModified();
					dataModified = false;
					container.setCancelButtonState(dataModified);
				}
				nodeStateBackup = currentNode.getState();
			} else
			if (action.equals("Annulla")) {
                
				// Evaluated once so both branches below use the same answer.
				boolean isAnagrafica = isAnagrafica();
				resetEditData();
				if (!isDataModified()) {
                    
					container.end();
					if (isTopNode()) {
                        
                        getCurrentTree().repaint();
                        
						if (isAnagrafica) {
                            
							modello.setRecordB((RecordParser) recordB.clone());
							currentNode.setState(nodeStateBackup);
						}
					}
				} else
                if (container.isMultiPageForm() &&
                        getMaxFormPage(dichiarazione) < ((NodeObject) currentNode.getParent()).getIndex(currentNode) + 1) {
                    
					container.resetForm();
					validateCard();
					resetEditData();
				} else {
                    
					dataModified = false;
					container.setEditing(false);
					container.updateNavigation();
					getCurrentTree().repaint();
					if (isAnagrafica) {
                        
						modello.setRecordB((RecordParser) recordB.clone());
						dataInAnagrafica();
					} else {
                        
						container.dataIn(dichiarazione);
					}
				}
				// Puts back the state captured when this page was opened or last navigated to.
				currentNode.getQuadro().state = nodeStateBackup;
				// The top node's state is rolled back only when nothing was confirmed during this
				// editing session.
				if (!dataConfirmed) {
					restoreNodeStates();
				}
			} else
			if (action.equals("Fine")) {
				processOperation(this, "ok");
			} else
			if (action.startsWith("help_")) {
                
				// The file name is the text after the last underscore. For example, "help_a_b.htm"
				// opens "b.htm" in the inf folder.
				String file = action.substring(1 + action.lastIndexOf('_'));
				App.getWindow().executeCommandWeb(App.PATH + "inf" + App.separator + file);
			} else
			if (action.startsWith("web_")) {
                
				String url = action.substring(1 + action.lastIndexOf('_'));
				App.getWindow().executeURL(url);
			} else
			if (action.equals("Apri")) {
                
				if (currentTree != null && currentNode != null) {
					processOpViewNode();
				}
			} else
			if (action.equals("Elimina")) {
                
                boolean proceed = true;
                // The confirmation prompt appears only when option 0 is selected. Without it, the
                // deletion proceeds immediately.
                if (App.getWindow().isOptionSelected(0)) {
                    
                    proceed = MainWin.showConfirmDialog(
                        "Confermare l'eliminazione dei dati associati all'elemento selezionato?",
                         "Elimina") == JOptionPane.OK_OPTION;
                }
                
				if (proceed && currentTree != null && currentNode != null) {
					opDeleteNode();
                    App.getWindow().dichModified = true;
                    App.getWindow().showStateChangedMessage();
				}
			} else
			if (action.equals("Abilita")) {
                
				if (currentTree != null && currentNode != null) {
					opRestoreNode();
                    App.getWindow().dichModified = true;
                    App.getWindow().showStateChangedMessage();
				}
			} else
            if (!action.equals("Calcola")) {
                
                specificActions(action);
            } else 
            if (!App.getWindow().glassLayer.isVisible()) {
                
            	App.getWindow().setWaiting(true);
            	
            	new Thread() {
            	    
            		public void run() {
                            
            			try {
                            
            				if (validateCard()) {
                                
            					App.getWindow().getFormViewer().setEditing(false);
            					App.getWindow().getFormViewer().updateNavigation();
            				}
            			} catch (IOException e) {
                            
            				e.printStackTrace();
            				MainWin.showMsgDialog("Si è verificato un errore interno <risorse non trovate>:\n\n" +
            								      e.getMessage(), "Errore", 3);
            			}
                        
            			App.getWindow().setWaiting(false);
                        // The declaration is marked modified whether or not validation passed.
                        App.getWindow().dichModified = true;
            		}	
            	}.start();		
            }			
		} catch (Exception ex) {
            
			ex.printStackTrace();
			MainWin.showMsgDialog("Si è verificato un errore interno:\n\n" +
						       	  ex.getMessage(), "Errore", 3);
		}
	}
	
	/**
	 * Elimina il nodo corrente dalla dichiarazione	 
	 */
	public void opDeleteNode() {
        
	    final NodeObject nodeToDiscard = currentNode;
	    final boolean isModulo = nodeToDiscard.isMultiModulo();
	    changeCardColors(((NodeObject) nodeToDiscard.getRoot()).getText());
        // Data is removed from the confirmed declaration first. resetEditData then copies that
        // reduced declaration into the edited copy, so the edited copy cannot bring the deleted
        // data back.
        deleteData(nodeToDiscard, dichiarazione);
        // A module removed from the tree: the data of the following modules move up one too.
        if (isModulo && nodeToDiscard.getParent() == null)
            riordinaQuadro(dichiarazione, nodeToDiscard.getQuadro().getValue(), nodeToDiscard.getQuadro().evaluateIndex());
		resetEditData();
		nodeToDiscard.getDataObject().discard(true);
		getCurrentTree().repaint();
		App.getWindow().updateToolbarAndMenuItems();		
	}

    /**
     * Cancella i dati relativi al nodo passato (ed eventualmente ai figli sotto di esso).
     *  
     * Effettua una cancellazione normale (cioè senza tener conto della eventuale
     * obbligatoria presenza di almeno un modulo).
     * 
     * @param nodeToDiscard nodo di cui cancellare i dati
     * @param dic dichiarazione
     * 
     */
    protected void deleteData(NodeObject nodeToDiscard, Dichiarazione dic) {
        
        deleteData(nodeToDiscard, dic, false);
    }
    
	/**
	 * Cancella i dati relativi al nodo passato (ed eventualmente ai figli sotto di esso).
	 * 
	 * @param nodeToDiscard nodo di cui cancellare i dati
	 * @param dic dichiarazione
	 * @param forced se true forza la cancellazione anche di eventuali moduli obbligatori
	 */
    protected void deleteData(NodeObject nodeToDiscard, Dichiarazione dic, boolean forced) {
		if (!nodeToDiscard.isLeaf()) {
            
			// Children are visited from last to first. This way removeNodeFromParent on a child
			// does not shift the indexes still to be visited. After each child, the quadro's
			// remaining modules are renumbered by riordinaQuadro.
			for (int i = nodeToDiscard.getChildCount() - 1 ; i >= 0 ; i--) {
                
				NodeObject child = (NodeObject) nodeToDiscard.getChildAt(i);
				deleteData(child, dic, forced);
                
				if (child.getQuadro() != null) {
                    
					riordinaQuadro(dic, child.getQuadro().getValue(), child.getQuadro().evaluateIndex());
				}
			}
            
			collapsePath(currentTree, nodeToDiscard);
		} else {
            
			// The data key is the quadro code, then the module number formatted to 8 positions,
			// then (for multi-row nodes only) the row formatted to 3 positions. For a multi-row
			// node the module comes from the parent folder's index and the row from the node's own
			// index.
			String modulo = "";
			if (nodeToDiscard.isMultiRigo()) {
                
				modulo = Util.formNum(8, 
                        nodeToDiscard.getQuadro().getFolderQuadri().evaluateIndex());
                
				String riga = Util.formNum(3, nodeToDiscard.getQuadro().evaluateIndex());
				dic.eliminaQuadroModuloRiga(nodeToDiscard.getQuadro().getValue() + modulo + riga);
			} else {
                
				modulo = Util.formNum(8, nodeToDiscard.getQuadro().evaluateIndex());
				dic.eliminaQuadroModulo(nodeToDiscard.getQuadro().getValue() + modulo);
			}
            
			eliminaCalcolati(dic, nodeToDiscard.getQuadro().getValue(), modulo);
		}
        
		// Rimuove il nodo dalla madre se la cancellazione è forzata o il nodo
		// non può restare vuoto, purché restino abbastanza fratelli
		if ((forced || !nodeToDiscard.getDataObject().isVoidAllowed()) &&
            ((DefaultMutableTreeNode) nodeToDiscard.getParent()).getChildCount() > 
            getMinSiblingNum(nodeToDiscard)) {
            
			// With the default minimum of 1, the only child of a folder is never removed. Its data
			// is deleted but the node stays in the tree.
			getCurrentTreeModel().removeNodeFromParent(nodeToDiscard);
		}
	}
    
    
    /**
     * Restituisce il numero di sibling minimi di un nodo che possono essere
     * eliminati quando il nodo passato viene eliminato.
     */
    protected int getMinSiblingNum(NodeObject nodeToDiscard) {
        
        return 1;
    }

	public void collapsePath(JTree tree, NodeObject nodeToDiscard) {
        
		TreePath path = new TreePath(nodeToDiscard.getPath());
		if (tree.isExpanded(path)) {
            
			tree.collapsePath(path);
		}
	}	
    
    
    /**
     * Elimina il campo del quadro derivante da altri quadri
     * 
     * @param dic un'istanza dichiarazione
     * @param quadro
     * @param modulo
     */
    protected abstract void eliminaCalcolati(Dichiarazione dic, String quadro, String modulo);
    
	/**
	 * Evento di aggiunta di un quadro
	 */
	public void addStructNode(NodeObject newStructNode, NodeObject folder, int index) {
        
		App.getController().getCurrentTreeModel().insertNodeInto(newStructNode, folder, index);
		App.getController().getCurrentTree().expandPath(new TreePath(newStructNode.getPath()));
	}
	
	/**
	 *  Indica se rendere disponibili i pulsanti per passare a
	 *  un'altra pagina del modulo
	 */
	public boolean allowNewFormPage(int editNmod, int currentNmod) {
        
		// No page change is allowed while editing. Without confirmed data, a change is allowed
		// only if the edited copy has the quadro. With confirmed data, the page may go up to the
		// last confirmed page, or up to the larger of the confirmed and edited pages while data is
		// modified. For example, with confirmed 2, edited 3 and modified data, pages up to 3 are
		// allowed.
		if (container.isEditing()) {
			return false;
		} else {
            
			DicQuadro confQuadro =
				dichiarazione.getQuadro(currentNode.getQuadro().getValue());
			DicQuadro editQuadro =
				modello.getDichiarazione().getQuadro(currentNode.getQuadro().getValue());
			if (confQuadro == null)
				return editQuadro != null;
			else {
                
				int confNmod = getMaxFormPage(dichiarazione);
				if (dataModified) {
                    
					int max = Math.max(confNmod, editNmod);
					return currentNmod <= max;
				} else {
                    
					return currentNmod <= confNmod;
				}
			}
		}
		
	}
	
	/**
	 * Effettua il backup degli stati dei nodi primari.
	 * Questa operazione deve essere effettuata prima di poter editare 
	 */
	protected void backupNodeStates() {
        
		if (App.TOP_QUADRO[selectedModello] != null) {
            
			// Holds one element. restoreNodeStates reads the last element, so this backup must be
			// taken before any restore.
			mainStatesBackup = new State[1];
            mainStatesBackup[0] = App.getWindow().savedData.mainNodes
                                   .get(App.TOP_QUADRO[selectedModello]).getState();
		}
	}
    
    
    /**
     * Indica se è possibile creare una form basata sullo 
     * script scriptName.
     *  
     */
    public boolean canCreateForm(String scriptName) {
        
        LoadGenericResources lgr = new LoadGenericResources();
        return lgr.load(scriptName) != null;
    }
	
    
	/**
	 * Gestisce l'evento di modifica della card.
	 */
	public void cardModified() {
        
		// Only the first change while not editing starts editing. dataModified is set even when
		// there is no tree, but editing mode then stays off.
		if (!container.isEditing() && !container.isEditingLocked()) {
			System.out.println("Start editing card");
			dataModified = true;
			if (getCurrentTree() != null) {
                container.setEditing(true);
                container.updateNavigation();
                getCurrentTree().repaint();
			}
		}
	}

	/**
	 * Cambia i colori di sfondo e del titolo della form
	 * in base al testo del nodo primario.
	 */
	public void changeCardColors(String rootText) {
        
		// The colors are static and shared by every form. "system" (any case) selects the
		// defaults, and any other text selects the euro colors.
		if (rootText.equalsIgnoreCase("system")) {
			ConstColor.formFace = ConstColor.sfondoDefault;
			ConstColor.formTitle = ConstColor.titoloDefault;
		} else {
            
			ConstColor.formFace  = ConstColor.sfondoEuro;
			ConstColor.formTitle = ConstColor.titoloEuro;
		}
	}

	/**
	 *  Attiva il pulsante "Conferma" quando un testo è modificato.
	 */
	public void changedUpdate(DocumentEvent e) {
        
		cardModified();
		DataField sourceField = (DataField) e.getDocument().getProperty("sourceField");
		if (sourceField != null) {
            
			resetConfirmedFields(sourceField);
		}
	}

	/**
	 * Imposta il tipo di modello  (vedere la classe App)
	 */
	public void changeModello(int modType) {
        
		changeModello(modType, false);
	}


	/**
	 * Imposta il tipo di modello  (vedere la classe App)
	 */
	public void changeModello(int modType, boolean forced) {
        
		// Re-selecting the current model does nothing unless forced.
		if (modType == currentModello && !forced) {
            
			return;
		}

		// The class loaded by getModInstance depends on the static selectedModello, not on
		// modType. The steps must run in this order: the new model first, then a DiaRecorder bound
		// to it, then diagnostics, then the resources that read the model's type and year.
		currentModello = modType;
		createModello(modType);
		diaDecoder.setModello(modello.getModName());
		diaRecorder = new DiaRecorder(modello, diaDecoder);
		App.getWindow().t.setDataImporter(diaRecorder);
		modello.setDiagnostici(App.getWindow().t);
		loadResources();
	}

	/**
	 * Indica lo stato corrente del nodo
	 */
	public int checkState() {
        
		return 1;
	}
	
	/**
	 *  Copia il nodo ed i quadri figli senza dati
	 */
	public NodeObject cloneMultiNode(NodeObject curNode, int maxPage) {
		NodeObject folder;
		Folder folderQuadri;
		Quadro curQuadro;
		Quadro newQuadro;
		NodeObject newNode;

		folder = (NodeObject) curNode.getParent();
		folderQuadri = 
            curNode.getQuadro().getFolderQuadri();
		curQuadro = curNode.getQuadro();

		newQuadro =
			new Quadro(
				curQuadro.getValue(),
				folderQuadri,
				curQuadro.isVoidAllowed(),
				curQuadro.getAllowDelete());

		newNode =
            TreeFactory.createGenericNode(
				newQuadro,
				curNode.getText(),
                (String)curNode.getTaskObject(),
				null);

		// The new quadro shares the listener list of the quadro it copies and starts empty. It is
		// added as the last child of the folder.
		folderQuadri.add(newQuadro);

		newNode.getQuadro().setStateChangeListenerList(
        curNode.getQuadro().getStateChangeListenerList());
		getCurrentTreeModel().insertNodeInto(
            newNode, folder, folder.getChildCount());
		newNode.setState(new EmptyState());
		
		return newNode;
	}
	
	/**
	 * Evento di chiusura della finestra principale della dichiarazione
	 */
	public void closingDich() {
        
	}

	/**
	 * Avvisa il controller che il form relativo al modulo
	 * principale è stato chiuso
	 */
	protected void closingTopForm() {
        
	}
	
	/**
	 * Conferma i dati editati.
	 */
	public void confirmEditedData() {
        
		System.out.println("-- Conferma dati");
		// A clone, so later edits to the edited copy do not change the confirmed data.
		dichiarazione = (Dichiarazione) modello.getDichiarazione().clone();
		dataModified = false;
		NodeObject curNode = App.getCurrentNode();
		// Tree nodes are created for modules that exist in the confirmed declaration but have no
		// node yet. For example, with 2 children and 4 modules, pages 3 and 4 are cloned and
		// filled. This relies on cloneMultiNode appending each new node as the last child, at
		// index page - 1.
		if (curNode.isMultiModulo() &&
			curNode.getParent().getChildCount()
					< dichiarazione.maxModuliDaQuadro(curNode.getQuadro().getValue())) {
			// Crea i nodi mancanti per i moduli presenti nella dichiarazione
			int page = curNode.getParent().getChildCount() + 1;
			int maxPage = dichiarazione.maxModuliDaQuadro(curNode.getQuadro().getValue());
			while (page <= maxPage) {
				App.getController().cloneMultiNode(curNode, page);
				((NodeObject) curNode.getParent().getChildAt(page - 1))
					.getQuadro().fill(true);
				page++;
			}
		}
	}
    
    
	/**
	 *  Elabora gli errori riscontrati dal modello
	 */
	protected boolean confirmSegnalazioni() throws IOException {
		int storeSize = diaRecorder.getDiaStore().size();

		if (storeSize == 0) {
			return true;
        }

		boolean isAnagrafica = isAnagrafica();
		if (!isAnagrafica) {
            
			// confirmLocked stays set while the edited data is pushed into the form. The document
			// listeners fired by dataIn therefore do not clear confirmations made in earlier
			// rounds.
			confirmLocked = true;
			container.dataIn(modello.getDichiarazione());
			confirmLocked = false;
		}

		int choice = -1;
		int i = 0;
		boolean confirmed = true;
		boolean existsField = true;
		String logLine = new String();
		String diaLine = new String();
		String diaCod  = new String();
        DataField diaField = null;
        
		// The loop stops at the first diagnostic answered with "Correggi" (choice 1), leaving
		// confirmed false. After "Ignora tutti" (choice 2), no more dialogs are shown and every
		// remaining diagnostic is logged and confirmed. A field the user has already confirmed
		// never prompts again.
		while (i < storeSize && confirmed) {
            
			DiaRecorder.DiaElement element = diaRecorder.getStoredElement(i);
			String messageArgs = element.messageArguments;
			diaLine = element.line;
            
            // Controllo che la segnalazione sia relativa alla form corrente (in caso di form multipla)
            if (!isCurrentForm(diaLine.substring(23, 39))) {
                
                i++;
                continue;
            }
            
			diaCod = diaLine.substring(23, 31).trim();
            
			if (isAnagrafica) {
                
				diaCod = getCodRecB(diaCod);
            }
            
            diaField = container.getDataField(diaCod);
            existsField = (diaField != null);
			diaDecoder.setRigastring(diaLine);
            
			if (messageArgs != null) {
                logLine = messageArgs;
                try {
                    DiagnosticoParser parser;
                    parser = new DiagnosticoParser(diaLine, modello.getModName());
                    logLine = parser.aggiungiValoreDichiaratoEValoreCorretto(logLine);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                logLine = diaDecoder.decodificaAssistenza(false);
			}
            
			if (choice != 2) {
                
			    String livelloErrore = null;
			    if (diaLine != null && !diaLine.equalsIgnoreCase("") && diaLine.length() > 19) {
			        
			        livelloErrore = diaLine.substring(17, 19);
			    }
			    
			    // Level "02" (characters 17 and 18) only gets a plain message box and cannot stop
			    // confirmation. Any other level gets the three-button dialog.
			    if (livelloErrore != null && livelloErrore.equalsIgnoreCase("02") &&
                        (!existsField || !diaField.isValueConfirmed())) {
                    
	                // Messaggio informativo solo di segnalazione
	                // (non ci sono bottoni aggiuntivi)
	                MainWin.showMsgDialog(App.getWindow(), logLine, "",
	                        0);
	                confirmed = true;
	            } else
				if (!existsField || !diaField.isValueConfirmed()) {
                    
					// Messaggio di errore con bottoni aggiuntivi
					choice = 
                        DialogBox.showDialog(
	                            App.getWindow(),
	                            logLine,
	                            "",
	                            3,
	                            2,
	                            new String[] { "Ignora", "Correggi", "Ignora tutti" });
					confirmed = choice != 1;
				}
			}
            
			if (confirmed) {
                
				diaRecorder.writeLogLine(logLine, false);
                
				// Each linked field gets a "referenceField" property naming the diagnosed field.
				// Editing a linked field later clears the confirmation of both fields (see
				// resetConfirmedFields).
				if (existsField) {
                    
					diaField.setValueConfirmed(true);
					String[] linkedCods =
                        diaRecorder.getStoredFields(i);
                    
					if (linkedCods != null) {
						for (int j = 0; j < linkedCods.length; j++) {
                            
							if (isAnagrafica) {
                                
								linkedCods[j] = getCodRecB(linkedCods[j]);
                            }
                            
							DataField linkedField = container.getDataField(linkedCods[j]);
							if (linkedField != null) {
                                
								((JComponent) linkedField).putClientProperty(
									"referenceField",
									diaCod);
                            }
						}
					}
				}

			}
            
			i++;
		}
        
		container.repaint();
		// existsField and diaField refer to the last diagnostic processed. When the loop stopped
		// on "Correggi", that is the field the user chose to fix.
		if (!confirmed && existsField) {
            
            container.setFocusToField(diaField);
        }
		return confirmed;
	}
	
	/**
	 * Crea il modello dati
	 */
	protected void createModello(int modType) {
        
		modello = getModInstance();
		modello.setRecordB((RecordParser) recordB.clone());
		resetEditData();
	}
	
	
    /**
     * Deduce i valori dell'anagrafica di un campo a partire dal CF, 
	 * esclusa la cittadinanza. 
     * 
     * Equivale a <code>deduciAnagDaCF(field, codComune, codProv, codDataNascita, codSesso, null)</code>
     * 
     * @param field il campo sorgente (CF)
     * @param codComune codice del comune
     * @param codProv codice della provincia
     * @param codDataNascita codice della data di nascita
     * @param codSesso codice del sesso
     */
	public void deduciAnagDaCF(
            DataField field, 
            String codComune, 
            String codProv, 
            String codDataNascita, 
            String codSesso) {
	    
	    deduciAnagDaCF(field, codComune, codProv, codDataNascita, codSesso, null);
	}
    
    /**
     * Deduce i valori dell'anagrafica di un campo a partire dal CF, 
     * compresa la cittadinanza (se <i>codCittad</i> non è <code>null</code>).
     * 
     * @param field il campo sorgente (CF)
     * @param codComune codice del comune
     * @param codProv codice della provincia
     * @param codDataNascita codice della data di nascita
     * @param codSesso codice del sesso
     * @param codCittad codice della cittadinanza (null se non si vuole la deduzione della cittadinanza)
     */
	public void deduciAnagDaCF(
			DataField field, 
			String codComune, 
			String codProv, 
			String codDataNascita, 
			String codSesso,
            String codCittad) {
	    
		String valcf = field.getValore();
		// Deduction runs only while editing, with a 16-character code that CF reports as valid
		// (return code 0).
		if (container.isEditing() && valcf.length() == 16) {
			CF cf = new CF(valcf);
			if (cf.getCfCodiceRitorno() == 0) {
			    
				// Recupero il comune e la provincia
				String[] comProv =
                    ComuniProvincia.getComProvDaCodCat(
							CF.getCodiceCatastale(valcf),
							Long.parseLong(
									"" + 
									CF.getAnnoIntQuattro(valcf) +
									CF.getMese(valcf) + 
									CF.getGiorno(valcf)));
                
				if (comProv != null) {
                    
					container.getDataField(codProv).setValore(comProv[1]);
					container.getDataField(codComune).setValore(comProv[0]);
				}
				// Data di nascita
				String secolo = "19";
				// The century is "20" when ANNO_CORRENTE minus the two-digit year from the code is
				// at least 18, and "19" otherwise. The date is written as day, month, then the
				// four-digit year.
				if (Integer.parseInt(Information.ANNO_CORRENTE) - 
                        Integer.parseInt(CF.getAnno(valcf)) >= 18) {
                    
					secolo = "20";
				}
                
				String anno = secolo + CF.getAnno(valcf);
				String mese = CF.getMese(valcf);
				String giorno = CF.getGiorno(valcf);
				container.getDataField(codDataNascita).setValore(
					giorno + mese + anno);
				// Sesso:
				container.getDataField(codSesso).setValore(CF.getSesso(valcf));
				// Cittadinanza:
                if (codCittad != null) {
                    container.getDataField(codCittad).setValore(CF.getCittadinanza(valcf));
                }
			}
		}
	}
    
    
    /**
     * Cancella il file di trasmissione telematica se esistente.  
     *
     */
    protected void deleteTelemFile() {
        
        File telemFile = new File(App.getController().getTelemFileName());
        if (telemFile.exists()) {
            
            telemFile.delete();
        }
    }
	
	/**
	 * Implementazione del callback dell'interfaccia ChangeListener
	 */
	public void editingCanceled(ChangeEvent e) {
	}
	
	/**
	 * Attiva il pulsante "Conferma" quando un opzione della tabella è modificata.
	 */	
	public void editingStopped(ChangeEvent e) {
        
		// Editing mode starts without setting dataModified.
		container.setEditing(true);
		container.updateNavigation();
	}

    /**
     * Abilita o meno le collezioni della card della form a seconda dei dati della dichiarazione
     */
    public void enableFormCollections() {
        
        Enumeration<String> collIds = container.getKeysCollection();
        while (collIds.hasMoreElements()) {
            
            String currId = collIds.nextElement();
            Vector<Component> collFlds = container.getFieldsCollection(currId);
            if (collFlds != null) {
                
                // A collection is enabled or disabled as a whole.
                boolean enableCollection = evalFormCollection(currId);
                for (int i = 0; i < collFlds.size(); i++) {
                    
                    Component fld = collFlds.elementAt(i);
                    fld.setEnabled(enableCollection);
                }
            }
        }
    }
    
	/**
	 * Abilita o meno la collezione di campi identificata dalla stringa <i>id</i> 
	 */
	public boolean evalFormCollection(String id) {
		
        if (id.equals("Impegno")) {
            return !getProfiloIntermediario().tipoFornitore.equals("13"); 
        } else {
            return true;
		}
	}
    
    
    /**
     * Abilita o meno la sezione di campi identificata dalla stringa <i>id</i> 
     */
    public boolean evalFormSection(String id) {
        
        if (id.equals("SoloIntermediario")) {
            return !getProfiloIntermediario().tipoFornitore.equals("01"); 
        } else
        if (id.equals("NotUfficio")) {
            return !getProfiloIntermediario().tipoFornitore.equals("13"); 
        } else {
            return true;
        }
    }
    
	

	/**
	 * Implementazione generica del metodo generaTracciato()
	 * 
	 */ 
	protected boolean generaTracciato() { 
        
        // This method always returns false. The closing dialog appears only for a non-negative
        // result, and 0 adds the internet transmission line.
        int valueInternet = new Tracciato(dichiarazione, recordB).scrivi();
        if (valueInternet >= 0) {
            
            mostraFinestra(valueInternet, "");
        }
        
        return false;
	}	
	
	/**
	 * Mostra la finestra finale della generazione del tracciato
	 */
	protected void mostraFinestra(int valueInternet, String altriMessaggi) {
        
		MainWin.showMsgDialog(
				"I dati relativi alla " + 
				App.TIPO_DOCUMENTO[selectedModello] +
				" sono riportati nel seguente documento:"  +
				DialogBox.hilight(getTelemFileName()) + 
                "Il documento può essere trasmesso telematicamente:\n" +
				(valueInternet == 0 ? "  -  via internet, utilizzando le funzioni \"prepara file\" e \"vai al sito web\"" +
				" dell'applicazione File Internet" + ( App.VER_FI [selectedModello] != null ?
						" versione " + App.VER_FI[selectedModello] + " o successiva." : "." ) + "\n" : "") + 
				"  -  attraverso il servizio Entratel, utilizzando la funzione \"autentica\" "+  
				  "dell'applicazione Entratel" + 
				( App.VER_EN[selectedModello] != null ?
						" versione " + App.VER_EN[selectedModello] + " o successiva." : "." ) + altriMessaggi, 
			    "Attenzione!");
	}
    
    /**
     * Restituisce la stringa di errore di un nodo bloccato
     */
    public String getBlockedNodeMessage(NodeObject blockedNode) {
        
        return "In questa versione il quadro selezionato non è disponibile.";
    }
    

    /**
     * Restituisce il codice del campo del record B in base al codice diagnostico
     * 
     * @param codRecBDiagnostico codice del campo indicato dal diagnostico
     * @return il codice del campo del record B, stringa vuota se il codice non è riconosciuto
     */
    protected String getCodRecB(String codRecBDiagnostico) {
		
        // The longer prefixes "XXW", "XXX" and "XXY" must be tested before "XX". Every prefix
        // drops the first 3 characters. For example, "XXX123" gives "#B0001123". The input needs
        // at least 3 characters, and any other prefix gives an empty string.
        String retString = codRecBDiagnostico.substring(3);
        
        if (codRecBDiagnostico.startsWith("XXW")) {
        
            return "#B0003" + retString;
        } else
        if (codRecBDiagnostico.startsWith("XXX")) {
            
            return "#B0001" + retString;
        } else
        if (codRecBDiagnostico.startsWith("XXY")) {
            
            return "#B0002" + retString;
        } else
        if (codRecBDiagnostico.startsWith("XX")) {
            
            return "#B0000" + retString;
        } else {
            
            return new String();
        }
	}
	
	/**
	 * Ricava il nome della dichiarazione corrente.
	 */
	public String getCurrentDichName() {
		
        // The progressive is appended as "_" plus 3 positions only when the model defines a
        // progressive index.
        return 
            recordB.prendiValore(2).trim() +  
            (PROGR_INDEX[selectedModello] != 0 ? "_" + Util.formNum(3, getProgressivoDocumento()) : "");
	}

	/**
	 *  Ricava il nodo corrente
	 */
	public NodeObject getCurrentNode() {
		return currentNode;
	}

	/**
	 * Ricava il numero del tab corrente
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Ricava l'albero corrente
	 */
	public JTree getCurrentTree() {
		return currentTree;
	}

	/**
	 * Ricava il modello relativo all'albero corrente
	 */
	public DefaultTreeModel getCurrentTreeModel() {
        
		// The tree must use a DefaultTreeModel.
		return (DefaultTreeModel) App.getController().getCurrentTree().getModel();
	}

	/**
	 * Ricava la dichiarazione associata al controller
	 */
	public Dichiarazione getDichiarazione() {
        
		return dichiarazione;
	}

    /**
     * Restituisce il numero della form cui è riferita 
     * l'ultima dichiarazione confermata.
     * 
     * @param dich la dichiarazione da cui determinare la pagina di form
     */
    public int getMaxFormPage(Dichiarazione dich) {
        
        if (currentNode.isMultiRigo()) {

            return dich.maxRigaDaQuadroModulo(currentNode.getQuadro().getValue(),
                    Util.formNum(8, currentNode.getQuadro().getFolderQuadri().evaluateIndex()));
        } else {
            
            return dich.maxModuliDaQuadro(currentNode.getQuadro().getValue());
        }
    }

	/**
	 *  Ricava il colore del modulo corrente
	 */
	public Color getModColorFor(NodeObject rootNode) {
		// da implementare nelle classi discendenti
		return ConstColor.sfondoEuro;
	}

	/**
	 *  Ricava il modello dati
	 */
	public Modello getModello() {
		return modello;
	}

	/**
	 * Ricava un'istanza di una classe generata dal modello
	 */
	public Modello getModInstance() {
        
		Modello retModello = null;
		// The model type is appended to the package name without a dot, so it is also the last
		// package segment. For type "T" and year "Y", the class is
		// it.zallavo.entrate.sco.modT.ModelloTY. It returns null if the class cannot be created.
		String modName = App.TIPO_MODELLO[selectedModello] + App.ANNO;
        
		try {
			retModello = (Modello) 
				Class.forName(
                        getModelloDefaultPackage() + App.TIPO_MODELLO[selectedModello] +
							"."  + 
							"Modello" + modName).newInstance();
		} catch (Exception e) {
            
			System.out.println(
                "Controller: eccezione nella creazione del modello " + 
                modName + " (metodo 'getModInstance')");
			
            e.printStackTrace();
		}
        
		return retModello;
	}
	
	/**
	 * Ricava il package corrente del modello
	 */
	protected String getModelloDefaultPackage() {
		return "it.zallavo.entrate.sco.mod";
	}
	
	/**
	 * Ricava il profilo dell'intermediario
	 */
	public ProfiloIntermediario getProfiloIntermediario() {
		
        // Element 1 of persistentData must be the intermediary profile.
        return (ProfiloIntermediario) App.getWindow().persistentData.elementAt(1);
	}


	/**
	 * Ricava il progressivo del documento corrente
	 */
	public String getProgressivoDocumento() {
		return getRecordB().prendiValore(PROGR_INDEX[selectedModello]);
	}




	/**
	 * Ricava il record B
	 */
	public RecordParser getRecordB() {
		return recordB;
	}

    /**
     * Restituisce il nome del file di trasmissione telematica
     */
    public String getTelemFileName() {
        // The file name is the archive folder, the declaration name, "_", the code, the year and
        // the model's extension.
        return 
            App.ABSOLUTE_PATH + 
            App.ARC_DIR + 
            getCurrentDichName() +
            "_" + App.CODICE + App.ANNO + App.FILE_EXTENSION[selectedModello];
    }
	
    
    /**
     * Restituisce la stringa di errore del nodo selezionato 
     */
    public String getUnavailableNodeMessage(NodeObject unavailableNode) {
        
		String retString = TreeFactory.getUnavailableNodeMessage(unavailableNode);
		return retString;
	}



	/**
	 * Ghosting dei nodi figli all'attivazione/disattivazione del nodo primario.
	 */
	protected void ghostingRoot(NodeObject root) {
	}

	/**
	 * Inizializza il selectedModello a seconda del valore <b>modType</b>.
	 */
    @Deprecated
    public void initializeSelectedModello(int modType, boolean isModUnico) {
	    
        initializeSelectedModello(modType, isModUnico, null);
	}

    /**
     * Inizializza il selectedModello a seconda del valore <b>modType</b>.
     */
    public void initializeSelectedModello(int modType) {
        
        initializeSelectedModello(modType, null);
    }
	    
    
    /**
	 * Inizializza il selectedModello a seconda del valore <b>modType</b>.
	 */
	@Deprecated
    public void initializeSelectedModello(int modType, boolean isModUnico, RecordParser newRecordB) {
		
        this.isModUnico = isModUnico;
		diaDecoder = new Visual();
		diaDecoder.setSystemControlli(false);
        // recordB must be set before changeModello, because createModello clones it. The change is
        // forced so it runs even when modType equals the initial currentModello of 0.
        recordB = (newRecordB == null ? new RecordParser(prepareEmptyRecB()) : newRecordB);
        
		changeModello(modType, true);
	}

    /**
     * Inizializza il selectedModello a seconda del valore <b>modType</b>.
     */
    public void initializeSelectedModello(int modType, RecordParser newRecordB) {
        
        diaDecoder = new Visual();
        diaDecoder.setSystemControlli(false);
        recordB = (newRecordB == null ? new RecordParser(prepareEmptyRecB()) : newRecordB);
        
        changeModello(modType, true);
    }
	
	/**
	 *  Attiva il pulsante "Conferma" quando un testo è modificato.
	 */
	public void insertUpdate(DocumentEvent e) {
        
		cardModified();
		DataField sourceField = (DataField) e.getDocument().getProperty("sourceField");
		if (sourceField != null) {
            
			resetConfirmedFields(sourceField);
		}
	}

	/**
	 * Invoca un metodo <i>metName</i> in un determinato <i>metOwner</i> passando
	 * o meno un vettore <i>parameters</i> di parametri
	 */
	public static Object invokeMethodFrom(Object metOwner, String metName) {
		return invokeMethodFrom(metOwner, metName, null);
	}

	/**
	 * Invoca un metodo <i>metName</i> in un determinato <i>metOwner</i> passando
	 * o meno un vettore <i>parameters</i> di parametri
	 */
	public static Object invokeMethodFrom(Object metOwner, String metName, Object[] parameters) {

		Method met = null;
		Class<?>[] parameterTypes = null;
        
		// Parameter types come from the runtime classes of the arguments. The exceptions are any
		// JTree, which is looked up as JTree, and Boolean, which is looked up as primitive
		// boolean. The target method must be public and declare exactly these types. A null
		// argument element fails on getClass, and a null array selects the no-argument method.
		if (parameters != null) {
            
			parameterTypes = new Class[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
                
				if (parameters[i] instanceof JTree) {
					parameterTypes[i] = JTree.class;
				} else
				if (parameters[i] instanceof Boolean) {
					parameterTypes[i] = boolean.class;
				} else
				{
					parameterTypes[i] = parameters[i].getClass();
				}
			}
		}

		try {
			met = metOwner.getClass().getMethod(metName, parameterTypes);
            
			return met.invoke(metOwner, parameters);
		}
		catch (NoSuchMethodException ex) {
            
			ex.printStackTrace();
			System.out.println("FALLITO invokeMethodFrom!" + ex.getMessage());
			throw new RuntimeException("Metodo inesistente. Errore inaspettato");
		}
		
		catch (InvocationTargetException ex) {
            
			ex.printStackTrace();
			System.out.println("FALLITO invokeMethodFrom!" + ex.getMessage());
			throw new RuntimeException("Errore inaspettato");
		}
		
		catch (IllegalAccessException ex) {
			ex.printStackTrace();
            
			System.out.println("FALLITO invokeMethodFrom!" + ex.getMessage());
			throw new RuntimeException("Errore inaspettato");
		}
	}

	/**
	 * Invoca un metodo <i>metName</i> in un determinato <i>metOwner</i> passando
	 * o meno un vettore <i>parameters</i> di parametri
	 */
	public static Object invokeStaticMethodFrom(Class<?> metOwner, String metName) {
		return invokeStaticMethodFrom(metOwner, metName, null);
	}

	/**
	 * Invoca un metodo <i>metName</i> in un determinato <i>metOwner</i> passando
	 * o meno un vettore <i>parameters</i> di parametri
	 */
	public static Object invokeStaticMethodFrom(Class<?> metOwner, String metName, Object[] parameters) {
		Method met = null;
		Class<?>[] parameterTypes = null;
		if (parameters != null) {
            
			parameterTypes = new Class[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
                
				if (parameters[i] instanceof JTree) {
					parameterTypes[i] = JTree.class;
				} else
				if (parameters[i] instanceof Boolean) {
					parameterTypes[i] = boolean.class;
				} else
				{
					parameterTypes[i] = parameters[i].getClass();
				}
			}
		}
		try {
			met = metOwner.getMethod(metName, parameterTypes);
            
			return met.invoke(metOwner, parameters);
		}
		catch (Exception ex) {
            
			ex.printStackTrace();
			System.out.println("FALLITO invokeStaticMethodFrom!");

			return null;
		}
	}
	
	/**
	 * Indica se il nodo selezionato è una anagrafica.
	 */
	public boolean isAnagrafica() {
		
        return currentNode.getQuadro().getValue().equals("AN");
	}

	/**
	 * Indica se l'anagrafica entro la dichiarazione è stata compilata
	 */
	public boolean isAnagraficaFilled() {

		JTree treeFrontespizio = App.getWindow().savedData.getTreeType(0);
        
		return (((NodeObject) 
				TreeFactory.getTreeRoot(treeFrontespizio)
						.getFirstChild())
				.getState() instanceof FilledState);
	}
	
	/**
	 * Controlla se l'anagrafica non è completa.
	 * Se non lo è  emette un messaggio di avvertimento ed indica di terminare!
	 */
	public boolean isAnagraficaIncompleta() {
        
		boolean isAnagraficaIncompleta = !isAnagrafica() && !isAnagraficaFilled();
		if (isAnagraficaIncompleta) {
            
			MainWin.showMsgDialog("E' necessario compilare i dati del Frontespizio", "Attenzione!");
		}
        
		return isAnagraficaIncompleta;
	}
    
    
    /**
     * Indica se l'identificativo del campo è relativo al modulo corrente
     * 
     * @param codiceCampo identificativo del campo
     */
    protected boolean isCurrentForm(String codiceCampo) {
        
        String diaMod = codiceCampo.substring(8).trim();
        
        return (diaMod.length() == 0 || 
                diaMod.equals(Util.formNum(8, (currentNode.isMultiRigo() ? currentNode.getQuadro().getFolderQuadri() : currentNode.getQuadro()).evaluateIndex())));       
    }
    
    
	/**
	 * Ricava se esistono differenze tra i dati di default ed i dati modificati
	 */
	public boolean isDataModified() {
        
		if (isTopNode()) {
			return false;
		} else {
            
			return dataModified;
		}
	}
	
	/**
	 * Indica se la form relativa al nodo corrente è riepilogativa. 
	 */
	public boolean isQuadroRiepilogativo() {
		return false;
	}

    /**
     * Indica se all'apertura del quadro selezionato deve essere eseguita la liquidazione
     */
    protected boolean isQuadroConLiquidazioneInApertura() {
        
        return false;
    }

    /**
     * Restituisce la tipologia del quadro indicato
     * (-1 nell'implementazione generica).
     */
    public int getTipoQuadro(String quadro) {
		return -1;
	}

    /**
	 * Indica se il modello relativo alla tabella richiesta è stato compilato
	 */
	public boolean isTopFilled() {
        return TreeFactory.getTopQuadro().getState() instanceof FilledState;
	}

	/**
	 * Verifica se il nodo indicato è il primario
	 */
	public boolean isTopNode() {
		// Returns false with no current node or no quadro.
		Quadro quadro = currentNode == null ? null : currentNode.getQuadro();
		return quadro == null ? false :
                quadro.getValue().equals(App.TOP_QUADRO[selectedModello]);
	}
	
	/**
	 *  Attiva il pulsante "Conferma" quando un opzione della 
	 *  lista viene cambiata.
	 */
	public void itemStateChanged(ItemEvent e) {
        
		cardModified();
		try {
			JComponent source = (JComponent) e.getSource(); 
			// The event may come from a component inside the DataField, in which case its parent
			// is used.
			if (!(source instanceof DataField)) {
				source = (JComponent) source.getParent();
			}
			resetConfirmedFields((DataField) source);
		} catch (ClassCastException ex) {
			System.out.println("Errore nel metodo itemStateChanged:");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Realizza il caricamento a tempo di esecuzione delle specifiche relative 
	 * alle classi dipendenti dal modello e da mantenere in memoria.
	 */
	protected void loadResources() {
        
		try {
            
			diaDecoder.riempiDescrizioni();
			// The first argument is 3, or 7 when the selected model has TIPI_RECORD.
			BaseTelem.getInstance().riempiControlli(
				3 + (App.TIPI_RECORD[selectedModello] != null ? 4 : 0),
				modello.TIPO_MODELLO,
				modello.ANNO);
            
		} catch (IOException e) {
			System.out.println(
                "Controller" + 
                    modello.getModName() + 
                    " eccezione nel metodo 'loadResources': " +
                    "impossibile accedere ai file di risorsa");
			e.printStackTrace();
		}
	}
	
	/**
	 *  Implementazione del callback MouseListener.mouseClicked
	 *  
	 */
	public void mouseClicked(MouseEvent e) {
		System.out.println("Mouse CLick");
	}
	
	/**
	 *  Implementazione del callback MouseListener.mouseEntered
	 *  
	 */
	public void mouseEntered(MouseEvent e) {
		System.out.println("Mouse mouseEntered");
	}
	
	/**
	 *  Implementazione del callback MouseListener.mouseExited
	 *  
	 */
	public void mouseExited(MouseEvent e) {
		System.out.println("Mouse mouseExited");
	}
	
	
	/**
	 * Cattura l'evento del mouse e ne dirotta le componenti
	 * di azione tramite la stringa action.
	 * Questo tipo di dispatcher gestisce eventi provenienti da un LabelComponent
	 * ed uno JTree.
	 */
	public void mousePressed(MouseEvent e) {
        
		App.getWindow().desktop.setToolTipText(null);
		if (e.getSource() instanceof LabelComponent) {
            
			LabelComponent lc = (LabelComponent) e.getSource();
			String action = lc.getMouseCommand();
			if (action.startsWith("web_")) {
                
				String url = action.substring(1 + action.lastIndexOf('_'));
				App.getWindow().executeURL(url);
			}
		}

		if (e.getSource() instanceof JTree) {
            
			// A double click opens the node only when no form is shown, and beeps otherwise.
			if (e.getClickCount() == 2) {
				if (!App.getWindow().containerShown) {
                    
					processOpViewNode();
				} else {
                    
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}
	}
	
    /**
     * Implementazione del callback MouseListener.mouseReleased
     *
     */
    public void mouseReleased(MouseEvent e) {
    }

	/**
	 * Permette di eseguire le seguenti operazioni qualora 
	 * il nodo in questione fosse selezionato.
	 */
	public void moveToSelection() {
        
		// Pending edits are confirmed before the new page is loaded.
		if (dataModified) {
			confirmEditedData();
			dataConfirmed = true;
		}

		container.updateNavigation();
		container.dataIn(dichiarazione);
		if (currentNode.getState() instanceof InvalidState) {
			cardModified();
		}
		nodeStateBackup = currentNode.getState();
	}

	/**
	 * Evento di cambiamento di pagina del modulo
	 */
	public void notifyNewModulo() {
	}

	/**
	 * Evento di cambiamento di pagina del modulo
	 */
	public void notifyBackModulo() {
	}

	/**
	 * Metodo per la digestione della risposta alla conferma di una form
	 */
	public void ok() {
        
		confirmEditedData();
		// Anagrafica edits are copied back into recordB before the title is refreshed.
		if (isAnagrafica()) {
            
			recordB = (RecordParser) modello.getRecordB().clone();
			updateIdentifyValue();
		}

		if (isTopNode()) {
            
			closingTopForm();
			recordB = (RecordParser) modello.getRecordB().clone();
			// A failure while generating the file is only logged, and the form still closes.
			try {
                
				generaTracciato();
			} catch (Exception e) {
                
				System.out.println("!------ Errore nella generazione del File");
				e.printStackTrace();
			}
		}
		if (isQuadroRiepilogativo() || isTopNode()) {
			currentNode.getQuadro().fill(true);
		}
		container.end();
		App.getWindow().showStateChangedMessage();
	}

    
    /**
     * Ripristina una dichiarazione serializzata
     *  
     * @param quadro il nome del quadro 
     * @param nModulo il numero modulo 
     * @return la dichiarazione
     */
    public Dichiarazione openSerializedMod(String quadro, int nModulo) {
        
        return null;
    }
	/**
	 * Ripristina il nodo corrente
	 */
	public void opRestoreNode() {
        
		final NodeObject nodeToRestore = currentNode;
		nodeToRestore.getDataObject().discard(false);
		if (nodeToRestore.getState() instanceof FolderState) {
            
			// Espande il percorso se chiuso
			TreePath tp = new TreePath(nodeToRestore.getPath());
			if (currentTree.isCollapsed(tp)) {
                
				currentTree.expandPath(tp);
			}
		}
		App.getWindow().updateToolbarAndMenuItems();
		getCurrentTree().repaint();
	}
	
	/**
	 * Stampa della dichiarazione
	 */
	public void opStampaDichiarazione() {
		
		// The print dialog uses the default colors, and the euro colors are restored afterwards.
		changeCardColors("system");
		try {
			
			Object[] obj = new Object[5];
			obj[0] = App.getWindow();
			obj[1] = "Stampa";
			obj[2] = App.getWindow().savedData.quadriStampa;
			obj[3] = dichiarazione;
			obj[4] = recordB;
			
			Class<?>[] cls = new Class[obj.length];
			for (int i=0 ; i < cls.length ; i++){
                
				cls[i] = obj[i].getClass();
			}
			// App.DIR without its last three characters is used both as a package suffix and in
			// the class name, followed by App.ANNO. The first public constructor must accept the
			// five objects in this order.
			StampaDialog stampaDialog = 
				(StampaDialog)Class.forName("zallavo.IDAC.gui" + App.DIR.substring(0,App.DIR.length()-3)+".StampaDialog" + App.DIR.substring(0,App.DIR.length()-3) + App.ANNO).getConstructors()[0].
                newInstance(obj);
			stampaDialog.setDicCompleted(isTopFilled());
			StampaPDF stpPDF = stampaDialog.showDialog();
			if (stpPDF != null) {
                
				stpPDF.eseguiStampa(recordB, dichiarazione, "PRIVACY");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("FALLITO invokeMethodFrom!" + ex.getMessage());
			throw new RuntimeException("Metodo inesistente. Errore inaspettato");
		}
		changeCardColors("");
	}
	/**
	 * Editing del nodo corrente
	 */
	public synchronized void opViewNodeInContainer()
		throws NumberFormatException, FileNotFoundException, IOException {
        
		// The model is switched to the one of the node's tree before any check, so the checks
		// below use the right model.
		changeModello(
            ((DicData) ((NodeObject) currentNode.getRoot()).getDataObject()).getMod_type());
        
		if (!currentNode.isLeaf()) {
			return;
		}
        
		if (isAnagraficaIncompleta()) {
			return;
		}
        
		if (currentNode.getState() instanceof UnavailableState) {
            
			MainWin.showMsgDialog(
				getUnavailableNodeMessage(currentNode), "Attenzione!");
			return;
		}
        
		if (!(currentNode.getState() instanceof GhostState)) {
            
			changeCardColors(((NodeObject) currentNode.getRoot()).getText());
			// Only task 1 with a non-blank task object opens a form. The node states are backed up
			// before the form is shown so "Annulla" can restore them.
			if (currentNode.getTask() == AppConstants.TASK_SHOWFORM
				&& ((String) currentNode.getTaskObject()).trim().length() > 0) {
                
				backupNodeStates();
				nodeStateBackup = currentNode.getState();
				dataConfirmed = false;
				dataModified = false;
				boolean isInvalidNode = currentNode.getState() instanceof InvalidState;
                String scriptName = App.SCRIPT_DIR[selectedModello] + 
				                       (String) currentNode.getTaskObject() + ".txt";
				
                if (canCreateForm(scriptName)) {
                	
                    if (!showForm(scriptName)) {
                        return;
                    }
                    
                    // confirmLocked is set while the form is loaded, so loading does not clear
                    // confirmations.
                    confirmLocked = true;
                    scriptOpen = true;
                    if (isAnagrafica()) {
                        
                        container.dataIn(modello.getRecordB());
                    } else {
                        
                        container.dataIn(modello.getDichiarazione());
                    }
                    confirmLocked = false;
                    
                    if (currentNode.getState() instanceof EmptyState) {
                        
                        showWizardFor(currentNode.getQuadro().getValue());
                    }
                    
                    if (isInvalidNode) {
                
                        cardModified();
                        dataModified = false;
                        container.setCancelButtonState(dataModified);
                    }
                } else {
                    
                	MainWin.showMsgDialog(
                                    "Il quadro selezionato non è disponibile",
                                    "Attenzione!");
                }
			}
		} else {
            
            // Ghost nodes with allowDelete 2 cannot be enabled and get the blocked message. All
            // others are told to use "Abilita".
            if (currentNode.getQuadro().getAllowDelete() != AppConstants.RESTORE_NEVER) {
                
                MainWin.showMsgDialog(
                    "Il quadro che si vuole compilare non è abilitato.\n" +
                    "Per rendere possibile la compilazione utilizzare il bottone 'Abilita'\n" +
                    "sulla barra delle operazioni.",
                    "Impossibile compilare");
            } else {
            
                MainWin.showMsgDialog(
                        getBlockedNodeMessage(currentNode),
                        "Impossibile compilare");
            }
		}
	}
	
	/**
	 * Prepara un vettore di default
	 */
	public Vector<String> prepareEmptyRecB() {
		int i;
		Vector<String> dataVect;
		String strVuota;
		ResourceLoaderRecLenght lungTracciatoRecB = new ResourceLoaderRecLenght();
		try {
			lungTracciatoRecB.load(App.TIPO_MODELLO[selectedModello] + App.ANNO + "_recb" + ".res");
		} catch (IOException ioe) {
			System.out.println(
				"Specifiche"
					+ App.TIPO_MODELLO[selectedModello]
					+ App.ANNO
					+ "-riempiLunghezzaB(): eccezione di I/O");
			ioe.printStackTrace();
		}

		int recBSize = lungTracciatoRecB.numeroElementi();
		dataVect = new Vector<String>();
		strVuota = "";
		// One empty string is added for each field of record B.
		for (i = 0; i < recBSize; i++) {
			dataVect.addElement(strVuota);
		}

		return dataVect;
	}

	/**
	 * Prepara la form contenente il quadro principale
	 */
	protected void prepareTopForm() {
	}

	/**
	 * Processa ed esegue l'operazione in un thread parallelo mostrando una finestra di attesa
	 */
	public static void processOperation(Object methodOwner, String opMethodName) {
		processOperation(methodOwner, opMethodName, null);
	}

	/**
	 * Processa ed esegue l'operazione in un thread parallelo mostrando una finestra di attesa
	 */
	public static void processOperation(Object methodOwner, String opMethodName, Object[] parameters) {
		// The operation runs off the event thread while the waiting layer is shown. The finally
		// block clears the waiting layer whatever happens.
		App.getWindow().setWaiting(true);

		new Thread() {
            
			public void run() {
                
				try {
                    
					invokeMethodFrom(methodOwner, opMethodName, parameters);
				} catch (Exception e) {
					System.out.println(
						"Operazione  fallita: " + e.getMessage());
					e.printStackTrace();
					if (App.getWindow().containerShown) {
                        
                        int sc = 
                            MainWin.showConfirmDialog(
									"Si è verificato un errore interno:\n" +
									e.getMessage() + "\nScegliere 'Annulla' per " +
									"continuare, ignorando il messaggio.\n" +
									"Scegliere il tasto 'OK' per uscire dal quadro " +
									"che si sta modificando: le modifiche apportate al modulo " +
									"corrente potrebbero non essere state salvate",
									"Errore",
									JOptionPane.OK_CANCEL_OPTION);
						// Only choice 0 (OK) closes the open form. Any other answer leaves the
						// user in the form with possibly unsaved changes.
						if (sc == JOptionPane.OK_OPTION) {
                            
							App.getWindow().getFormViewer().end();
						}
					}
				} finally {
					App.getWindow().setWaiting(false);
				}
			}
		}.start();
	}

	/**
	 * Processa l'opViewNodeInContainer() in un thread
	 * mostrando una finestra di attesa nel mentre
	 */
	public void processOpViewNode() {
		if (currentNode == null) {
			return;
		}

		App.getWindow().setWaiting(true);

		new Thread() {
            
			public void run() {
                
				try {
                    
					opViewNodeInContainer();
				} catch (Exception e) {
                    
					System.out.println(
						"Operazione opViewNodeInContainer() fallita: "
							+ e.getMessage());
					e.printStackTrace();
				}

				App.getWindow().setWaiting(false);
			}
		}
		.start();
	}
    
    /**
     * Sposta di una riga verso l'alto i campi delle colonne indicate
     * compresi tra le righe daRiga e aRiga.
     * 
     * @param dich la dichiarazone contenente il quadro
     * @param quadro il quadro sorgente delle righe da spostare
     * @param modulo il modulo sorgente delle righe da spostare
     * @param daRiga la riga iniziale (compresa)
     * @param aRiga la riga finale (compresa)
     * @param indCols array con gli indici delle colonne da spostare
     * 
     */
    public void riordinaRigheCertificazione(Dichiarazione dich, 
            String quadro, String modulo, int daRiga, int aRiga, String[] indCols) {
        
        // All matching fields are deleted before any is written back. Because of this, moving row
        // N onto row N-1 never overwrites a field that has not been moved yet. Fields are grouped
        // into rows on the assumption that ricavaCampi returns them in increasing row order: a new
        // group starts whenever the row number grows.
        Vector<Campo> vCampi = null;
        Vector<Campo[]> tabRighe = new Vector<Campo[]>();
        Campo[] recRiga = new Campo[indCols.length];
        int currRiga;
        String currCol;
        int lastRiga = -1;  
        
        if (!(vCampi = dich.ricavaCampi(quadro, null, null, modulo, true)).isEmpty()) {
            
            for (int c = 0; c < vCampi.size(); c++) {
                
                Campo campo = vCampi.elementAt(c);
                currRiga = Integer.parseInt(campo.getRiga());
                
                if (currRiga >= daRiga && currRiga <= aRiga) {
                    
                    currCol = campo.getColonna();
                    int icol = -1;
                    for (int ic = 0; ic < indCols.length; ic++) {
                        
                        if (indCols[ic].equals(currCol)) {
                            
                            icol = ic;
                        }
                    } 
                   
                    if (icol != -1) {
                        
                        if (currRiga > lastRiga) {
                            
                            for (int rr = 0; rr < recRiga.length; rr++) {
                                
                                if (recRiga[rr] != null) {
                                    
                                    tabRighe.addElement(recRiga);
                                    break;
                                }
                            }
                            
                            recRiga = new Campo[indCols.length];
                            lastRiga = currRiga;
                        }
                        
                        recRiga[icol] = campo;
                        dich.eliminaCampo(campo);
                    } 
                }
            }
        }
        
        // Flushes the last row group, which the loop above only adds when a higher row appears.
        for (int rr = 0; rr < recRiga.length; rr++) {
            
            if (recRiga[rr] != null) {
                
                tabRighe.addElement(recRiga);
                break;
            }
        }
            
        Campo[] tmpRecRig = null;
        for (int r = 0; r < tabRighe.size(); r++) {
            
            tmpRecRig = tabRighe.elementAt(r);
            for (int rr = 0; rr < tmpRecRig.length; rr++) {
                
                if (tmpRecRig[rr] != null) {
                    
                    // Each field is rewritten one row up under the key quadro + 3-position row +
                    // 3-position column + module. For example, row 5 column "2" is rewritten at
                    // row 4 in the same column and module.
                    String nuovoCod = quadro +
                    Util.formNum(3, Integer.parseInt(tmpRecRig[rr].getRiga()) - 1) + 
                    Util.formNum(3, indCols[rr]) + modulo;
                     
                    dich.scriviValoreCampo(nuovoCod, tmpRecRig[rr].getValore());
                }
            }            
        }
    }
    
    /**
     * Attiva il pulsante "Conferma" quando un testo è modificato.
     */
    public void removeUpdate(DocumentEvent e) {
        
        cardModified();
        DataField sourceField = (DataField) e.getDocument().getProperty("sourceField");
        if (sourceField != null) {
            
            resetConfirmedFields(sourceField);
        }
    }

	/**
	 * Resetta i campi colllegati al campo <b>field</b> sorgente dell'errore
	 */
	private void resetConfirmedFields(DataField field) {
		// Programmatic loads run with confirmLocked set, so only real user edits reset
		// confirmations. The field's own flag is cleared, then the flag of the field it was linked
		// to, and then the link is dropped.
		if (!confirmLocked) {
			if (field.isValueConfirmed()) {
				field.setValueConfirmed(false);
			}
			DataField referenceField =
				container.getDataField((String) ((JComponent) field).getClientProperty("referenceField"));
			if (referenceField != null && referenceField.isValueConfirmed()) {
				referenceField.setValueConfirmed(false);
			}
			((JComponent) field).putClientProperty("referenceField", null);
		}
	}

	/**
	 *  Ripristina i dati di default
	 */
	public void resetEditData() {
		modello.setDichiarazione((Dichiarazione) dichiarazione.clone());
	}

	/**
	 *  Ripristina gli stati primari dei nodi.
	 */
	protected void restoreNodeStates() {
        
		// Requires backupNodeStates to have run first whenever TOP_QUADRO is set.
		if (App.TOP_QUADRO[selectedModello] != null) {
            
			TreeFactory.getTopQuadro().state =
				mainStatesBackup[mainStatesBackup.length - 1];
			
		}
		App.getWindow().updateMenuItems();
	}
	/**
	 * Evento di ripristino di un quadro
	 */
	protected void restoringRoot(NodeObject nodeToRestore) {
	}

	/**
	 * Permette di eseguire le seguenti operazioni qualora 
	 * il nodo in questione fosse selezionato.
	 */
	public void selectEditedNode() {
        
		if (getCurrentTree() == null || getCurrentNode() == null) {
            
			System.out.println("----no current tree");
		} else {
            
			System.out.println("--------ensure edited node selection");
			getCurrentTree().setSelectionPath(
				new TreePath(
					getCurrentNode().getPath()));
			App.getWindow().tabbed.setSelectedIndex(getCurrentTab());
			// Pending edits are confirmed only while a form is shown.
			if (App.getWindow().containerShown) {
				if (dataModified) {
					confirmEditedData();
					dataConfirmed = true;
				}
			}
		}
	}
	
	/**
	 * Imposta il flag che blocca il reset dei campi confermati
	 * @param locked
	 */
	public void setConfirmLocked(boolean locked) {
		confirmLocked = locked;
	}

	/**
	  * Setta il nodo corrente
	  */
	public void setCurrentNode(NodeObject newNode) {
        
		System.out.println("CurrNode=" + newNode);
		currentNode = newNode;
		App.getWindow().updateToolbarAndMenuItems();
	}
	
	/**
	 *  Setta il tab corrente
	 */
	public void setCurrentTab(int tabIndex) {
		currentTab = tabIndex;
	}
	
	/**
	 *  Setta l'albero corrente
	 */
	public void setCurrentTree(JTree newTree) {
		currentTree = newTree;
	}
	
	public void setDataModified(boolean modified) {
		dataModified = modified;
	}
    
	/**
	 * Setta la dichiarazione con una nuova appena creata
	 */
	public void setDichiarazione(Dichiarazione newDich) {
        
		dichiarazione = newDich;
	}
	
	/**
	 *  Setta il valore della dichiarazione editata
	 */
	public void setEditData(Dichiarazione newDichiarazione) {
		modello.setDichiarazione(newDichiarazione);
	}
	
	/**
	 * Setta il nodeStateBackup	
	 */
	public void setNodeStateBackup(State state) {
		nodeStateBackup = state;	
	}
	
	/**
	 * Setta il record B
	 */
	public void setRecordB(RecordParser newRecB) {
		recordB = newRecB;
	}

	
	private String getDescCampoConErrore(String codCampo) {
		String prefisso = "";
		String quadro = "";
		String riga = "";
		String colonna = "";

		try {
			// A 16-character code is split as 2 for the quadro, 3 for the row and 3 for the
			// column. The numbers are shown without leading zeros. For example, "RA005003..."
			// gives "[Campo: RA 5 - Col.3]". Other lengths give an empty prefix.
			if (codCampo.length() == 16) {
				quadro = (codCampo.substring(0, 2));
				riga = codCampo.substring(2, 5);
				colonna = codCampo.substring(5, 8);
				prefisso = "[Campo: " + quadro + " " + Integer.parseInt(riga) + " - Col." + Integer.parseInt(colonna) + "]  ";  
			}
		} catch (Exception e) {
			// If parsing fails, only a single leading zero is dropped from the row and the column.
			if (riga.startsWith("0"))
                riga = riga.substring(1);
			if (colonna.startsWith("0"))
                colonna = colonna.substring(1);
			prefisso = "[Campo: " + quadro + " " + riga + " - Col. " + colonna + "]  ";
		}
		
		return prefisso;
	}
	
	/**
	 * Metodo invocato in caso di errore
     * 
	 * @param message messaggio di errore
	 */
	public void showDiaMessage(String message) {

		if (!isAnagrafica()) {
			confirmLocked = true;
			container.dataIn(modello.getDichiarazione());
			confirmLocked = false;
		}
		diaDecoder.setRigastring(message);
		
		// Se il diagnostico ha riferimento ad un campo. 
		String codCampo = message.substring(23, 39).trim();
		boolean focusOk = true;
		String descCampoConErrore = "";
		if (isAnagrafica()) {
			// In the anagrafica, only 5- or 8-character codes are mapped to record B fields.
			// Elsewhere, a code longer than 8 carries the module number from position 8 on, and
			// exactly 8 characters names a field on the current page.
			if (codCampo.length() == 5 || codCampo.length() == 8) {
				focusOk = container.setFocusToField(getCodRecB(codCampo));
			}
		} else {
			if (codCampo.length() > 8) {
				focusOk = container.setFocusToField(codCampo,
						Integer.parseInt(codCampo.substring(8)));
			} else if (codCampo.length() == 8) {
				focusOk = container.setFocusToField(codCampo);
			}
		}
		// The field description is added to the message only when the field could not be focused.
		if (!focusOk) {
			descCampoConErrore = getDescCampoConErrore(codCampo);
		}
		try {
			MainWin.showMsgDialog(descCampoConErrore + diaDecoder.decodificaAssistenza(true), "Attenzione!", 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Metodo invocato in caso di errore parametrico.
	 *     
	 * @param message      messaggio di errore
	 * @param descErrore   descrizione dell'errore parametrico.
	 * 
	 */
	public void showDiaMessage(String message, String descErrore) {
		if (!isAnagrafica()) {
			confirmLocked = true;
			container.dataIn(modello.getDichiarazione());
			confirmLocked = false;
		}
		diaDecoder.setRigastring(message);
		
		// Se il diagnostico ha riferimento ad un campo. 
		String codCampo = message.substring(23, 39).trim();
		boolean focusOk = true;
		String descCampoConErrore = "";
		if (isAnagrafica()) {
			if (codCampo.length() == 5 || codCampo.length() == 8) {
				focusOk = container.setFocusToField(getCodRecB(codCampo));
			}	
		} else {
			if (codCampo.length() > 8) {
				focusOk = container.setFocusToField(codCampo,
						Integer.parseInt(codCampo.substring(8)));
			} else if (codCampo.length() == 8) {
				focusOk = container.setFocusToField(codCampo);
			}
		}
		if (!focusOk) {
			descCampoConErrore = getDescCampoConErrore(codCampo);
		}
		try {
			
			DiagnosticoParser parser;
            parser = new DiagnosticoParser(message, modello.getModName());
            descErrore = parser.aggiungiValoreDichiaratoEValoreCorretto(descErrore);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		MainWin.showMsgDialog(descCampoConErrore + descErrore, "Attenzione!", 1);
	}

	
	/**
	 * Fornisce il wizard del quadro identificato da <code>quadro</code>.
     * 
	 * @param quadro identificativo del quadro di cui fornire il wizard.
     * 
	 */
	public void showWizardFor(String quadro) {}
	
    
    /**
     * Mostra il form basato sulla specifica da <i>scriptName</i>.
     * 
     * @param scriptName nome dello script della form
     * @return false se la form non può essere aperta per la presenza di errori
     */
    protected boolean showForm(String scriptName) 
                                throws NumberFormatException, FileNotFoundException, IOException {
        
        String quadro = currentNode.getQuadro().getValue();         
        container.createCardsFromScript(scriptName);

        
        // Attiva o meno le collections
        enableFormCollections();
        
        App.getWindow().getFormViewer().validate();
        boolean hasErrors = false;
        boolean isQuadroConLiquidazioneInApertura = isQuadroConLiquidazioneInApertura();
        
        try {
            
            // Summary quadri, and quadri liquidated on opening, are checked and liquidated as soon
            // as the form is built. A "Correggi" answer returns false, and opViewNodeInContainer
            // then stops.
            if (isQuadroRiepilogativo() || isQuadroConLiquidazioneInApertura) {
                
                JTextArea logArea = new JTextArea();
                diaRecorder.logArea = logArea;
                diaRecorder.diaStore = new Vector<>();
                String modulo = Util.formNum(
                        8,
                        currentNode.getQuadro().evaluateIndex());
                
                modello.controlliFormaliAssistenza(currentNode.getQuadro().getValue());
                modello.preliquida(currentNode.getQuadro().getValue(), modulo);
                modello.liquidaAssistenza(quadro, modulo);
                if (!confirmSegnalazioni()) {
                    return false;
                }
                if (App.getWindow().isOptionSelected(1)) {
                    showSegnalazioni(logArea);
                }
                confirmEditedData();
            } else if (isTopNode()) {
                
                cardModified();
                dataModified = false;
                container.setCancelButtonState(dataModified);
                prepareTopForm();
            }
        } catch (DiaParamException e) {
            
            showDiaMessage(e.getMessage(), e.getFormattedDescError());
            hasErrors = true;
            return false;
        } catch (DiaException e) {
            
            showDiaMessage(e.getMessage());
            hasErrors = true;
            return false;
        } finally {
            
            // After a diagnostic exception the edited data is still confirmed before returning
            // false. Summary forms are also left in editing with cancel disabled.
            if (hasErrors) {
                
                if (isQuadroRiepilogativo()) {
                    
                    cardModified();
                    dataModified = false;
                    container.setCancelButtonState(false);
                }
                confirmEditedData();
            }
        }
        return true;
    }
    
    
    /**
     * Dialogo che chiede all'utente di scegliere 
     * se esporre i dati in euro o lire
     */
    public String showOptionEuroLire() {
      
        JPanel p = new JPanel();
        FormLayout fl = new FormLayout(5, 5);
        p.setLayout(fl);

        fl.insertLineMarker(p);
        LabelComponent labels =
            new LabelComponent(
                "Indica se intendi esporre i dati della " + 
                App.TIPO_DOCUMENTO[selectedModello]  + 
                " tutti in migliaia di lire o tutti in unità di euro", 3);
        p.add(labels, "100%");
        fl.insertLineMarker(p);
        
        RadioPanel radioEL = 
            new RadioPanel("WZ000000", "" , "Euro*Lire", "1*0", 'V');
        
        p.add(radioEL, "100%");
        radioEL.setOpaque(true);
        radioEL.setBackground(Color.lightGray);
        p.setPreferredSize(new Dimension(300, 100));
        
        String string1 = "OK";
        Object[] options = { string1, "Annulla" };
        int n = 
            JOptionPane.showOptionDialog(App.getWindow(), p,
                "Imposta euro/lire",
                                                                JOptionPane.YES_NO_OPTION,
                                                                JOptionPane.QUESTION_MESSAGE,
                                                                null, options, string1);
        String s = "";                                                               
        // Returns the selected radio value, or an empty string when the dialog is cancelled or
        // closed.
        if (n == JOptionPane.YES_OPTION) {
            s = radioEL.getValore();
        } 
        return s;
      }
     
    
	/**
	 * Mostra la finestra con la lista delle segnalazioni sul modulo 
	 * corrennete
	 */
	protected boolean showSegnalazioni(JTextArea logArea) {
		// The dialog is shown only if something was logged, and only the close button is kept.
		// Returns whether it was shown.
		if (logArea.getText().length() > 0) {
			BasicDialog bd =
				new BasicDialog(App.getWindow(), "Elenco segnalazioni", true, true) {
                
				private static final long serialVersionUID = -4717109127757505910L;

				public void actionPerformed(ActionEvent e) {
                    
					if (e.getActionCommand().equals("Cancel")) closeDialog();
				}
			};

			LabelComponent labDescr =
				new LabelComponent(
					"Ciascuna segnalazione del seguente elenco può essere rimossa "
						+ "aggiornando opportunamente i dati ovvero ignorata terminando la compilazione "
						+ "del quadro:",
					3);
            
			logArea.setBackground(App.getWindow().getBackground());
			logArea.setEditable(false);
            
			bd.getCancelButton().setText("   Chiudi   ");
			bd.getCentralPanel().setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
			bd.getCentralPanel().setLayout(new BorderLayout());
			bd.getCentralPanel().add(labDescr, BorderLayout.NORTH);
			bd.getCentralPanel().add(new JScrollPane(logArea));
			bd.getRootPane().setDefaultButton(bd.getCancelButton ());
			bd.getCancelButton().requestFocus();
			bd.getButtonPanel().remove(bd.getMainOperationButton());
            
			bd.setSize(500, 350);
			BasicDialog.center(bd, App.getWindow());
			bd.setVisible(true);
            
			return true;
		}
        
		return false;
	}


    /**
     * Implementa eventuali azioni specifiche nella form del quadro.
     * 
     * @param action azione da eseguire
     */
	protected void specificActions(String action) {
		// da implementare nelle classi dipendenti
	}

	/**
	 *  Implementazione del callback ChangeListener.stateChanged
	 *  
	 */
	public void stateChanged(ChangeEvent e) {

		cardModified();
		try {
			resetConfirmedFields((DataField) e.getSource());
		} catch (ClassCastException ex) {
			System.out.println("Errore nel metodo stateChanged:");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Aggiorna il dato di identificazione soggetto
	 */
	public void updateIdentifyValue() {
        
		TitleComponent tc = container.getTitlePane();
		tc.removeAll();
        
		FormLayout fl = new FormLayout();
		tc.setLayout(fl);
        
		Font idFont = new Font("Dialog",  Font.PLAIN, 11);
		OutputField codFiscField = new OutputField("#B000002", "Codice Fiscale:", 'A', 'L');
		codFiscField.setFont(idFont);
		// A denomination at a positive index with non-blank content shows the entity layout (45% +
		// 55%). Otherwise the person layout with surname and name is shown (34% + 33% + 33%).
		boolean isPNF = DENOM_INDEX[selectedModello] > 0 &&
        recordB.prendiValore(DENOM_INDEX[selectedModello]).trim().length() > 0;
		if (isPNF) {
            
			tc.add(codFiscField, "45%");
			OutputField denominazione =
				new OutputField(
					"#B000" + Util.formNum(3, DENOM_INDEX[selectedModello]),
					"Denominazione:",
					'A',
					'L');
			denominazione.setFont(idFont);
			tc.add(denominazione, "55%");
			tc.setIdentifyValue(new String[] {
                recordB.prendiValore(2), 
                recordB.prendiValore(DENOM_INDEX[selectedModello]) });

		} else {
            
			tc.add(codFiscField, "34%");
			OutputField surnameField =
				new OutputField(
					"#B000" + Util.formNum(3, COGNOME_INDEX[selectedModello]),
					"Cognome:",
					'A',
					'L');
			surnameField.setFont(idFont);
			tc.add(surnameField, "33%");
			OutputField nameField =
				new OutputField(
					"#B000" + Util.formNum(3, NOME_INDEX[selectedModello]),
					"Nome:",
					'A',
					'L');
			nameField.setFont(idFont);
			tc.add(nameField, "33%");
			tc.setIdentifyValue(new String[] {
                recordB.prendiValore(2), 
                recordB.prendiValore(COGNOME_INDEX[selectedModello]), 
                recordB.prendiValore(NOME_INDEX[selectedModello])
            });
		}
	}
	
	/**
	 * Evento di aggiornamento dello stato del nodo passato
	 *
	 */
	public void updateNodeState(Quadro obs) {
        
		// Any change in availability makes the telematic file out of date, so it is deleted.
		if (obs.getState() instanceof AvailableState ||
		        obs.getState() instanceof UnavailableState) {
			// cancella il file di trasmissione telematica
		    deleteTelemFile();
			// aggiorna i menu ed i pulsanti
			App.getWindow().updateMenuItems();
		}
	}

	/**
	 * Verifica i dati della card corrente
	 */
	public boolean validateCard() throws FileNotFoundException, IOException {

		// removeEmptyNode is cleared before the model checks, and the model checks may set it. The
		// empty module node is removed only if they do.
		boolean isAnagrafica = isAnagrafica();
		String modulo = Util.formNum(8, (currentNode.isMultiRigo() ? currentNode.getQuadro().getFolderQuadri() : currentNode.getQuadro()).evaluateIndex());
		try {
			
            removeEmptyNode = false;
			if (isAnagrafica) {
				container.dataOut(modello.getRecordB());
				modello.controllaFissaBAssistenza();
                modello.preliquidaFissaB();
			} else {
                container.dataOut(modello.getDichiarazione());
				
                modello.controlliFormaliAssistenza(currentNode.getQuadro().getValue());
                modello.preliquida(currentNode.getQuadro().getValue(), modulo);
			}
            if (removeEmptyNode) {
                container.deletingEmptyModuloNode(currentNode, modello.getDichiarazione());
            }
			// A fresh log and diagnostic store are created before liquidation, so
			// confirmSegnalazioni only sees this run's diagnostics.
			JTextArea logArea = new JTextArea();
			diaRecorder.logArea = logArea;
			diaRecorder.diaStore = new Vector<>();
			
			modello.liquidaAssistenza(currentNode.getQuadro().getValue(), modulo);
			
			if (!confirmSegnalazioni()) {
				return false;
			}
			if (App.getWindow().isOptionSelected(1)) {
				showSegnalazioni(logArea);
			}
		} catch (DiaParamException e) {
			showDiaMessage(e.getMessage(), e.getFormattedDescError());
			return false;
		} catch (DiaException e) {
			showDiaMessage(e.getMessage());
			return false;
		} catch (EmptyFormException e) {
			System.out.println("Data out interrotto perché: " + e.getMessage());
			// An empty form is still liquidated and confirmed, and the folder is validated with
			// the result. The method returns false either way, so callers do not leave editing
			// through the normal path.
			boolean valid = true;
			try {
				modello.liquidaAssistenza(currentNode.getQuadro().getValue(), modulo);
			} catch (DiaParamException e1) {
				System.out.println("Diagnostico nella liquidazione del form vuoto");
				valid = false;
			} catch (DiaException e1) {
				System.out.println("Diagnostico nella liquidazione del form vuoto");
				valid = false;
			}
			confirmLocked = true;
			container.dataIn(modello.getDichiarazione());
			confirmLocked = false;
			confirmEditedData();
			dataConfirmed = true;
			container.setEditing(false);
			currentNode.getQuadro().getFolderQuadri().validate(valid);
			nodeStateBackup = currentNode.getState();
			if (currentNode.getState() instanceof InvalidState) {
				cardModified();
				dataModified = false;
				container.setCancelButtonState(dataModified);
			} else {
				container.updateNavigation();
			}
			return false;
		}

		if (!isAnagrafica) {
			confirmLocked = true;
			container.dataIn(modello.getDichiarazione());
			confirmLocked = false;
			// The node counts as filled only if the module holds data for this quadro or for "M"
			// plus the quadro's second character. For example, "RA" is also checked as "MA".
			if (!modello.getDichiarazione().esisteQuadroModulo(
					currentNode.getQuadro().getValue(), modulo) &&
				!modello.getDichiarazione().esisteQuadroModulo(
					"M" + currentNode.getQuadro().getValue().charAt(1), modulo)) {
				currentNode.getQuadro().fill(false);
				return true;
			}
		} else {
			confirmLocked = true;
			container.dataIn(modello.getRecordB());
			confirmLocked = false;
		}
		currentNode.getQuadro().fill(true);

		return true;

	}
	
	protected void riordinaQuadro(Dichiarazione dic, String quadro, int modulo) {
		DicQuadro qDic = dic.getQuadro(quadro);
		if (qDic != null) {
			qDic.riordina(modulo);
		}
	}
    
    /**
     * passa i dati relativi all'anagrafica
     * 
     */
    protected void dataInAnagrafica() {
        
        container.dataIn(recordB);
    }
    
    /**
     * Abilita o meno il quadro riepilogativo indicato in base al suo stato
     * 
     * @param nomeQuadroRiepilogativo nome del quadro riepilogativo
     * @param tipoTree tipo dell'albero che contiene il quadro
     */
    protected void updateNodeStateRiepilogativo(String nomeQuadroRiepilogativo, int tipoTree) {
        
        Quadro folder = App.getWindow().savedData
                .mainNodes.get(nomeQuadroRiepilogativo);
        if (folder != null) {
            
            NodeObject node = getNodeObjectByName(nomeQuadroRiepilogativo, tipoTree);
            if (node != null) {
            
                State quadroRiepilogState = folder.getState();
                if (quadroRiepilogState instanceof AvailableState) {
                    
                    createFolderRiepilogo(node, tipoTree);
                } else 
                if (quadroRiepilogState instanceof UnavailableState) {
                    
                    deleteFolderRiepilogo(node, tipoTree);
                }
            }
        }
    }
	
	/**
	 * Cancella il riepilogativo invalidando i suoi figli.
	 */
	protected void deleteFolderRiepilogo(NodeObject nodoRiepilogativo, int tipoTree) {		
		JTree treeMod = App.getWindow().savedData.getTreeType(tipoTree);
		
		if (treeMod != null) {
			// Every child is invalidated, from last to first, before the folder is collapsed.
			for (int i = nodoRiepilogativo.getChildCount() - 1 ; i >= 0 ; i--) {
				NodeObject currChild = (NodeObject) nodoRiepilogativo.getChildAt(i);
				Quadro currQuadro = currChild.getQuadro();
				currQuadro.validate(false);
			}
			
			collapsePath(treeMod, nodoRiepilogativo);		
			
		}
    }
	
	/**
	 * Attiva il riepilogativo reimpostando i suoi figli.
	 */
	protected void createFolderRiepilogo(NodeObject nodoRiepilogativo, int tipoTree) {
		// Switches to model 0 before the children are reset.
		changeModello(0);
		
		// Reimposta lo stato dei nodi figli
		deleteFolderRiepilogo(nodoRiepilogativo, tipoTree);
		
		// Espande il quadro in esame
		JTree treeMod = App.getWindow().savedData.getTreeType(tipoTree);
		treeMod.expandPath(new TreePath(nodoRiepilogativo.getPath()));
	}
	
	
	 /**
	    * Ritorna il nodo del quadro indicato nell'albero del tipo richiesto,
	    * se tale albero è quello corrente
	    */
	   public NodeObject getNodeObjectByName(String nomeQuadroTarget, int tipoTree) {
	   
		    JTree treeMod = App.getWindow().savedData.getTreeType(tipoTree);
	  	
		    int i = 0;
		    String nomeQuadro = "";
	  	
		    if (treeMod == null)
	  	    return null;
		    
		    if (App.getController().getCurrentTree() == null)
		  	    return null;
	  	
		    String currentTabTreeName = TreeFactory.getTreeRoot(
	  																		   App.getController().getCurrentTree()).getText();
		    String redditiTabTreeName = TreeFactory.getTreeRoot(treeMod).getText();
	  	
		    boolean trovato = false;
	    	
		    if (redditiTabTreeName.equalsIgnoreCase(currentTabTreeName))
		    {
		  		for (i = 0; i < TreeFactory.getTreeRoot(treeMod).getChildCount(); i++)
		  		{
		  			nomeQuadro =
			  			((Quadro)((NodeObject) TreeFactory.getTreeRoot(
		  																							App.getController().getCurrentTree()).getChildAt(
		  						i)).getDataObject()).getValue();
		  	
		  			if (nomeQuadro.equalsIgnoreCase(nomeQuadroTarget))
		  			{
		  				trovato = true;
		  				break;
		  			}
		  		}
		  	
		  		if (trovato)
		  		{
		  			NodeObject node =
			  			(NodeObject) TreeFactory.getTreeRoot(treeMod).getChildAt(i);
		  			return node;
		  		}
		    	
		  		return null;
		    } else
		    	return null;
	  
    }
    
    protected void setQuadriRiepilogativi(String[] arrayQuadriRiep) {
        
        // The array must not be null. Its contents are copied into a new Vector.
        quadriRiepilogativi = new Vector<String>(Arrays.asList(arrayQuadriRiep));
    }
    
    protected void setQuadriPostRiepilogativi(String[] arrayQuadriPostRiep) {
        
        quadriPostRiepilogativi = new Vector<String>(Arrays.asList(arrayQuadriPostRiep));
    }


    public Vector<String> getQuadriRiepilogativi() {
        return quadriRiepilogativi;
    }

    public Vector<String> getQuadriPostRiepilogativi() {
        return quadriPostRiepilogativi;
    }
}
