/*
 * The first test checks how a failed answer surfaces: the get methods return "http fail return "
 * plus the status, HttpClient.httpPost throws with the status ending its message, and a cookie set
 * on the failed answer is still kept. It also checks that httpGetUrlAsByte unpacks a gzip body and
 * returns null on failure. The second test repeats failing calls from every method on a daemon
 * thread and expects all 21 rounds to finish within 30 seconds.
 */
package com.solroza.iswinglite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpClient and NetWork against a server on 127.0.0.1, their base URLs pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {

	/**
	 * One plain body serves as the gzip payload and as the body of the 500 answer.
	 */
	private static final byte[] TEXT = "samples: 3".getBytes(StandardCharsets.UTF_8);

	@Test
	public void failedAnswersGiveTheFailTextOrThrowAndGzipBodiesAreUnpacked() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The request body is read before answering so the client's upload completes.
				exchange.getRequestBody().readAllBytes();
				// A cookie on the 404 answer shows that cookies are stored even from failed
				// requests.
				exchange.getResponseHeaders().add("Set-Cookie", "sid=s1; Path=/");
				// 404 with -1 sends the error without a body.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		// Requests under /gz go to this more specific context instead of "/".
		server.createContext("/gz", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream packed = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(packed);
				gzip.write(TEXT);
				gzip.close();
				exchange.getResponseHeaders().add("Content-Encoding", "gzip");
				// The length sent is the packed size, not TEXT's 10 bytes.
				exchange.sendResponseHeaders(200, packed.size());
				exchange.getResponseBody().write(packed.toByteArray());
				exchange.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			// BASEURL is static and set before getInstance, and it stays set for later tests.
			HttpClient.BASEURL = base;
			HttpClient client = HttpClient.getInstance();
			// The relative path "missing" is joined to the base URL and reaches the 404 handler
			// under "/".
			assertEquals("http fail return 404", client.httpGet("missing"));
			assertEquals("sid", client.getCookies().getName());
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("str_acc_x", "str_acc_x=1.0,"));
			try {
				client.httpPost("srvsensor/receiver", form);
				fail("httpPost must throw on 404");
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith("404"));
			}

			NetWork.baseUrl = base;
			NetWork net = NetWork.getNetwork(RuntimeEnvironment.getApplication());
			assertEquals("http fail return 404", net.httpGet("missing"));
			assertEquals("http fail return 404", net.httpPost("missing"));
			// The body arrives gzip-packed and must come back as the original TEXT bytes.
			assertArrayEquals(TEXT, net.httpGetUrlAsByte(base + "gz"));
			assertNull(net.httpGetUrlAsByte(base + "missing"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedAnswersGiveTheirConnectionsBack() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getRequestBody().readAllBytes();
				exchange.sendResponseHeaders(500, TEXT.length);
				exchange.getResponseBody().write(TEXT);
				exchange.close();
			}
		});
		server.start();
		final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		HttpClient.BASEURL = base;
		NetWork.baseUrl = base;
		final HttpClient client = HttpClient.getInstance();
		final NetWork net = NetWork.getNetwork(RuntimeEnvironment.getApplication());
		final List<NameValuePair> form = new ArrayList<NameValuePair>();
		// A one-element array lets the anonymous thread count rounds; it is read only after join.
		final int[] done = new int[1];
		// More failed answers than the 20 connections a route may hold: one kept by each blocks the rest.
		Thread calls = new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < 21; i++) {
						client.httpGet("missing");
						// httpTest takes a full URL rather than a path under the base.
						client.httpTest(base + "missing");
						try {
							client.httpPost("missing", form);
						} catch (Exception e) {
						}
						net.httpGet("missing");
						net.httpPost("missing");
						net.httpGetUrlAsByte(base + "missing");
						done[0]++;
					}
				} catch (IOException e) {
				}
			}
		});
		// A daemon thread that stays blocked does not keep the test JVM alive.
		calls.setDaemon(true);
		try {
			calls.start();
			// join gives up after 30 s, and a blocked thread then shows up as fewer than 21
			// rounds.
			calls.join(30000);
			assertEquals(21, done[0]);
		} finally {
			server.stop(0);
		}
	}
}
