/*
 * Checks how HttpUtils reports requests that fail and how it carries cookies, against peers on the
 * loopback address. The peers are a JDK HttpServer that answers 404 or sets a cookie, a port with
 * nothing listening, and a raw socket that breaks off a chunked 200 answer. The two post helpers
 * report every failure as a result with a status and empty contents, while a GET to a closed port
 * gives no result at all.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsRulesTest {
	@Test
	public void aRefusedOrUnreachableRequestGivesAStatusOtherThan200AndNoContents() throws Exception {
		// Port 0 lets the system pick a free port, and the loopback address keeps the traffic on
		// the machine; the backlog 0 asks for the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Drains the posted body before answering, so the client's write of it is not cut off
			// by the reply and close.
			exchange.getRequestBody().readAllBytes();
			// A length of -1 sends the 404 with no body, so the result's contents stay empty.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		try {
			// answered with another status than 200: that status, and contents "" (the callers
			// compare them with "" after checking the status)
			String missing = url(server.getAddress().getPort());
			check(404, HttpUtils.httpPostWithDefaultTimeout(missing, "{\"UserId\":\"1\"}", null));
			check(404, HttpUtils.httpPostWithTimeout(missing, "{\"UserId\":\"1\"}", 5000));
			check(404, HttpUtils.httpGet(missing));

			// nothing listening: the default status 500 for the app's posts; no result for a GET
			String closed;
			// The socket is bound and then closed by the try-with-resources before any request,
			// which leaves a port that refuses connections.
			try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				closed = url(socket.getLocalPort());
			}
			check(500, HttpUtils.httpPostWithDefaultTimeout(closed, "{\"UserId\":\"1\"}", null));
			check(500, HttpUtils.httpPostWithTimeout(closed, "{\"UserId\":\"1\"}", 5000));
			// Unlike the two posts, a GET that cannot connect gives null rather than a result
			// carrying 500.
			assertNull(HttpUtils.httpGet(closed));
		} finally {
			// stop(0) ends the server at once, without waiting for exchanges that are still open.
			server.stop(0);
		}
	}

	@Test
	public void anAnswerBrokenOffAfterIts200FailsAsNoAnswerDoes() throws Exception {
		// A backlog of 2 covers the two posts below, which the thread accepts one after the other.
		try (ServerSocket socket = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			Thread server = new Thread(() -> {
				for (int i = 0; i < 2; i++) {
					try (Socket client = socket.accept()) {
						// the whole request, then a chunked body that ends in its first chunk
						BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
						int length = 0;
						// Reads header lines up to the blank line that ends them, and keeps the
						// last Content-Length seen.
						for (String line; !(line = in.readLine()).isEmpty();) {
							if (line.toLowerCase().startsWith("content-length:")) {
								// "content-length:" is 15 characters, so substring(15) leaves only
								// the number.
								length = Integer.parseInt(line.substring(15).trim());
							}
						}
						// ISO-8859-1 maps each byte to one char, so skipping length chars discards
						// exactly the posted body.
						in.skip(length);
						// The chunk header announces 0x40 = 64 bytes but only "abc" follows, and
						// the try-with-resources then closes the socket mid-chunk.
						client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\nabc"
								.getBytes("ISO-8859-1"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			// A daemon thread cannot keep the JVM alive if an accept is still waiting when the
			// test ends.
			server.setDaemon(true);
			server.start();
			String url = url(socket.getLocalPort());
			// Although the status line said 200, the broken body makes both posts report 500 with
			// empty contents.
			check(500, HttpUtils.httpPostWithDefaultTimeout(url, "{\"UserId\":\"1\"}", null));
			check(500, HttpUtils.httpPostWithTimeout(url, "{\"UserId\":\"1\"}", 5000));
		}
	}

	@Test
	public void theSessionCookieGoesOutWithThePostAndTheOneTheServerSetsComesBack() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// Echoes the request's Cookie header behind a prefix, so one assertion shows both that
			// the cookie went out and that the Set-Cookie came back.
			exchange.getResponseHeaders().add("Set-Cookie", "after-" + exchange.getRequestHeaders().getFirst("Cookie"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			// The third argument is the cookie sent with the post; here "session=7" must come back
			// as "after-session=7".
			HttpResult result = HttpUtils.httpPostWithDefaultTimeout(url(server.getAddress().getPort()), "{}", "session=7");
			assertEquals(200, (int) result.statusCode);
			assertEquals("after-session=7", result.cookie);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Every failure case expects both the given status and contents equal to "".
	 */
	private static void check(int status, HttpResult result) {
		assertEquals(status, (int) result.statusCode);
		assertEquals("", result.htmlContents);
	}

	private static String url(int port) {
		// The context "/" matches any path, so the path here only makes the URL look like an app
		// endpoint.
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/api/x.do";
	}
}
