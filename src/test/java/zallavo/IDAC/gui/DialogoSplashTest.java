package zallavo.IDAC.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Il dialogo modale di messaggio e scelta, e lo splash che trattiene l'avvio fino a OK. */
class DialogoSplashTest {

	@AfterEach
	void chiudi() throws Exception {
		MainWinProva.chiudiFinestre();
	}

	/** Apre il dialogo (modale, nel suo thread) e preme il bottone indicato o (null) chiude la finestra. */
	private static int rispondi(Callable<Integer> dialogo, String bottone) throws Exception {
		MainWinProva.osservaDialoghi();
		FutureTask<Integer> scelta = new FutureTask<Integer>(dialogo);
		new Thread(scelta).start();
		if (bottone != null)
			MainWinProva.premi("", bottone);
		else {
			JDialog d = MainWinProva.dialogo("");
			SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		}
		return scelta.get(30, TimeUnit.SECONDS);
	}

	@Test
	void sceltaEChiusuraDelDialogo() throws Exception {
		String msg = "Il file esiste già nella cartella:" + DialogBox.hilight("/tmp/arc/") + "Sovrascriverlo?";
		assertEquals(1, rispondi(() -> DialogBox.showDialog(null, msg, "Salvataggio", 3, 2), "No"));
		assertEquals(2, rispondi(() -> DialogBox.showDialog(null, msg, "Salvataggio", 3, 2), null), "chiusura = Annulla");
		assertEquals(0, rispondi(() -> DialogBox.showDialog(null, "Codice Fiscale assente", "Errore", 0, 3), "OK"));
		String[] opzioni = { "Ignora", "Correggi", "Ignora tutti" };
		assertEquals(1, rispondi(() -> DialogBox.showDialog(null, msg, "", 3, 2, opzioni), "Correggi"));
	}

	@Test
	void sfumatura() {
		// Peso 0 lascia lo sfondo (la scritta di ComboInput svanisce), peso 1 è a metà.
		assertEquals(Color.blue, DialogBox.blend(Color.red, Color.blue, 0f));
		assertEquals(new Color(128, 128, 128), DialogBox.blend(Color.white, Color.black, 1f));
		assertTrue(DialogBox.blend(Color.red, Color.blue, 100f).getRed() > 250);
	}

	/** Avvia lo splash e preme il bottone indicato; annota se le cifre della versione sono disegnate. */
	private static boolean premi(String etichetta, AtomicBoolean versioneDisegnata) throws Exception {
		FutureTask<Boolean> esito = new FutureTask<Boolean>(SplashScreen::showAndWait);
		new Thread(esito).start();
		SplashScreen f = MainWinProva.attendi(() -> {
			for (Frame k : Frame.getFrames())
				if (k instanceof SplashScreen && k.isShowing())
					return (SplashScreen) k;
			return null;
		});
		BufferedImage img = (BufferedImage) f.img;
		for (int x = 195; x < 205; x++)
			for (int y = 146; y < 162; y++)
				if (new Color(img.getRGB(x, y)).getRed() < 60)
					versioneDisegnata.set(true);
		for (Component c : f.getComponents())
			if (etichetta.equals(((Button) c).getLabel()))
				for (ActionListener l : ((Button) c).getActionListeners())
					l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, etichetta));
		return esito.get(30, TimeUnit.SECONDS);
	}

	@Test
	void loSplashTrattieneLAvvioFinoAOK() throws Exception {
		AtomicBoolean versione = new AtomicBoolean();
		assertTrue(premi("OK", versione));
		assertTrue(versione.get(), "versione 1.0.0 da App.VER_DATE");
		assertFalse(premi("Esci", versione));
	}
}
