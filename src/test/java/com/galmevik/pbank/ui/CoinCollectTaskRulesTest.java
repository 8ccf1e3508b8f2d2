/*
 * Runs CoinCollectTask against a local HTTP server whose status and body each case sets. It checks
 * that running is cleared after every outcome and that only a successful harvest asks for the
 * delayed refresh. The test thread writes the static status and reply fields before the task runs,
 * and the server's handler thread reads them.
 */
package com.galmevik.pbank.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.util.DeviceUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CoinCollectTaskRulesTest {
	private static int status;
	private static String reply;

	@Test
	public void aFailedOrRefusedHarvestEndsTheRunningStateAndAsksForNoRefresh() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission that the manifest requests.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		UserManager.getInstance().dserId = "1";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] body = DeviceUtils.encryptBytes(reply); // the encoding works both ways
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// Binding port 0 and then closing the socket leaves a loopback port with nothing
			// listening, so the first harvest cannot connect.
			try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				ApiRequests.harvestCoinsUrl = url(socket.getLocalPort());
			}
			assertFalse(harvest(app)); // unreachable
			ApiRequests.harvestCoinsUrl = url(server.getAddress().getPort());
			// A server error and a refusal with a non-empty Error both count as failures, as the
			// unreachable case does.
			assertFalse(harvest(app, 500, "{\"Error\":\"\"}"));
			assertFalse(harvest(app, 200, "{\"Error\":\"收获太频繁\"}"));
			assertTrue(harvest(app, 200, "{\"Error\":\"\"}")); // harvested: the home page is refreshed
		} finally {
			server.stop(0);
		}
	}

	private static boolean harvest(Application app, int status, String reply) {
		CoinCollectTaskRulesTest.status = status;
		CoinCollectTaskRulesTest.reply = reply;
		return harvest(app);
	}

	/** Runs a harvest as the collect button does; whether it asked the service for a refresh. */
	private static boolean harvest(Application app) {
		ShadowApplication shadow = shadowOf(app);
		// Drains the services started earlier, so the check below sees only this run's service.
		while (shadow.getNextStartedService() != null) {
		}
		CoinCollectTask task = new CoinCollectTask(null);
		// Set as the collect button would set it, so the assert after run shows that the task
		// cleared it.
		task.running = true;
		task.run();
		assertFalse(task.running);
		Intent started = shadow.getNextStartedService();
		return started != null && "refreshIndexDelayed".equals(started.getAction());
	}

	private static String url(int port) {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/harvest.do";
	}
}
