package zallavo.IDAC.guiCER;

import zallavo.IDAC.gui.StampaDialog;
import zallavo.IDAC.struct.StampaInfo;

import it.zallavo.entrate.sco.resources.v3.RecordParser;
import it.zallavo.entrate.sfe.documento.v3.Dichiarazione;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialogo di stampa del modello CER26: una scheda per gruppo di stampa, una casella per quadro.
 */
public class StampaDialogCER26 extends StampaDialog {

	private static final long serialVersionUID = 1L;

	public StampaDialogCER26(Frame owner, String title, Hashtable<String, Vector<StampaInfo>> totQua, Dichiarazione dic, RecordParser recB) {
		super(owner, title, totQua, dic, recB);
		// "Dati Anagrafici" è già aggiunto come prima casella del primo gruppo
		quadriDaNonVisualizzare = new String[] {"AN"};
	}
}
