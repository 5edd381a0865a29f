package zallavo.IDAC.gui;

import zallavo.IDAC.gui.widgets.UIWidget;
import zallavo.IDAC.resources.LoadGenericResources;
import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.DataField;
import zallavo.IDAC.swingset.ComboInputDinamiche;
import zallavo.IDAC.swingset.ToggleButtonGroup;

import it.zallavo.entrate.sco.common.v3.Util;
import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.logging.AssistenzaLogger;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class FormViewerWidgets extends FormViewer {

    private static final long serialVersionUID = -7818133839552527862L;

    private FormLayout fl;

    public FormLayout getFormLayout() {
        return fl;
    }

    public ScrollableFormPanel getForm() {
        return form;
    }

    @Override
    public void createCardsFromScript(String fileName) {

        System.gc();

        // GESTIONE DEI TEMPI DI CREAZIONE
        long startAt = System.currentTimeMillis();

        fl = new FormLayout();
        // Can receive null when a widget has no implementation but asks to be in tab order.
        Vector<Component> vTabOrdered = new Vector<>(); // vettore contenentente tutti  i campi in ordine di TABulazione. 

        // inizializzazzione del formview
        formCreation1Prepare(fl);

        ToggleButtonGroup currentTBGroup = null; // impostato per NULL
        boolean newGroupAdded = false;

        // usato per creare le sezioni condizionali
        String skippingSection = null;

        // usato per raggruppare i campi del form
        String collecting = null;

        int lastVTabSize = 0;

        HashMap<String, ComboInputDinamiche> comboDinamiche = new HashMap<>();

        // buffer utilizzato per la lettura riga per riga del file di script
        BufferedReader in = null;

        LoadGenericResources lgr = new LoadGenericResources();

        String line = null;

        // ciclo principale in cui avviene la lettura del file 
        // e la relativa creazione dei Campi
        try {

            in = new BufferedReader(new InputStreamReader(lgr.load(fileName), "UTF-8"));

            while ((line = in.readLine()) != null) {

                line = line.trim(); // elimino eventuali spazi

                // controllo e skip della riga se commentata
                if (line.startsWith("//"))
                    continue;

                // estrazione delle informazioni del widget
                // e lancio dell'analisi delle proprietà tramite il WidgetFactory
                WidgetFactory f = new WidgetFactory(line);

                // estraggo il comando semplice kuando il comando è veramente semplice
                String comando = parseComando(line);
                String parametri = parseParameters(line);

                // EMPTY and NewRadioGroup are handled before the section check, so they take
                // effect even inside a skipped section. A new group replaces the one passed to
                // every following collection widget.
                if (comando.equals("EMPTY")) {
                    continue;
                } else if (comando.equals("NewRadioGroup")) {
                    currentTBGroup = new ToggleButtonGroup();
                    newGroupAdded = true;
                    continue;
                }

                // -------------------------------------------------------------------------------
                // Controllo di eventuali sezioni di lettura che non devono essere lette:
                // "Sezione" apre una sezione condizionale, "FineSezione" la chiude
                // ----
                if (comando.equals("FineSezione")) {
                    // Sections do not nest: the first FineSezione ends skipping, and a Sezione met
                    // while skipping is ignored. When not skipped, the Sezione and FineSezione
                    // lines themselves go on to the widget handling below.
                    skippingSection = null;
                } else if (comando.equals("Sezione") && skippingSection == null && !App.getController().evalFormSection(parametri)) {
                    skippingSection = parametri;
                }

                // le righe di una sezione esclusa vengono saltate fino alla sua chiusura
                if (skippingSection != null) {
                    continue;
                }

                lastVTabSize = vTabOrdered.size();

                if (comando.equals("Collection")) {
                    collecting = parametri;
                } else if (comando.equals("StopCollection")) {
                    collecting = null;
                }
                // ----
                else if (comando.equals("FinePannello")) {
                    formCreation2AddToView();
                }

                // ----
                // recupero il widget riconosciuto dal WidgetFactory
                // ----
                UIWidget widget = f.getWidget();

                if (widget != null) {
                    // recupero l'implementazione del widget
                    Component impl = widget.getImplementation();
                    boolean controlImpl = impl != null;

                    widget.customCodeOnFormViewer(this);

                    if (widget.isPartOfCollection()) {
                        widget.addToCollection(currentTBGroup, newGroupAdded);
                    }

                    // The percent size string is the FormLayout constraint. An invalid one throws,
                    // and the rest of the script is not read.
                    if (controlImpl) {
                        // aggiungo il componente generato al FORM
                        form.add(impl, widget.getPercSize());
                    }

                    // memorizzo i campi dei widget che devono essere 
                    // dinamicamente aggiornati
                    if (widget.isDinamicallyUpdated()) {
                        // The cast requires every dynamically updated widget to be implemented by
                        // a ComboInputDinamiche. Entries are keyed by code, so a repeated code
                        // keeps only the last.
                        comboDinamiche.put(widget.getCode(), (ComboInputDinamiche) impl);
                    }

                    // aggiungo alla [ordine TAB] di priorità
                    if (widget.addVTabOrdered()) {
                        vTabOrdered.addElement(impl);
                    }

                }

                // aggiungo alla collezione il campo che questa riga ha messo in ordine di TAB
                if (collecting != null) {

                    if (vTabOrdered.size() > lastVTabSize) {

                        Vector<Component> vobj = collections.get(collecting);

                        if (vobj == null) {

                            vobj = new Vector<Component>();
                            collections.put(collecting, vobj);

                        }

                        // prendo l'ultimo elemento inserito per aggiungerlo alla collezione
                        vobj.addElement(vTabOrdered.lastElement());

                    }
                }

            } // fine ciclo WHILE

        } // in parsing eventuali errori si deve procedere comunque con la creazione del FormView 		        					
        catch (IOException ex) {

            AssistenzaLogger.error("Errore nella generazione delle card da script!", ex);

        } catch (Exception ex) {

            // Errors only stop the reading. The cards built so far are still completed below.
            AssistenzaLogger.error("Errore nella generazione delle card da script!", ex);

        } finally {

            try { if (in != null) in.close(); } catch (IOException ex) {}

        }

        // Runs after the whole script, so every dynamic combo is registered before its listeners
        // are set.
        WidgetFactory.initComboListeners(comboDinamiche);

        //
        // la seguente funzione provvederà ad aggiungere tutte le componenti 
        // generate alla PANEL del FORMView
        formCreation3Complete(fl, vTabOrdered);

        // tempo di creazione delle schede
        AssistenzaLogger.info("timing:" + (System.currentTimeMillis() - startAt));

        // Only the count of the collected names is logged.
        Component[] comp = form.getComponents();
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < comp.length; i++) {
            Component c = comp[i];
            list.add(c.getName() + " - " + c.getClass().getSimpleName());
        }
        AssistenzaLogger.info("Componenti: " + list.size());
        
    }

    @Override
    public void dataIn(RecordParser recb) {

        editLocked = true; // disattivo i javaEvents   

        boolean isFormEmpty = true;

        int compCount = form.getComponentCount();

        // setto i valori
        for (int i = 0; i < compCount; i++) {

            Component comp = form.getComponent(i);

            if (comp instanceof DataField) {

                // The record position is the component name after its first five characters, e.g.
                // "abcde42" gives 42. A name without digits there throws NumberFormatException.
                int indexPos = Integer.parseInt(comp.getName().substring(5));
                String value = recb.prendiValore(indexPos);

                // 0 test , effettuato sempre che il contenuto del valore sia
                // un numero (seppur non strettamente necessario)
                if (Util.numerico(value) && Util.valoreDouble(value) == 0) {
                    value = "";
                }

                // elementoTestante
                if (comp.getName().equals("#B000009")) {
                    AssistenzaLogger.debug("Testing " + comp.getName());
                }

                ((DataField) comp).setValore(value);

                if (isFormEmpty && value.length() > 0)
                    isFormEmpty = false;

            }

        }

        editLocked = false; // riattivo i javaEvents

    }

}
