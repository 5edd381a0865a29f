package zallavo.IDAC.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import zallavo.IDAC.struct.App;

/**
 * Per i test: la finestra principale costruita in una cartella di installazione temporanea; le
 * pagine del sito (executeCommandWeb) e gli indirizzi (executeURL) che il programma apre sono
 * registrati invece di passare al browser.
 */
class MainWinProva extends MainWin {

	private static final long serialVersionUID = 1L;

	final List<String> aperti = new CopyOnWriteArrayList<String>();

	@Override
	public void executeCommandWeb(String file) {
		aperti.add("web:" + file);
	}

	@Override
	public void executeURL(String url) {
		aperti.add("url:" + url);
	}

	static MainWinProva avvia(Path dir, String webResources) throws Exception {
		App.ABSOLUTE_PATH = dir + "/";
		App.WEB_RESOURCES = webResources;
		for (String d : App.DICH_DIR)
			Files.createDirectories(dir.resolve(App.DIR_FILE + d));
		MainWin.uscita = () -> { };
		MainWinProva[] mw = new MainWinProva[1];
		SwingUtilities.invokeAndWait(() -> {
			mw[0] = new MainWinProva();
			mw[0].setVisible(true);
		});
		return mw[0];
	}

	static void chiudiFinestre() throws Exception {
		for (Window w : Window.getWindows())
			SwingUtilities.invokeAndWait(w::dispose);
	}

	static <T> T attendi(Callable<T> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			T v = c.call();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(50);
		}
		// per capire il perché: i messaggi rimasti aperti
		StringBuilder aperti = new StringBuilder();
		for (Window w : Window.getWindows()) {
			JOptionPane op = w.isShowing() ? cerca((Container) w, JOptionPane.class, p -> true) : null;
			if (op != null)
				aperti.append(" [").append(op.getMessage()).append(']');
		}
		throw new AssertionError("attesa scaduta; messaggi aperti:" + aperti);
	}

	/** Il primo componente del tipo indicato che soddisfa la condizione, in profondità */
	@SuppressWarnings("unchecked")
	static <T extends Component> T cerca(Container c, Class<T> tipo, Predicate<T> condizione) {
		for (Component k : c.getComponents()) {
			if (tipo.isInstance(k) && condizione.test((T) k))
				return (T) k;
			if (k instanceof Container) {
				T t = cerca((Container) k, tipo, condizione);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
