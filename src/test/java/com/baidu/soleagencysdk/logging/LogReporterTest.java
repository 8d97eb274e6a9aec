/*
 * Robolectric tests of the action log: entries kept in a JSON file on the device, sent to a stub
 * server only on Wi-Fi, in batches, and removed once sent. Each test begins as a new device off
 * Wi-Fi with the app started, so the log already holds the two start-up entries. A LogServer
 * listens on the port named by the http.proxyPort system property.
 */
package com.baidu.soleagencysdk.logging;

import static com.baidu.soleagencysdk.TestApp.logList;
import static com.baidu.soleagencysdk.TestApp.loggedActions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.baidu.soleagencysdk.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LogServer;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {
	private LogServer server;

	@Before
	public void startAppOffWifi() {
		TestApp.newDevice();
		TestApp.start();
	}

	@After
	public void stopServer() {
		// Not every test starts a server.
		if (server != null) {
			server.stop();
		}
	}

	private void startServer() throws Exception {
		server = new LogServer(Integer.getInteger("http.proxyPort"));
	}

	/**
	 * Polls the condition every 20 ms and fails once 30 seconds pass without it holding.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static boolean logEmpty() {
		try {
			return logList().length() == 0;
		} catch (Exception e) { // read while the uploader writes it
			return false;
		}
	}

	@Test
	public void entriesAreStoredWithTheirFieldsAndSurviveRestart() throws Exception {
		JSONObject entry = logList().getJSONObject(0);
		// The first entry, written during start-up, holds actionID as a string.
		assertEquals("2001", entry.getString("actionID"));
		assertEquals("YOUR_BDAPPID", entry.getString("appid"));
		long now = System.currentTimeMillis() / 1000;
		// datetime is in seconds, and a minute of slack covers slow test runs.
		assertTrue(Math.abs(now - entry.getLong("datetime")) < 60);
		// screen is width, x, height, for example 1080x1920.
		assertTrue(entry.getString("screen").matches("\\d+x\\d+"));
		for (String field : new String[] {"mac", "cuid", "ver", "device"}) {
			assertTrue(field, entry.has(field));
		}

		// Clearing static state makes the next call read the log back from the file, so the
		// earlier entries must have been saved there.
		TestApp.restartProcess();
		LogReporter.logAction(7, "tag");
		assertEquals(Arrays.asList(2001, 2003, 7), loggedActions());
		assertEquals("tag", logList().getJSONObject(2).getString("actionTag"));
	}

	@Test
	public void keptEntriesAreSentInBatchesOfTwentyOnWifi() throws Exception {
		startServer();
		// 23 entries plus the 2 from start-up make 25, and none are sent while off Wi-Fi.
		for (int i = 0; i < 23; i++) {
			LogReporter.logAction(3000 + i);
		}
		assertEquals(25, logList().length());
		assertEquals(0, server.received());

		TestApp.setNetwork(ConnectivityManager.TYPE_WIFI);
		LogReporter.logAction(4000);
		// The 25 kept entries plus 4000 make 26 received, and the file ends empty.
		await(() -> server.received() == 26 && logEmpty());
		List<Integer> sizes = new ArrayList<>();
		for (JSONArray request : server.requests) {
			sizes.add(request.length());
		}
		// At most 20 per request, oldest first: 26 entries go as 20, then 6.
		assertEquals(Arrays.asList(20, 6), sizes);
		assertEquals("2001", server.requests.get(0).getJSONObject(0).getString("actionID"));
	}

	@Test
	public void serverDownKeepsEntriesUntilALaterActionSendsThem() throws Exception {
		TestApp.setNetwork(ConnectivityManager.TYPE_WIFI);
		// The upload runs on the calling thread off the main one, and so do its retries.
		boolean[] returned = {false};
		// A separate thread keeps a blocked upload from hanging the test, and join waits at most
		// 60 seconds.
		Thread worker = new Thread(() -> {
			LogReporter.logAction(5000);
			returned[0] = true;
		});
		worker.start();
		worker.join(60000);
		assertTrue(returned[0]);
		// With no server running, the entry stays in the file.
		assertEquals(Arrays.asList(2001, 2003, 5000), loggedActions());

		startServer();
		LogReporter.logAction(5001);
		// 2001, 2003, 5000 and 5001 make the 4 received.
		await(() -> server.received() == 4 && logEmpty());
	}
}
