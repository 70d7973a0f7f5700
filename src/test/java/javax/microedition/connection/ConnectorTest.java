/*
 * Each test binds a server to the loopback address on a port the system picks, builds the URL from
 * that port and opens it through Connector.open. The two HTTP tests share EchoHandler and post, so
 * both expect "POST ping" and an X-Length of 4. The server field holds whichever HTTP server a
 * test started, and tearDown stops it and clears the trust store properties the HTTPS test sets,
 * so neither reaches later tests in the same JVM. The socket test runs its own listener on a
 * thread.
 */
package javax.microedition.connection;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.solsatra.android.wrapper.J2meTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

/**
 * Against servers on 127.0.0.1: an HTTP server that answers with the method and body it got, the
 * same over TLS with a certificate made here, and a socket server that answers a line in capitals.
 * The JDK's TLS, not Conscrypt, so the connection's default trust reads the trust store set here.
 */
@RunWith(J2meTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConnectorTest {

	/**
	 * Protects both the key and the PKCS12 file, which then also serves as the client's trust
	 * store, so all three uses must match.
	 */
	private static final String PASSWORD = "changeit";
	private HttpServer server;

	@After
	public void tearDown() {
		// Null in the socket test, which starts no HTTP server; stop(0) does not wait for open
		// exchanges to finish.
		if (server != null) server.stop(0);
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
	}

	/**
	 * A POST of "ping" is answered with "POST ping", and its X-Length header is 4, the body's byte
	 * count.
	 */
	static class EchoHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws java.io.IOException {
			byte[] body = exchange.getRequestBody().readAllBytes();
			byte[] answer = (exchange.getRequestMethod() + " " + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("X-Length", String.valueOf(body.length));
			// The length given here becomes the exact Content-Length, so it must equal the bytes
			// written below and come before them.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		}
	}

	/**
	 * Method and header are set before the output stream is opened, since MIDP allows them only
	 * before the request goes out. Closing the stream before asking for the response code ends the
	 * body.
	 */
	private static String post(HttpConnection connection) throws Exception {
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/plain");
		OutputStream out = connection.openOutputStream();
		out.write("ping".getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals(200, connection.getResponseCode());
		// -1 is the fallback for a missing or non-numeric header.
		assertEquals(4, connection.getHeaderFieldInt("X-Length", -1));
		InputStream in = connection.openInputStream();
		String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		connection.close();
		return answer;
	}

	@Test
	public void httpConnectionSendsAndReceives() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new EchoHandler());
		server.start();
		// The "/" context also matches /echo.
		HttpConnection connection = (HttpConnection) Connector.open("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
		assertEquals("POST ping", post(connection));
	}

	@Test
	public void httpsConnectionSendsAndReceives() throws Exception {
		// A self-signed certificate for 127.0.0.1, trusted through the JVM's trust store setting,
		// which the connection's default TLS context reads.
		File dir = Files.createTempDirectory("tls").toFile();
		File keyStoreFile = new File(dir, "server.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
				"-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
				"-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(keyStoreFile), PASSWORD.toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// The server needs only its key; null leaves trust and randomness to the JDK defaults.
		tls.init(keys.getKeyManagers(), null, null);
		// The self-signed certificate is its own chain, so the same file can be the trust anchor.
		// This must be set before the connection is opened.
		System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);

		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", new EchoHandler());
		https.start();
		server = https;
		HttpConnection connection = (HttpConnection) Connector.open("https://127.0.0.1:" + https.getAddress().getPort() + "/echo");
		assertEquals("POST ping", post(connection));
	}

	@Test
	public void socketConnectionSendsAndReceives() throws Exception {
		final ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread serverThread = new Thread() {
			@Override
			public void run() {
				try (Socket client = listener.accept()) {
					// Reads up to the newline the client sends, so line is "hello".
					String line = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
					new PrintWriter(client.getOutputStream(), true).println(line.toUpperCase());
				} catch (Exception e) {
				}
			}
		};
		serverThread.start();
		StreamConnection connection = (StreamConnection) Connector.open("socket://127.0.0.1:" + listener.getLocalPort());
		OutputStream out = connection.openOutputStream();
		out.write("hello\n".getBytes(StandardCharsets.UTF_8));
		// Without the flush the bytes could stay buffered while the test blocks in readLine below.
		out.flush();
		assertEquals("HELLO", new BufferedReader(new InputStreamReader(connection.openInputStream())).readLine());
		connection.close();
		listener.close();
	}
}
