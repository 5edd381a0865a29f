package zallavo.IDAC.swingset;

import zallavo.IDAC.struct.App;

import it.zallavo.entrate.sco.common.v3.BaseTelem;

import java.io.IOException;

/**
 * Etichetta il cui testo è il messaggio del modello con il codice indicato (i testi del modello
 * aperto, come per le segnalazioni). "^" e "¶" vanno a capo come nelle etichette degli script.
 */
public class LabelComponentText extends LabelComponent {

	private static final long serialVersionUID = -1771617283958430434L;

	public LabelComponentText(String code, int rows) {
		super(testo(code), rows);
	}

	private static String testo(String code) {
		try {
			String s = BaseTelem.getInstance().getDescrizione(App.getController().getModello().getModName(), code);
			return s == null ? "" : s.replace('^', '\n').replace('\u00B6', '\n');
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
