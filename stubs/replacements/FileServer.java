// Replacement for the remote configuration host (https://config.example/) on this machine: a
// plain static file server answering GET of the files in a folder, such as the gzipped JSON that
// DictionaryActivity.checkVersion reads from sf3/<package with '_'>.zip. The preference
// KEY_VERSION_FILE_URL points the app here. It counts the requests it answers.
// Start: java -cp target/classes replacements.FileServer <port> <folder>
package replacements;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileServer {

	private final HttpServer server;
	private final File folder;
	private final AtomicInteger requestCount = new AtomicInteger();

	/** Serves folder on 127.0.0.1:port (port 0: any free port). */
	public FileServer(int port, File folder) throws IOException {
		this.folder = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** How many requests were answered so far. */
	public int getRequestCount() {
		return requestCount.get();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			requestCount.incrementAndGet();
			File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
			if (!exchange.getRequestMethod().equals("GET")) {
				exchange.sendResponseHeaders(405, -1);
			} else if (!file.toPath().startsWith(folder.toPath()) || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java -cp target/classes replacements.FileServer <port> <folder>");
			System.exit(2);
		}
		FileServer fileServer = new FileServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " at http://127.0.0.1:" + fileServer.getPort() + "/");
	}
}
