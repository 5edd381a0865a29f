package zallavo.IDAC.gui;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/**
 * Finestra di avvio senza cornice: l'immagine di sfondo, su cui SplashUtils scrive versione e
 * modello, e i due bottoni di SplashUtils. OK chiude la finestra e l'avvio prosegue; l'altro
 * bottone la chiude e l'avvio si ferma.
 */
public class SplashScreen extends Frame implements ActionListener {

	private static final long serialVersionUID = 4197398043316254160L;

	public Image img;
	private final SplashData data;
	private final CountDownLatch scelta = new CountDownLatch(1);
	private boolean accettato = false;

	public SplashScreen(SplashData data) throws IOException {
		this.data = data;
		img = ImageIO.read(SplashScreen.class.getResourceAsStream(
				"/zallavo/IDAC/resources/general/" + SplashUtils.imageName));
		setUndecorated(true);
		setLayout(null);
		setSize(img.getWidth(this), img.getHeight(this));
		setLocationRelativeTo(null);
	}

	/**
	 * Mostra lo splash e attende uno dei bottoni; va chiamato dal thread di avvio, non dall'EDT.
	 * @return true con OK (l'avvio prosegue), false con l'altro bottone
	 */
	public static boolean showAndWait() throws IOException, InterruptedException {
		SplashData data = new SplashData();
		SplashScreen splash = new SplashScreen(data);
		SplashUtils utils = new SplashUtils(splash, data);
		utils.addInfos();
		utils.createSplashButtons();
		splash.scelta.await();
		return splash.accettato;
	}

	public void paint(Graphics g) {
		g.drawImage(img, 0, 0, this);
		super.paint(g);
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void actionPerformed(ActionEvent e) {
		accettato = data.getLabelOK().equals(e.getActionCommand());
		dispose();
		scelta.countDown();
	}
}
