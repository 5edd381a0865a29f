package zallavo.IDAC.struct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Per i test: serve una cartella su 127.0.0.1 (porta libera), come il sito di aggiornamento o della
 * guida; ogni risposta porta il Content-Length, da cui AutoUpgrade calcola la percentuale. Un
 * ServerSocket e non com.sun.net.httpserver: l'indice della guida chiede "//lista.txt", che quel
 * server legge come un'autorità senza percorso e respinge.
 */
public final class SitoLocale implements AutoCloseable {

	private final ServerSocket server;
	public final String url;

	public SitoLocale(Path dir) throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		url = "http://127.0.0.1:" + server.getLocalPort() + "/";
		Thread t = new Thread(() -> {
			while (!server.isClosed())
				try (Socket s = server.accept()) {
					rispondi(dir, s);
				} catch (IOException e) {
					// socket chiuso o richiesta interrotta
				}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void rispondi(Path dir, Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
		String[] richiesta = in.readLine().split(" ");
		while (!in.readLine().isEmpty())
			;
		Path f = dir.resolve(richiesta[1].replaceAll("^/+|\\?.*$", ""));
		byte[] b = Files.isRegularFile(f) ? Files.readAllBytes(f) : new byte[0];
		OutputStream out = s.getOutputStream();
		out.write(((Files.isRegularFile(f) ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found") + "\r\nContent-Length: "
				+ b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(b);
		out.flush();
	}

	/** Indirizzo di un sito spento: una porta appena liberata. */
	public static String spento() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
	}

	/** Scrive uno zip con elementi a terne nome, data (ms), testo. */
	public static void zip(Path file, Object... nomeDataTesto) throws IOException {
		try (ZipOutputStream zo = new ZipOutputStream(Files.newOutputStream(file))) {
			for (int i = 0; i < nomeDataTesto.length; i += 3) {
				ZipEntry e = new ZipEntry((String) nomeDataTesto[i]);
				e.setTime((Long) nomeDataTesto[i + 1]);
				zo.putNextEntry(e);
				zo.write(((String) nomeDataTesto[i + 2]).getBytes());
				zo.closeEntry();
			}
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
