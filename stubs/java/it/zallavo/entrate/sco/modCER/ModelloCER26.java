// SKELETON
package it.zallavo.entrate.sco.modCER;

import it.zallavo.entrate.sco.common.v3.Assistenza;
import it.zallavo.entrate.sco.common.v3.Modello;
import it.zallavo.entrate.sco.resources.v3.RecordParser;

public class ModelloCER26 extends Modello implements Assistenza {
	public void resetSezioneIntermediario(RecordParser recordB, String[] datiIntermediario) {}
}
