package zallavo.IDAC.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zallavo.IDAC.struct.AutoUpgrade;
import zallavo.IDAC.struct.CartellaInstallazione;
import zallavo.IDAC.struct.SitoLocale;
import zallavo.IDAC.swingset.LabelComponent;

/** La finestra "Aggiorna Software" contro un sito di aggiornamento servito su 127.0.0.1. */
class UpdateFrameTest {

	@TempDir
	Path tmp;

	/**
	 * UpdateFrame gira in una JVM sua, con la cartella di installazione in quella di lavoro: un
	 * altro test nella stessa JVM può averla spostata con MainWinWrapper.avvia.
	 */
	@BeforeEach
	void cartellaDiLavoro() {
		CartellaInstallazione.diLavoro();
	}

	@AfterEach
	void chiudi() throws Exception {
		// il thread che segue l'avanzamento gira finché la percentuale non supera 100
		Field perc = AutoUpgrade.class.getDeclaredField("perc");
		perc.setAccessible(true);
		perc.setInt(null, 101);
		MainWinProva.chiudiFinestre();
	}

	/** Una connessione muta: il sito, che serve una richiesta alla volta, resta occupato finché aggiorna non la chiude */
	private static Socket occupa(SitoLocale s) throws Exception {
		return new Socket(InetAddress.getLoopbackAddress(), URI.create(s.url).getPort());
	}

	/**
	 * Apre la finestra come il suo main, preme Ok due volte (il sito, se occupato, non ha ancora
	 * risposto al controllo della versione) e aspetta che "Chiudi" torni attivo
	 */
	private static String aggiorna(String url, Path inst, Socket occupato) throws Exception {
		UpdateFrame[] uf = new UpdateFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			uf[0] = new UpdateFrame("CER", "26", url, "01000017122026", inst.toString());
			uf[0].setVisible(true);
		});
		JLabel icona = MainWinProva.cerca(uf[0].getContentPane(), JLabel.class, l -> l.getIcon() != null);
		Icon gif = icona.getIcon();
		assertEquals(32, gif.getIconWidth(), "localAppRoot/down.gif accanto al file di inizializzazione");
		JButton ok = MainWinProva.cerca(uf[0].getContentPane(), JButton.class, b -> "Ok".equals(b.getText()));
		AutoUpgrade[] primo = new AutoUpgrade[1];
		SwingUtilities.invokeAndWait(() -> {
			ok.doClick();
			primo[0] = uf[0].au;
			ok.doClick();
		});
		if (occupato != null)
			try (occupato) {
				occupato.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
			}
		assertSame(primo[0], uf[0].au, "il secondo clic non avvia un altro aggiornamento");
		// Ok resta spento; Annulla, ora "Chiudi", si riaccende dopo il messaggio finale
		MainWinProva.attendi(() -> !ok.isEnabled() && MainWinProva.cerca(uf[0].getContentPane(), JButton.class,
				b -> "Chiudi".equals(b.getText()) && b.isEnabled()) != null);
		return MainWinProva.cerca(uf[0].getContentPane(), LabelComponent.class, l -> true).getText();
	}

	@Test
	void okScaricaLaNuovaVersioneEChiedeDiRiavviare() throws Exception {
		long ora = System.currentTimeMillis();
		Path sito = Files.createDirectories(tmp.resolve("sito"));
		Path inst = Files.createDirectories(tmp.resolve("inst"));
		Files.writeString(sito.resolve("verCER26.txt"), "010100");
		Path vecchio = Files.writeString(inst.resolve("vecchio.txt"), "1.0.0");
		Files.setLastModifiedTime(vecchio, FileTime.fromMillis(ora - 86_400_000L));
		SitoLocale.zip(sito.resolve("aggCER26.zip"), "vecchio.txt", ora, "1.1.0", "inf/TT.htm", ora, "nuova pagina");

		String msg;
		try (SitoLocale s = new SitoLocale(sito)) {
			msg = aggiorna(s.url, inst, occupa(s));
		}
		assertTrue(msg.contains("deve essere riavviata"), msg);
		assertTrue(msg.contains("Aggiornamento ver: 1.1.0"), msg);
		assertEquals("1.1.0", Files.readString(vecchio));
		assertEquals("nuova pagina", Files.readString(inst.resolve("inf/TT.htm")));
	}

	@Test
	void senzaVersioneNuovaNonInstalla() throws Exception {
		Path sito = Files.createDirectories(tmp.resolve("sito"));
		Path inst = Files.createDirectories(tmp.resolve("inst"));
		Files.writeString(sito.resolve("verCER26.txt"), "010000");
		Path vecchio = Files.writeString(inst.resolve("vecchio.txt"), "1.0.0");
		Files.setLastModifiedTime(vecchio, FileTime.fromMillis(System.currentTimeMillis() - 86_400_000L));
		SitoLocale.zip(sito.resolve("aggCER26.zip"), "vecchio.txt", System.currentTimeMillis(), "1.1.0");

		String msg;
		try (SitoLocale s = new SitoLocale(sito)) {
			msg = aggiorna(s.url, inst, occupa(s));
		}
		assertTrue(msg.contains("già aggiornata"), msg);
		assertEquals("1.0.0", Files.readString(vecchio));
	}

	@Test
	void conIlSitoSpentoMostraLErrore() throws Exception {
		String msg = aggiorna(SitoLocale.spento(), tmp, null);
		assertTrue(msg.contains("non è riuscita a aggiornare i file"), msg);
	}
}
