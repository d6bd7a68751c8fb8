// Stand-in for the GIF search API (Giphy's /v1/gifs/search), which is not called here. A JDK
// HttpServer on 127.0.0.1 answers a search by matching q, case-insensitively, against the file
// names of the folder of GIFs it is given, and serves those files under /gifs/.
package com.talmelin.giftext.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public class GifSearchServer {

	private final File folder;
	private final HttpServer server;

	public GifSearchServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/v1/gifs/search", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				search(exchange);
			}
		});
		server.createContext("/gifs/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveGif(exchange);
			}
		});
		server.start();
	}

	/** The address to give the app as its GIF search API, e.g. http://127.0.0.1:40123 */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void search(HttpExchange exchange) throws IOException {
		String q = "";
		String query = exchange.getRequestURI().getRawQuery();
		// Only q is read; Giphy's api_key, limit and offset are ignored, and every match is
		// returned.
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("q=")) {
				q = URLDecoder.decode(param.substring(2), "UTF-8").toLowerCase();
			}
		}
		try {
			JSONArray data = new JSONArray();
			String[] names = folder.list();
			for (String name : names == null ? new String[0] : names) {
				if (name.toLowerCase().contains(q)) {
					JSONObject original = new JSONObject().put("url", getAddress() + "/gifs/" + name);
					// Each result carries only images.original.url, where Giphy sends many more
					// fields and sizes.
					data.put(new JSONObject().put("images", new JSONObject().put("original", original)));
				}
			}
			// No pagination or meta object is sent, unlike Giphy's response.
			send(exchange, 200, "application/json", new JSONObject().put("data", data).toString().getBytes("UTF-8"));
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}

	private void serveGif(HttpExchange exchange) throws IOException {
		File gif = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
		if (!gif.isFile()) {
			send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			return;
		}
		send(exchange, 200, "image/gif", Files.readAllBytes(gif.toPath()));
	}

	private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
