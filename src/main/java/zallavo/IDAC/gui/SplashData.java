package zallavo.IDAC.gui;

import java.awt.Font;
import java.awt.Rectangle;

import zallavo.IDAC.struct.App;

/**
 * Dati dello splash: versione e data da App.VER_DATE (MMmmppGGMMAAAA), etichette e posizioni dei
 * bottoni e del testo sull'immagine di sfondo (500x300). Le parti della versione perdono gli zeri
 * iniziali perché ognuna diventa il nome di un'immagine "<n>.png".
 */
public class SplashData {

	private final String verMayor, verMinor, verVersion, gg, mm, aaaa;

	public SplashData() {
		String vd = App.VER_DATE;
		verMayor = String.valueOf(Integer.parseInt(vd.substring(0, 2)));
		verMinor = String.valueOf(Integer.parseInt(vd.substring(2, 4)));
		verVersion = String.valueOf(Integer.parseInt(vd.substring(4, 6)));
		gg = vd.substring(6, 8);
		mm = vd.substring(8, 10);
		aaaa = vd.substring(10, 14);
	}

	public String getGG() { return gg; }
	public String getMM() { return mm; }
	public String getAAAA() { return aaaa; }
	public String getVerMayor() { return verMayor; }
	public String getVerMinor() { return verMinor; }
	public String getVerVersion() { return verVersion; }
	public Rectangle getBoundsOK() { return new Rectangle(300, 262, 85, 26); }
	public Rectangle getBoundsNDV() { return new Rectangle(395, 262, 85, 26); }
	public String getLabelOK() { return "OK"; }
	public String getLabelNDV() { return "Esci"; }

	/** Righe del testo sotto la versione, separate da "\n". */
	public String getLabelModello() {
		return App.TIPO_DOCUMENTO[0] + "\nmodello " + App.CODICE + App.ANNO;
	}

	public Font getInfoFont() { return new Font("Dialog", Font.BOLD, 13); }
	public int getInfoSpacing() { return 18; }
	/** Il testo è centrato su getX() più un quarto della larghezza dell'immagine. */
	public int getX() { return 125; }
	public int getY() { return 165; }
	public boolean isDebug() { return false; }
	public boolean isDynamic() { return true; }
}
