package zallavo.IDAC.struct;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Per i test: serve una cartella su 127.0.0.1 (porta libera), come il sito di aggiornamento o della
 * guida; ogni risposta porta il Content-Length, da cui AutoUpgrade dimensiona il buffer.
 */
public final class SitoLocale implements AutoCloseable {

	private final HttpServer server;
	public final String url;

	public SitoLocale(Path dir) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			Path f = dir.resolve(ex.getRequestURI().getPath().replaceAll("^/+", ""));
			if (Files.isRegularFile(f)) {
				byte[] b = Files.readAllBytes(f);
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
			} else
				ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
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
	public void close() {
		server.stop(0);
	}
}
