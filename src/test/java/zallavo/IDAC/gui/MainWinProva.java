package zallavo.IDAC.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Assertions;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.CartellaInstallazione;
import zallavo.IDAC.struct.MainWinWrapper;
import zallavo.IDAC.struct.ProfiloIntermediario;
import zallavo.IDAC.struct.TreeFactory;
import zallavo.IDAC.struct.UserOptions;

/**
 * Per i test: la finestra principale costruita in una cartella di installazione temporanea; le
 * pagine del sito (executeCommandWeb) e gli indirizzi (executeURL) che il programma apre sono
 * registrati invece di passare al browser. Più l'avvio del programma, le attese e i clic sui dialoghi
 * dei test GUI (public: li usano anche i test di struct).
 */
public class MainWinProva extends MainWin {

	private static final long serialVersionUID = 1L;

	/** Finestre il cui COMPONENT_SHOWN è già in consegna: JOptionPane, ricevendolo, azzera la scelta */
	private static final Set<Window> pronte = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	static {
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getSource() instanceof Window && e.getID() == ComponentEvent.COMPONENT_SHOWN)
				pronte.add((Window) e.getSource());
			else if (e.getSource() instanceof Window && e.getID() == ComponentEvent.COMPONENT_HIDDEN)
				pronte.remove(e.getSource());
		}, AWTEvent.COMPONENT_EVENT_MASK);
	}

	/** Da chiamare prima che si apra il dialogo da premere: carica la classe, e quindi l'osservatore */
	public static void osservaDialoghi() {
	}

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

	/** Una cartella di installazione temporanea, che diventa App.ABSOLUTE_PATH */
	public static Path installazione() throws IOException {
		Path dir = Files.createTempDirectory("idac");
		App.ABSOLUTE_PATH = dir + "/";
		return dir;
	}

	/** La finestra principale; i file che apre con executeCommand vanno a comandi (se non null) */
	public static MainWin finestra(Consumer<String> comandi) throws Exception {
		MainWin[] mw = new MainWin[1];
		SwingUtilities.invokeAndWait(() -> mw[0] = comandi == null ? new MainWin() : new MainWin() {
			private static final long serialVersionUID = 1L;

			public void executeCommand(String file) {
				comandi.accept(file);
			}
		});
		return mw[0];
	}

	/** Cancella la cartella temporanea con tutto il contenuto */
	public static void cancella(Path dir) throws IOException {
		try (var s = Files.walk(dir)) {
			s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	/** Opzioni di un utente che ha già fatto il primo avvio, in dir/userOptions.ser */
	public static void opzioniSalvate(Path dir, int opzioni, String denominUff) throws IOException {
		UserOptions uo = new UserOptions();
		uo.profiloOK = true;
		uo.denominUff = denominUff;
		Vector<Object> pd = new Vector<Object>(List.of(0, new ProfiloIntermediario(), opzioni, 0));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dir.resolve("userOptions.ser").toFile()))) {
			out.writeObject(uo);
			out.writeObject(pd);
		}
	}

	/** Avvia come MainWinWrapper.main (nel thread avvio) dalla cartella dir, premendo OK sullo splash */
	public static Future<MainWin> avviaProgramma(ExecutorService avvio, Path dir, String... args) throws Exception {
		osservaDialoghi();
		Future<MainWin> f = avvio.submit(() -> MainWinWrapper.avvia(dir.toFile(), args));
		SplashScreen splash = attendi(() -> {
			for (Frame fr : Frame.getFrames())
				if (fr instanceof SplashScreen && fr.isShowing())
					return (SplashScreen) fr;
			return null;
		});
		SwingUtilities.invokeLater(() -> splash.actionPerformed(new ActionEvent(splash, ActionEvent.ACTION_PERFORMED, "OK")));
		return f;
	}

	/** La finestra dell'avvio, entro 30 s */
	public static MainWin avviata(Future<MainWin> f) throws Exception {
		return f.get(30, TimeUnit.SECONDS);
	}

	/**
	 * Dopo un avvio: chiude le finestre, attende (al più 10 s) il thread di avvio, rimette lo
	 * stato statico (ripristino, poi la cartella di installazione), cancella dir.
	 */
	public static void chiudiAvvio(ExecutorService avvio, Path dir, Runnable ripristino) throws Exception {
		avvio.shutdownNow();
		chiudiFinestre();
		boolean finito = avvio.awaitTermination(10, TimeUnit.SECONDS);
		ripristino.run();
		CartellaInstallazione.diLavoro();
		cancella(dir);
		Assertions.assertTrue(finito, "avvio ancora in corso");
	}

	/** Seleziona nell'albero il nodo del quadro indicato */
	public static NodeObject seleziona(MainWin mw, int albero, String quadro) throws Exception {
		JTree t = mw.savedData.getTreeType(albero);
		NodeObject[] n = new NodeObject[1];
		SwingUtilities.invokeAndWait(() -> {
			mw.tabbed.setSelectedIndex(albero);
			for (var e = TreeFactory.getTreeRoot(t).depthFirstEnumeration(); e.hasMoreElements();) {
				NodeObject k = (NodeObject) e.nextElement();
				if (k.getQuadro() != null && k.getQuadro().getValue().equals(quadro) && n[0] == null)
					n[0] = k;
			}
			t.setSelectionPath(new TreePath(n[0].getPath()));
		});
		return n[0];
	}

	/** Il messaggio (JOptionPane) mostrato: ne chiude il dialogo e ne dà il testo */
	public static String chiudiMessaggio() throws Exception {
		JOptionPane op = attendi(() -> {
			JOptionPane k = null;
			for (Window w : Window.getWindows())
				if (k == null && w instanceof JDialog && w.isShowing())
					k = cerca((JDialog) w, JOptionPane.class, x -> true);
			return k;
		});
		// DialogBox mostra il testo in un JTextArea
		Object m = op.getMessage();
		String testo = m instanceof JTextComponent ? ((JTextComponent) m).getText() : String.valueOf(m);
		SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(op)::dispose);
		return testo;
	}

	/** Chiude tutte le finestre e rimette il gestore del focus che un form aperto sostituisce */
	public static void chiudiFinestre() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
		});
	}

	/** Attende (al più 30 s) che la condizione dia un valore non null e non false */
	public static <T> T attendi(Callable<T> c) throws Exception {
		for (long fine = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < fine; Thread.sleep(50)) {
			T v = c.call();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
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

	/** Il dialogo visibile, pronto ai clic, con il titolo che inizia così */
	public static JDialog dialogo(String titolo) throws Exception {
		return attendi(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && pronte.contains(w) && ((JDialog) w).getTitle().startsWith(titolo))
					return (JDialog) w;
			return null;
		});
	}

	/**
	 * Preme il pulsante (testo) di un dialogo modale (titolo), attende che si chiuda e che il
	 * codice che lo aveva aperto prosegua.
	 */
	public static void premi(String titolo, String testo) throws Exception {
		AbstractButton[] b = new AbstractButton[1];
		JDialog d = attendi(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && pronte.contains(w) && ((JDialog) w).getTitle().startsWith(titolo)
						&& (b[0] = cerca((Container) w, AbstractButton.class, k -> k.getText() != null && k.getText().trim().equals(testo))) != null)
					return (JDialog) w;
			return null;
		});
		SwingUtilities.invokeLater(b[0]::doClick);
		attendi(() -> !d.isShowing());
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Il primo componente del tipo indicato che soddisfa la condizione, in profondità */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T cerca(Container c, Class<T> tipo, Predicate<T> condizione) {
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
