/*
 * Drives AdConfigTask against a local HttpServer or HttpsServer, or against a port with nothing
 * listening. It compares the ordered callbacks a Recorder hears and the request bodies the server
 * saw. serve() keeps the server in a field so tearDown can stop it, and run() waits for the task
 * and idles the main looper before the callbacks are read. Result 0 is expected for a delivered
 * response, 1 when offline and 2 when the request fails; on 2, stored ad settings are applied.
 */
package com.camera.ringtone.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.camera.ringtone.PreferenceManager;
import com.camera.ringtone.Singletons;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTaskTest {
	// Made with: keytool -genkeypair -keyalg RSA -dname CN=localhost -ext SAN=dns:localhost
	// -validity 36500 -storetype PKCS12 -storepass changeit -keystore NAME.p12
	private static final String KEYSTORES = "src/test/resources/";
	private static final String PASSWORD = "changeit";

	/**
	 * Raw request bodies in arrival order, used to check the form encoding and that an offline run
	 * sends nothing.
	 */
	private final List<String> requests = new ArrayList<>();
	private Context context;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		Singletons.forget();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Null when a test fails before serving; stop(0) closes at once without waiting for open
		// exchanges.
		if (server != null)
			server.stop(0);
	}

	@Test
	public void postsTheParamsAndHandsOnTheBody() throws Exception {
		String url = serve(HttpServer.create(), 200);
		assertEquals(List.of("start", "result 0", "content config"), run(url).heard);
		assertEquals(List.of("app=ringtone&version=3"), requests);
	}

	@Test
	public void offlineMakesNoRequest() throws Exception {
		String url = serve(HttpServer.create(), 200);
		// With no active network the checker reads offline, so the task reports 1 with no response
		// and never contacts the server.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals(List.of("start", "result 1 none"), run(url).heard);
		assertEquals(List.of(), requests);
	}

	@Test
	public void unreachableServerAppliesTheStoredAdSettings() throws Exception {
		PreferenceManager pm = PreferenceManager.getInstance(context);
		// Each fallBack hits a closed port, giving 2 with no response and ad settings taken from
		// the saved values. The checks below pin how param_offserver_index, param_off_server,
		// param_ads_type and param_ads_realtime change them.
		pm.saveInt("param_offserver_index", 5);
		assertEquals(List.of("start", "result 2 none"), fallBack().heard);
		assertEquals("ca-app-pub-0000000000000000/0000000003", pm.getString("param_ads_unit"));
		assertTrue(pm.getBoolean("param_is_server_alive"));

		// Once param_off_server is saved, index 5 yields another unit, and at index 8 the saved
		// "off" string itself becomes the ad unit.
		pm.saveString("param_off_server", "off");
		fallBack();
		assertEquals("ca-app-pub-0000000000000000/0000000006", pm.getString("param_ads_unit"));

		pm.saveInt("param_offserver_index", 8);
		fallBack();
		assertEquals("off", pm.getString("param_ads_unit"));

		// With ad type 1 the realtime string is split at ';' into the start dev id and the
		// startapp id. An empty part after ';' stores "", not the earlier "app".
		pm.saveInt("param_ads_type", 1);
		pm.saveString("param_ads_realtime", "dev;app");
		fallBack();
		assertEquals("dev", pm.getString("param_start_dev_id"));
		assertEquals("app", pm.getString("param_startapp_id"));

		pm.saveString("param_ads_realtime", "dev2;");
		fallBack();
		assertEquals("dev2", pm.getString("param_start_dev_id"));
		assertEquals("", pm.getString("param_startapp_id"));
	}

	@Test
	public void httpsReachesOnlyATrustedServer() throws Exception {
		// These JVM-wide properties put the localhost.p12 certificate in the default trust store.
		// A server using untrusted.p12 then fails the handshake, and the task reports 2 with no
		// response.
		System.setProperty("javax.net.ssl.trustStore", KEYSTORES + "localhost.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		String url = serve(https("localhost.p12"), 200);
		assertEquals(List.of("start", "result 0", "content config"), run(url).heard);
		// serve() overwrites the field and tearDown stops only the last server, so the first one
		// is stopped here.
		server.stop(0);

		url = serve(https("untrusted.p12"), 200);
		assertEquals(List.of("start", "result 2 none"), run(url).heard);
	}

	@Test
	public void aResponseWithNoBodyIsAnError() throws Exception {
		String url = serve(HttpServer.create(), 204);
		// A 204 has no body, so the task reports success and then calls onError instead of
		// onContentReceived.
		assertEquals(List.of("start", "result 0", "error"), run(url).heard);
	}

	@Test
	public void anErrorStatusIsAFailedRequest() throws Exception {
		String url = serve(HttpServer.create(), 500);
		// A 500 still carries a response, hence no "none" tag, yet the fallback ad unit is stored
		// as for an unreachable server.
		assertEquals(List.of("start", "result 2"), run(url).heard);
		assertEquals("ca-app-pub-0000000000000000/0000000003",
				PreferenceManager.getInstance(context).getString("param_ads_unit"));
	}

	private Recorder fallBack() throws Exception {
		int port;
		// Binding port 0 and closing at once yields a free port with nothing listening, so the
		// connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		return run("http://localhost:" + port + "/config");
	}

	private Recorder run(String url) throws Exception {
		Recorder recorder = new Recorder(context);
		new AdConfigTask(context, recorder, List.of(new BasicNameValuePair("app", "ringtone"),
				new BasicNameValuePair("version", "3"))).execute(url).get();
		shadowOf(Looper.getMainLooper()).idle();
		return recorder;
	}

	private String serve(HttpServer created, int status) throws Exception {
		server = created;
		// Port 0 lets the system pick a free port, read back through getAddress; backlog 0 takes
		// the system default.
		server.bind(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			byte[] body = "config".getBytes(UTF_8);
			// A length of -1 tells HttpServer there is no body, which 204 requires; other statuses
			// send "config" with its exact length.
			exchange.sendResponseHeaders(status, status == 204 ? -1 : body.length);
			if (status != 204)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String scheme = server instanceof HttpsServer ? "https" : "http";
		return scheme + "://localhost:" + server.getAddress().getPort() + "/config";
	}

	private static HttpsServer https(String keystore) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORES + keystore)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only key managers from the PKCS12 file are supplied; the null trust managers and random
		// source take the platform defaults.
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create();
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return server;
	}

	private static class Recorder extends ResponseHandler {
		final List<String> heard = new ArrayList<>();

		Recorder(Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			heard.add("start");
		}

		@Override
		public void onResult(int resultCode, HttpResponse response) {
			// A null response is tagged "none", so a failure with no reply differs from one that
			// got a status.
			heard.add("result " + resultCode + (response == null ? " none" : ""));
			super.onResult(resultCode, response);
		}

		@Override
		public void onContentReceived(String response) {
			heard.add("content " + response);
		}

		@Override
		public void onError(String response) {
			heard.add("error");
		}
	}
}
