// Stands in for the app's backend: HTTPS plumbing on 127.0.0.1:443, with the key pair that the build makes
// (stub.keystore, trusted by the test JVM); the rules live in Backend.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	private static StubServer instance;

	private final Backend backend;
	private final HttpServer http;

	private StubServer() throws IOException {
		backend = new Backend("stubs/server/data.json");
		HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		http = https;
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** TLS with the key pair of the keystore named by stub.keystore (password stub.keystorePassword). */
	private static SSLContext tls() throws IOException {
		char[] password = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Starts the server once per JVM and returns the running instance. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	public void stop() {
		synchronized (StubServer.class) {
			http.stop(0);
			instance = null;
		}
	}

	/** The last SMS code issued for this phone (any purpose), or null. */
	public String lastCode(String phone) {
		return backend.lastCode(phone);
	}

	/** Feedback stored by /c?x=suggest, oldest first. */
	public List<JSONObject> feedback() {
		return backend.feedback();
	}

	/** The stored member with this phone (id, phoneNo, password, name, no, office, centre, photo), or null. */
	public JSONObject member(String phone) {
		return backend.member(phone);
	}

	public static void main(String[] args) {
		start();
		System.out.println("stub server listening on https://127.0.0.1:443");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Map<String, String> params = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
			String path = ex.getRequestURI().getPath();
			Object reply;
			try {
				reply = backend.handle(path, params);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = Backend.fail(1, "请求参数错误");
			}
			int status = 200;
			String type;
			byte[] body;
			if (reply == null) {
				status = 404;
				type = "application/json;charset=UTF-8";
				body = JSON.toJSONString(Backend.fail(404, "没有请求资源")).getBytes(StandardCharsets.UTF_8);
			} else if (reply instanceof byte[]) {
				type = path.endsWith(".jpg") ? "image/jpeg" : "application/vnd.android.package-archive";
				body = (byte[]) reply;
			} else if (reply instanceof String) {
				String s = (String) reply;
				type = (s.startsWith("<html") ? "text/html" : s.startsWith("<?xml") ? "text/xml" : "text/plain") + ";charset=UTF-8";
				body = s.getBytes(StandardCharsets.UTF_8);
			} else {
				type = "application/json;charset=UTF-8";
				body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} finally {
			ex.close();
		}
	}

	private static void parse(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			if (!key.isEmpty()) {
				into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
