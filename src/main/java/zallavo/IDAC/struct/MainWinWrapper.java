package zallavo.IDAC.struct;

import java.awt.Insets;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import zallavo.IDAC.gui.MainWin;
import zallavo.IDAC.gui.SplashScreen;

/**
 * Avvio del programma: legge il file di inizializzazione, prepara App e le cartelle di lavoro,
 * mostra lo splash, costruisce la finestra principale (con il controller e gli alberi di una
 * nuova dichiarazione) e quindi i dialoghi del primo avvio.
 */
public class MainWinWrapper {

	/** cartella di installazione (quella di lavoro, se non indicata) */
	private static File cartella = new File(System.getProperty("user.dir"));

	/** Cartelle in cui il programma scrive, sotto la cartella di installazione */
	private static final String[] CARTELLE = {"arc", "stampe", "Stampe/Report"};

	/**
	 * Percorso del file di inizializzazione idac.ini, con separatori "/".
	 */
	public static String getInitFileName() {
		return cartella.getAbsolutePath().replace(File.separatorChar, '/') + App.separator + "idac.ini";
	}

	/** Per i test: sposta la cartella di installazione senza avviare il programma. */
	static void setCartella(File installazione) {
		cartella = installazione.getAbsoluteFile();
	}

	public static void main(String[] args) throws Exception {
		if (avvia(new File(System.getProperty("user.dir")), args) == null)
			System.exit(0);
	}

	/**
	 * Avvia il programma nella cartella di installazione indicata; gli argomenti nome=valore
	 * vanno in MainWin.parameters.
	 */
	public static MainWin avvia(File installazione, String[] args) throws Exception {
		cartella = installazione.getAbsoluteFile();
		App.ABSOLUTE_PATH = cartella.getPath().replace(File.separatorChar, '/') + "/";
		App.loadInitFile(getInitFileName());
		for (String c : CARTELLE)
			new File(cartella, c).mkdirs();
		for (String d : App.DICH_DIR)
			new File(cartella, App.DIR_FILE + d).mkdirs();
		for (String a : args) {
			int i = a.indexOf('=');
			if (i > 0)
				MainWin.parameters.put(a.substring(0, i), a.substring(i + 1));
		}
		UIManager.put("OptionPane.yesButtonText", "Sì");
		UIManager.put("OptionPane.noButtonText", "No");
		UIManager.put("OptionPane.cancelButtonText", "Annulla");
		// margini stretti: i pulsanti dei form (il "?" di BottoneHelp occupa il 6%) mostrano il testo
		UIManager.put("Button.margin", new Insets(2, 4, 2, 4));

		// lo splash attende OK (si prosegue) o Esci (ci si ferma)
		if (!SplashScreen.showAndWait())
			return null;
		MainWin[] mw = new MainWin[1];
		SwingUtilities.invokeAndWait(() -> {
			mw[0] = new MainWin();
			mw[0].setVisible(true);
		});
		SwingUtilities.invokeAndWait(() -> mw[0].primoAvvio());
		return mw[0];
	}
}
