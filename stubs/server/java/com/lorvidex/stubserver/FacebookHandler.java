/*
 * Stand-in for Facebook's Graph API (v2.2) and its web dialogs as the Facebook SDK 3.23.1 calls them
 * when Settings.setFacebookDomain points it here (see StubServer.startFacebook): the SDK always
 * speaks https, so this handler is served by an HttpsServer with a self-signed certificate.
 * Answers me, me/friends, me/apprequests, fql (like counts, friends, app users or not), publishing POSTs (me/feed,
 * me/photos, open graph actions, likes), DELETE of an app request, and the dialogs oauth and
 * apprequests (approved at once, redirecting to fbconnect://success).
 */
package com.lorvidex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Answers the Graph and dialog calls of the Facebook SDK from the store. */
public class FacebookHandler extends StubServer.Base {

	/** Id and name of the user that the stand-in signs in. */
	public static final String USER_ID = "5005", USER_NAME = "Coach User";
	FacebookHandler(Store store) {
		super(store);
	}

	/**
	 * Starts an https server on 127.0.0.1 (free port) answering with this handler, with a fresh
	 * self-signed certificate for 127.0.0.1 made by the JDK's keytool.
	 */
	static HttpsServer startSecure(Store store) throws IOException {
		File keys = File.createTempFile("stub-facebook", ".p12");
		keys.delete();
		keys.deleteOnExit();
		char[] pass = "stubpass".toCharArray();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
				"stub", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", new String(pass))
				.redirectErrorStream(true).start();
			readAll(keytool.getInputStream());
			keytool.waitFor();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(keys);
			keyStore.load(in, pass);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, pass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(context));
			server.createContext("/", new FacebookHandler(store));
			server.start();
			return server;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	@Override
	protected void serve(HttpExchange ex, byte[] body) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/(v\\d+\\.\\d+/)?/*", "");
		Map<String, String> params = query(ex);
		if (path.startsWith("dialog/")) {
			dialog(ex, path.substring("dialog/".length()), params);
		} else if (!store.facebookTokens.contains(params.get("access_token"))) {
			error(ex, 400, "Invalid OAuth access token.", "OAuthException", 190);
		} else if ("DELETE".equals(ex.getRequestMethod())) {
			if (store.facebookRequests.remove(path) == null) {
				error(ex, 400, "Unsupported delete request.", "GraphMethodException", 100);
			} else {
				send(ex, 200, "text/javascript", "true".getBytes(StandardCharsets.UTF_8));
			}
		} else if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> post = new LinkedHashMap<String, String>(params);
			post.remove("access_token");
			post.put("path", path);
			post.put("id", USER_ID + "_" + store.newId());
			// Any POST is stored and answered with a new id, whatever its path or fields, whereas
			// Graph rejects an unknown edge or a missing required field.
			store.facebookPosts.add(post);
			json(ex, 200, Json.map("id", post.get("id")));
		} else if ("me".equals(path)) {
			// The fields parameter is ignored and these four fields always come back, whereas
			// Graph returns just the fields asked for.
			json(ex, 200, Json.map("id", USER_ID, "name", USER_NAME, "first_name", "Coach", "last_name", "User"));
		} else if ("me/friends".equals(path)) {
			// Every friend in the store is listed, app users or not, with no paging, whereas Graph
			// at v2.2 lists only friends who also use the app.
			json(ex, 200, Json.map("data", friends("id", null)));
		} else if ("me/apprequests".equals(path)) {
			json(ex, 200, Json.map("data", new ArrayList<Object>(store.facebookRequests.values())));
		} else if ("fql".equals(path)) {
			fql(ex, params.get("q"));
		} else {
			error(ex, 404, "Unknown path components: /" + path, "OAuthException", 2500);
		}
	}

	/** Friends rows (FQL rows name the id "uid"), or like counts of what was liked. */
	private void fql(HttpExchange ex, String q) throws IOException {
		// The query is not parsed: only "from user", an is_app_user test and the text between the
		// first and last single quote are read, whereas FQL evaluates the whole query.
		if (q.contains("from user")) {
			Matcher appUser = Pattern.compile("is_app_user\\s*=\\s*(\\d)").matcher(q);
			json(ex, 200, Json.map("data", friends("uid", appUser.find() ? "1".equals(appUser.group(1)) : null)));
			return;
		}
		String object = q.substring(q.indexOf('\'') + 1, q.lastIndexOf('\''));
		int likes = 0;
		for (Map<String, String> post : store.facebookPosts) {
			likes += object.equals(post.get("object")) || (object + "/likes").equals(post.get("path")) ? 1 : 0;
		}
		json(ex, 200, Json.map("data", Collections.singletonList(q.contains("like_info")
			? Json.map("like_info", Json.map("like_count", likes)) : Json.map("like_count", likes))));
	}

	/** The web dialogs, approved at once: the answer redirects to fbconnect://success with their result. */
	private void dialog(HttpExchange ex, String name, Map<String, String> params) throws IOException {
		String result;
		if ("oauth".equals(name)) {
			// No client_id, scope or redirect_uri is checked or used, whereas Facebook refuses an
			// unknown app and sends its answer to the redirect_uri of the request.
			String token = "fb" + store.randomText(24);
			store.facebookTokens.add(token);
			result = "#access_token=" + token + "&expires_in=" + Store.TOKEN_SECONDS;
		} else if ("apprequests".equals(name) && store.facebookTokens.contains(params.get("access_token"))) {
			String id = String.valueOf(store.newId());
			Map<String, Object> request = Json.map("id", id, "message", params.get("message"), "data",
				params.get("data"), "from", Json.map("id", USER_ID, "name", USER_NAME), "to", Json.map("id",
				params.get("to")));
			store.facebookRequests.put(id, request);
			result = "?request=" + id + "&to%5B0%5D=" + params.get("to");
		} else {
			result = "?error_code=190&error_message=Invalid+dialog";
		}
		ex.getResponseHeaders().set("Location", "fbconnect://success" + result);
		send(ex, 302, "text/html", new byte[0]);
	}

	/** The friends (all, or those whose app-user flag is appUser); app users carry "installed" as Graph gives it. */
	private List<Object> friends(String idName, Boolean appUser) {
		List<Object> rows = new ArrayList<Object>();
		for (String[] friend : store.facebookFriends) {
			boolean installed = Boolean.parseBoolean(friend[2]);
			if (appUser == null || appUser == installed) {
				rows.add(installed ? Json.map(idName, friend[0], "name", friend[1], "installed", true)
					: Json.map(idName, friend[0], "name", friend[1]));
			}
		}
		return rows;
	}

	private static void error(HttpExchange ex, int status, String message, String type, int code) throws IOException {
		json(ex, status, Json.map("error", Json.map("message", message, "type", type, "code", code)));
	}
}
