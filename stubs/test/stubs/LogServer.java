package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the action-log collection server, which can't be had here. It listens on the
 * loopback address as the HTTP proxy that the JVM's http.proxyHost and http.proxyPort name, so the
 * app's own upload URL reaches it unchanged. Each POST {"list":[...]} is kept, and the answer
 * counts the entries of that request as received.
 */
public class LogServer {
	private final HttpServer server;
	/** The entries of each request, in the order received. */
	public final List<JSONArray> requests = new ArrayList<>();

	public LogServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			int status = 400;
			String answer = "";
			try (InputStream in = exchange.getRequestBody()) {
				if ("POST".equals(exchange.getRequestMethod())) {
					JSONArray list = new JSONObject(new String(in.readAllBytes(),
							StandardCharsets.UTF_8)).getJSONArray("list");
					synchronized (requests) {
						requests.add(list);
					}
					status = 200;
					answer = new JSONObject().put("error_no", 0).put("err_msg", "")
							.put("result", new JSONObject().put("num", list.length())).toString();
				}
			} catch (Exception e) {
				answer = String.valueOf(e);
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int received() {
		synchronized (requests) {
			int count = 0;
			for (JSONArray list : requests) {
				count += list.length();
			}
			return count;
		}
	}

	public void stop() {
		server.stop(0);
	}
}
