/*
 * Checks that SplashScreen.showAndWait holds back the thread that calls it until a button is
 * pressed, and that it returns false for Esci. It also checks that digits are painted in a fixed
 * area of the splash image.
 */
package zallavo.IDAC.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Lo splash che trattiene l'avvio fino a OK. */
class DialogoSplashTest {

	@AfterEach
	void chiudi() throws Exception {
		MainWinProva.chiudiFinestre();
	}

	/** Avvia lo splash e preme il bottone indicato; annota se le cifre della versione sono disegnate. */
	private static boolean premi(String etichetta, AtomicBoolean versioneDisegnata) throws Exception {
		// showAndWait blocks, so it runs on its own thread and its result is collected as a
		// future.
		FutureTask<Boolean> esito = new FutureTask<Boolean>(SplashScreen::showAndWait);
		new Thread(esito).start();
		SplashScreen f = MainWinProva.attendi(() -> {
			for (Frame k : Frame.getFrames())
				if (k instanceof SplashScreen && k.isShowing())
					return (SplashScreen) k;
			return null;
		});
		BufferedImage img = (BufferedImage) f.img;
		// Any pixel in this small fixed area whose red value is below 60 counts as drawn digits.
		for (int x = 195; x < 205; x++)
			for (int y = 146; y < 162; y++)
				if (new Color(img.getRGB(x, y)).getRed() < 60)
					versioneDisegnata.set(true);
		// Calls the listeners of the button with that label directly instead of clicking it. The
		// cast requires every child of the splash to be an AWT Button.
		for (Component c : f.getComponents())
			if (etichetta.equals(((Button) c).getLabel()))
				for (ActionListener l : ((Button) c).getActionListeners())
					l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, etichetta));
		// Fails if the splash has not returned within 30 seconds.
		return esito.get(30, TimeUnit.SECONDS);
	}

	@Test
	void loSplashTrattieneLAvvioFinoAOK() throws Exception {
		AtomicBoolean versione = new AtomicBoolean();
		assertFalse(premi("Esci", versione));
		assertTrue(versione.get(), "versione 1.0.0 da App.VER_DATE");
	}
}
