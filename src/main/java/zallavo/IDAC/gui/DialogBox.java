package zallavo.IDAC.gui;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Finestra modale di messaggio e di scelta. I codici dei chiamanti: bottoni 0 = OK, 1 =
 * OK/Annulla, 2 = Sì/No, 3 = Sì/No/Annulla; icona 0 = informazione, 1 = avviso, 2 = domanda,
 * 3 = errore. Restituisce l'indice del bottone premuto; chiudere la finestra vale come l'ultimo
 * bottone (Annulla nella scelta a tre).
 */
public class DialogBox {

	private static final String[][] BOTTONI = { { "OK" }, { "OK", "Annulla" }, { "Sì", "No" },
			{ "Sì", "No", "Annulla" } };
	private static final int[] ICONE = { JOptionPane.INFORMATION_MESSAGE, JOptionPane.WARNING_MESSAGE,
			JOptionPane.QUESTION_MESSAGE, JOptionPane.ERROR_MESSAGE };

	/**
	 * Media pesata per canale (c1*weight + c2) / (weight+1): peso 0 dà c2, peso 1 la metà, pesi
	 * maggiori si avvicinano a c1 senza superarlo.
	 */
	public static Color blend(Color c1, Color c2, float weight) {
		float d = weight + 1;
		return new Color(Math.round((c1.getRed() * weight + c2.getRed()) / d),
				Math.round((c1.getGreen() * weight + c2.getGreen()) / d),
				Math.round((c1.getBlue() * weight + c2.getBlue()) / d));
	}

	/** Isola un percorso o un nome dentro il testo del messaggio, su una riga rientrata. */
	public static String hilight(String text) {
		return "\n\n   " + text + "\n\n";
	}

	public static int showDialog(Frame owner, String message, String title, int buttons, int icon) {
		return showDialog(owner, message, title, buttons, icon, BOTTONI[buttons]);
	}

	public static int showDialog(Frame owner, String message, String title, int buttons, int icon,
			String[] options) {
		// Il testo va a capo da solo oltre le 50 colonne; le righe del messaggio restano.
		int colonne = 10;
		for (String riga : message.split("\n"))
			colonne = Math.max(colonne, Math.min(50, riga.length()));
		JTextArea testo = new JTextArea(message);
		testo.setColumns(colonne);
		testo.setLineWrap(true);
		testo.setWrapStyleWord(true);
		testo.setEditable(false);
		testo.setOpaque(false);
		testo.setFont(UIManager.getFont("Label.font"));
		testo.setSize(testo.getPreferredSize().width, Short.MAX_VALUE);
		int scelta = JOptionPane.showOptionDialog(owner, testo, title, JOptionPane.DEFAULT_OPTION,
				ICONE[icon], null, options, options[0]);
		return scelta == JOptionPane.CLOSED_OPTION ? options.length - 1 : scelta;
	}
}
