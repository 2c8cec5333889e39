/*
 * Stand-in for the app's server on this machine: the legacy handset interface, Open API v2 and v3,
 * the blog feed, images and media, the twitter endpoints that twitter4j calls, and (on request, over
 * https) Facebook's Graph API and web dialogs. JDK only (com.sun.net.httpserver), state in memory
 * (see Store).
 */
package com.lorvidex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

/**
 * The stand-in server. Paths: /micoach/handsetinterface/ (legacy), /v2/, /v3/, /blog/{lang}/feed,
 * /media/, /twitter/, /pages/.
 */
public class StubServer {

	/** Port of the addresses in the app's string resources. */
	public static final int DEFAULT_PORT = 8089;

	private final Logger logger = Logger.getLogger(getClass().getName());
	private final Store store = new Store();
	private HttpServer server;
	private HttpsServer facebook;

	/** Starts the server on 127.0.0.1 at the given port (0 for a free one) and returns it. */
	public StubServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/micoach/handsetinterface/", new LegacyHandler(store));
		server.createContext("/v2/", new OpenApiV2Handler(store));
		server.createContext("/v3/", new OpenApiV3Handler(store));
		server.createContext("/blog/", new BlogHandler(store));
		server.createContext("/media/", new ImageHandler(store));
		server.createContext("/twitter/", new TwitterHandler(store));
		server.createContext("/pages/", new PagesHandler(store));
		server.start();
		logger.info("Stand-in server listening on " + getHostAndPort());
		return this;
	}

	/** Starts the Facebook Graph and dialog stand-in (https, see FacebookHandler) beside this server. */
	public StubServer startFacebook() throws IOException {
		facebook = FacebookHandler.startSecure(store);
		return this;
	}

	/**
	 * The value for the Facebook SDK's Settings.setFacebookDomain: the SDK calls https://graph.{domain}
	 * and https://m.{domain}, so "graph." and "m." become the user part of the address and the calls
	 * reach the stand-in at 127.0.0.1.
	 */
	public String getFacebookDomain() {
		return "facebook.com@127.0.0.1:" + facebook.getAddress().getPort();
	}

	/** The https context whose self-signed certificate a client trusts to reach the Facebook stand-in. */
	public SSLContext getFacebookSslContext() {
		return facebook.getHttpsConfigurator().getSSLContext();
	}

	/** The bound port. */
	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "127.0.0.1:port", the value of serverURL. */
	public String getHostAndPort() {
		return "127.0.0.1:" + getPort();
	}

	/** "http://127.0.0.1:port/". */
	public String getBaseUrl() {
		return "http://" + getHostAndPort() + "/";
	}

	/** The blog address with "{}" for the language, the value of blogUrl. */
	public String getBlogUrl() {
		return getBaseUrl() + "blog/{}/feed";
	}

	/**
	 * The launch intent extras (keys of TestIntentKeys) that point the app at this server through its
	 * configuration override; put the boolean extra "useHttp" = true beside them.
	 */
	public Map<String, String> getConfigExtras() {
		Map<String, String> extras = new LinkedHashMap<String, String>();
		extras.put("configType", "TEST");
		extras.put("serverURL", getHostAndPort());
		extras.put("serverURLv2", getBaseUrl() + "v2/");
		extras.put("serverURLv3", getBaseUrl() + "v3/");
		extras.put("serverv2ApiKey", store.v2ApiKey);
		extras.put("serverv3ApiKey", store.v3ApiKey);
		extras.put("serverv3User", store.clientUser);
		extras.put("serverv3Password", store.clientPassword);
		extras.put("tourURL", getBaseUrl() + "pages/tour");
		extras.put("faqForumURL", getBaseUrl() + "pages/faq");
		extras.put("registrationURL", getBaseUrl() + "pages/registration");
		extras.put("legalUrl", getBaseUrl() + "pages/legal");
		return extras;
	}

	/** What the server holds. */
	public Store getStore() {
		return store;
	}

	/** Stops the server at once. */
	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (facebook != null) {
			facebook.stop(0);
			facebook = null;
		}
	}

	/** Runs the server by hand until the process ends. */
	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("serverURL   = " + stub.getHostAndPort() + " (useHttp = true)");
		System.out.println("serverURLv2 = " + stub.getBaseUrl() + "v2/");
		System.out.println("serverURLv3 = " + stub.getBaseUrl() + "v3/");
		System.out.println("blogUrl     = " + stub.getBlogUrl());
	}

	/** Base of the handlers: one request at a time under the store's lock, failures answered 500, helpers. */
	abstract static class Base implements HttpHandler {
		protected final Logger logger = Logger.getLogger(getClass().getName());
		protected final Store store;

		Base(Store store) {
			this.store = store;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				synchronized (store) {
					store.requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
					serve(ex, readAll(ex.getRequestBody()));
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, "Failed " + ex.getRequestMethod() + " " + ex.getRequestURI(), e);
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		}

		/** Answers one request. */
		protected abstract void serve(HttpExchange ex, byte[] body) throws IOException;

		static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}

		/** Parses k=v&k=v; a field named "chunk" takes the rest of the body verbatim. */
		static Map<String, String> form(String text) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			if (text == null || text.isEmpty()) {
				return map;
			}
			int amp = text.indexOf("&chunk=");
			int chunk = text.startsWith("chunk=") ? 6 : amp >= 0 ? amp + 7 : -1;
			String fields = chunk < 0 ? text : text.substring(0, Math.max(0, chunk - 7));
			for (String pair : fields.split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty()) {
					map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
			if (chunk >= 0) {
				map.put("chunk", text.substring(chunk));
			}
			return map;
		}

		static Map<String, String> query(HttpExchange ex) {
			return form(ex.getRequestURI().getRawQuery());
		}

		static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				return s;
			}
		}

		static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			if (bytes.length > 0) {
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.close();
			}
		}

		static void text(HttpExchange ex, String text) throws IOException {
			send(ex, 200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		static void json(HttpExchange ex, int status, Object value) throws IOException {
			send(ex, status, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
		}

		/** The server's own address as the client reached it: host:port. */
		static String selfAddress(HttpExchange ex) {
			return ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
		}
	}
}
