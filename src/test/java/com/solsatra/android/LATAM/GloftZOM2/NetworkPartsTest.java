/*
 * Exercises the game's network and shutdown pieces against local endpoints only. A broadcast
 * checks the registered shutdown receiver, an in-process HTTP server echoes back what HttpRequest
 * sends, and a loopback socket feeds TcpReceiver in raw and length-prefixed modes. The cloud
 * profile and the cipher helpers are checked with no network at all. Background workers are polled
 * through waitFor, which gives each one a ten-second deadline.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.solsatra.android.wrapper.J2meTestRunner;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The parts beside the game: the shutdown receiver, HttpRequest against an HTTP server on
 * 127.0.0.1, TcpReceiver against a socket on 127.0.0.1, and the cloud profile with no platform.
 * GLLib (the profile worker's log) reaches the J2ME layer.
 */
@RunWith(J2meTestRunner.class)
public class NetworkPartsTest {

	/**
	 * Polls the condition every 20 ms and fails the test once 10 000 ms have passed, so a worker
	 * that never finishes ends as an assertion rather than a hang.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void shutdownReceiverIsRegisteredAndRunsOnShutdown() {
		Application app = RuntimeEnvironment.getApplication();
		Intent shutdown = new Intent(Intent.ACTION_SHUTDOWN);
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(shutdown);
		// Exactly one receiver must be registered for the shutdown action. Idling the main looper
		// then delivers the broadcast, and the test passes if handling it throws nothing.
		assertEquals(1, receivers.size());
		assertEquals(ShutdownReceiver.class, receivers.get(0).getClass());
		app.sendBroadcast(shutdown);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void httpRequestGetsPostsAndFailsOnErrorCodes() throws Exception {
		// Port 0 lets the system pick a free port. The handler answers with the method, the query
		// and the body, joined by single spaces.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/echo", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body).getBytes(StandardCharsets.UTF_8);
			// An HttpServer context matches every path that starts with it, so /echo/missing
			// reaches this handler too; the handler itself picks the 404.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/echo") ? 200 : 404, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// One request object is reused for all three calls, and each start is awaited until
			// isInProgress turns false before the next one.
			HttpRequest request = new HttpRequest();

			request.start(base + "/echo", "a=1", 0);
			waitFor(() -> !request.isInProgress());
			assertFalse(request.error);
			assertEquals(200, request.responseCode);
			// With no body, the answer is "GET", "a=1" and an empty string joined by spaces, hence
			// the trailing space.
			assertEquals("GET a=1 ", request.responseText);

			// POST sends the query as the body, prefixed "b=".
			request.start(base + "/echo", "x=2", 1);
			waitFor(() -> !request.isInProgress());
			assertEquals("POST null b=x=2", request.responseText);

			request.start(base + "/echo/missing", null, 0);
			waitFor(() -> !request.isInProgress());
			// A 404 sets error and leaves no response text, while the code itself is still kept.
			assertTrue(request.error);
			assertEquals(404, request.responseCode);
			assertNull(request.responseText);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void tcpReceiverQueuesWhatTheServerSends() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try (ServerSocket server = new ServerSocket(0, 2, loopback)) {
			// One server socket serves both modes. A backlog of 2 is enough because each
			// connection is accepted before the next one is made.
			for (boolean framed : new boolean[] {false, true}) {
				Socket client = new Socket(loopback, server.getLocalPort());
				Socket peer = server.accept();
				TcpConnection connection = new TcpConnection();
				Vector queue = new Vector();
				TcpReceiver receiver = new TcpReceiver(connection, client.getInputStream(), queue, framed, connection);
				receiver.start();
				OutputStream out = peer.getOutputStream();
				if (framed) {
					// packets of a 2-byte big-endian length and the data
					out.write(new byte[] {0, 3, 'a', 'b', 'c', 0, 2, 'd', 'e'});
				} else {
					out.write("hello".getBytes(StandardCharsets.US_ASCII));
				}
				out.flush();
				// Framed data must arrive as two packets, and raw data here as a single element
				// holding the five bytes.
				waitFor(() -> queue.size() == (framed ? 2 : 1));
				if (framed) {
					assertArrayEquals("abc".getBytes(), (byte[]) queue.elementAt(0));
					assertArrayEquals("de".getBytes(), (byte[]) queue.elementAt(1));
				} else {
					assertArrayEquals("hello".getBytes(), (byte[]) queue.elementAt(0));
				}
				// The server closing the connection ends the receiver.
				peer.close();
				receiver.join(5000);
				assertFalse(receiver.isAlive());
				// An orderly close by the peer ends the receiver without marking the connection
				// failed.
				assertFalse(connection.failed);
				client.close();
			}
		}
	}

	@Test
	public void cloudProfileReportsThePlatformUnavailable() throws Exception {
		// The flag is static, so the finally block sets it back for the tests that follow.
		GameSettings.cloudSaveEnabled = true;
		try {
			CloudProfile profile = CloudProfile.getInstance();
			assertTrue(profile.startCreate("player", "key"));
			// takePendingResult is polled until it gives 0. The values -21 and -28 asserted next
			// are the codes the profile reports when no platform is present.
			waitFor(() -> profile.takePendingResult() == 0);
			assertEquals(-21, profile.getResult());
			assertFalse(profile.isInitialized());
			assertEquals(-28, profile.loadProfile(new JsonObject()));
		} finally {
			GameSettings.cloudSaveEnabled = false;
		}
	}

	@Test
	public void profileCipherDecryptsWhatCipherUtilEncrypts() throws Exception {
		byte[] data = "{\"level\":3}".getBytes();
		byte[] encrypted = CipherUtil.encrypt(data, "key".getBytes());
		// HttpUtil.encrypt with its flag set must give the same bytes as CipherUtil. The round
		// trip through encodeText and download must then decrypt back to the original bytes.
		assertArrayEquals(encrypted, HttpUtil.encrypt(data, "key", true));
		assertArrayEquals(data, HttpUtil.decrypt(HttpUtil.download(HttpUtil.encodeText(encrypted)), "key", true));
	}
}
