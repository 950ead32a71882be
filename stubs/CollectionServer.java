/*
 * Stand-in for the collection server that GestureService.sendData() uploads raw samples to. It is
 * not part of the app and is not compiled with it; run it by hand:
 *
 *     java stubs/CollectionServer.java PORT
 *
 * It listens on 127.0.0.1:PORT. A POST to /srvsensor/receiver decodes the form fields str_acc_x,
 * str_acc_y, str_acc_z and str_acc_t, appends them to standard output and answers 200 with the
 * number of samples received. Any other request answers 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CollectionServer {

	private static final String[] FIELDS = { "str_acc_x", "str_acc_y", "str_acc_z", "str_acc_t" };

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (!"POST".equals(exchange.getRequestMethod())
						|| !"/srvsensor/receiver".equals(exchange.getRequestURI().getPath())) {
					answer(exchange, 404, "not found");
					return;
				}
				Map<String, String> form = new HashMap<String, String>();
				for (String pair : body.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
				int samples = 0;
				synchronized (System.out) {
					for (String field : FIELDS) {
						// The app sends each buffer with its own "name=" prefix inside the value.
						String values = form.getOrDefault(field, "");
						if (values.startsWith(field + "=")) {
							values = values.substring(field.length() + 1);
						}
						System.out.println(field + "=" + values);
						if ("str_acc_t".equals(field)) {
							for (String value : values.split(",")) {
								if (!value.isEmpty()) {
									samples++;
								}
							}
						}
					}
					System.out.flush();
				}
				System.err.println("received " + samples + " samples");
				answer(exchange, 200, String.valueOf(samples));
			}
		});
		server.start();
		System.err.println("collection server on http://127.0.0.1:" + port + "/");
	}

	private static void answer(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
