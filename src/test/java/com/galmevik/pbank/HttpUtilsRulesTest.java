package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsRulesTest {
	@Test
	public void aRefusedOrUnreachableRequestGivesAStatusOtherThan200AndNoContents() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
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
			try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				closed = url(socket.getLocalPort());
			}
			check(500, HttpUtils.httpPostWithDefaultTimeout(closed, "{\"UserId\":\"1\"}", null));
			check(500, HttpUtils.httpPostWithTimeout(closed, "{\"UserId\":\"1\"}", 5000));
			assertNull(HttpUtils.httpGet(closed));
		} finally {
			server.stop(0);
		}
	}

	private static void check(int status, HttpResult result) {
		assertEquals(status, (int) result.statusCode);
		assertEquals("", result.htmlContents);
	}

	private static String url(int port) {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/api/x.do";
	}
}
