package zallavo.IDAC.struct;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeMap;

import zallavo.IDAC.gui.MainWin;
import zallavo.IDAC.gui.NodeObject;
import zallavo.IDAC.resources.LoadGenericResources;

/**
 * Contenitore statico dell'applicazione: finestra, controller, costanti del modello CER26
 * (gli array sono indicizzati da Controller.selectedModello), percorsi e impostazioni lette
 * dal file di inizializzazione.
 */
public class App {

	// Modello
	public static String[] TIPO_MODELLO = {"CER"};
	public static String ANNO = "26";
	public static String CODICE = "CER";
	public static String DIR = "CER26/";
	public static String[] FILE_EXTENSION = {".tel"};
	public static char[][] TIPI_RECORD = {{'C'}};
	public static String[] TOP_QUADRO = {"TT"};
	public static String[] TIPO_DOCUMENTO = {"Dichiarazione"};
	public static String[] VER_FI = {null};
	public static String[] VER_EN = {null};
	/** Versione e data: MMmmppGGMMAAAA. */
	public static String VER_DATE = "01000017122026";
	public static String[] MODEL_XML = {
		"/zallavo/IDAC/resources/CER26/CER26_0.xml", "/zallavo/IDAC/resources/CER26/CER26_1.xml"};
	public static String[] SCRIPT_DIR = {"/zallavo/IDAC/resources/CER26/script/"};
	public static String[] QUADRI_DIR = {"/zallavo/IDAC/resources/CER26/quadri/"};

	// Percorsi: ABSOLUTE_PATH e' la cartella di installazione e finisce con il separatore
	public static String separator = "/";
	public static String ABSOLUTE_PATH = System.getProperty("user.dir") + separator;
	public static String PATH = "";
	public static String PATH_FILE = "";
	public static String DIR_FILE = "dich/";
	public static String[] DICH_DIR = {"CER26/"};
	public static String ARC_DIR = "arc/";

	// Impostazioni
	public static Font formFont = AppConstants.formFont1;
	public static int OPT_ITEM_WIZ_ASK = 2;
	public static boolean profiloEnabled = false;
	public static String[] privacyProfIntermediario = {};
	/** Tipi di intermediario ammessi (DatiIntermediarioDialog). */
	public static int[] intermediari = {6, 10, 13};
	public static String WEB_RESOURCES = "";
	public static boolean proxy = false;
	public static String proxyServer;
	public static String portServer;
	public static String userServer;
	public static String pswServer;

	/** Province ordinate per sigla; la prima voce e' vuota. Elementi "XX  Nome", valori "XX". */
	public static String[] provinceElems;
	public static String[] provinceVals;

	private static MainWin window;
	private static Controller controller;

	static {
		caricaProvince();
	}

	private App() {
	}

	public static MainWin getWindow() {
		return window;
	}

	public static void setWindow(MainWin w) {
		window = w;
	}

	public static Controller getController() {
		return controller;
	}

	public static void setController(Controller c) {
		controller = c;
	}

	public static NodeObject getCurrentNode() {
		return controller.getCurrentNode();
	}

	/**
	 * Legge il file di inizializzazione (proprieta' Java): WEB_RESOURCES, intermediari (es.
	 * "6,10,13") e, facoltativi, proxy, proxyServer, portServer, userServer, pswServer.
	 */
	public static void loadInitFile(String path) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(path))) {
			p.load(in);
		} catch (IOException e) {
			System.out.println("File di inizializzazione non leggibile: " + path);
			return;
		}
		WEB_RESOURCES = p.getProperty("WEB_RESOURCES", WEB_RESOURCES);
		String tipi = p.getProperty("intermediari");
		if (tipi != null) {
			String[] t = tipi.split(",");
			intermediari = new int[t.length];
			for (int i = 0; i < t.length; i++)
				intermediari[i] = Integer.parseInt(t[i].trim());
		}
		proxy = Boolean.parseBoolean(p.getProperty("proxy", "false"));
		proxyServer = p.getProperty("proxyServer");
		portServer = p.getProperty("portServer");
		userServer = p.getProperty("userServer");
		pswServer = p.getProperty("pswServer");
	}

	/**
	 * Legge province.res (sigla;nome;regione). PS e FO sono escluse: le combo della provincia di
	 * nascita le aggiungono da se'.
	 */
	private static void caricaProvince() {
		TreeMap<String, String> province = new TreeMap<String, String>();
		InputStream in = new LoadGenericResources().load("province.res");
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String riga;
			while ((riga = r.readLine()) != null) {
				String[] c = riga.split(";");
				if (c.length >= 2 && !c[0].equals("PS") && !c[0].equals("FO"))
					province.put(c[0].trim(), c[1].trim());
			}
		} catch (IOException e) {
			throw new IllegalStateException("Risorsa province.res non leggibile", e);
		}
		provinceElems = new String[province.size() + 1];
		provinceVals = new String[province.size() + 1];
		provinceElems[0] = " ";
		provinceVals[0] = " ";
		int i = 1;
		for (String sigla : province.keySet()) {
			provinceElems[i] = sigla + "  " + province.get(sigla);
			provinceVals[i++] = sigla;
		}
	}
}
