/*
 * Stand-in for the twitter endpoints that twitter4j 3.0.5 calls when its twitter4j.properties point
 * at this server (/twitter/): oauth/request_token, oauth/authorize (approves at once, or refuses
 * when asked with "deny", and redirects to the callback), oauth/access_token, and under
 * /twitter/1.1/ statuses/update.json, statuses/update_with_media.json and
 * account/verify_credentials.json. Posted statuses are kept.
 * OAuth signatures are not checked (the consumer secret is the app's own).
 */
package com.lorvidex.stubserver;

import com.lorvidex.stubserver.Store.Tweet;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the twitter OAuth 1.0a and REST calls from the store. Tokens are kept as
 * {secret, kind, callback or screen name, verifier}.
 */
public class TwitterHandler extends StubServer.Base {

	/** Screen name of the account that the stand-in signs in. */
	public static final String SCREEN_NAME = "coach_user";
	private static final long USER_ID = 4242;
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	TwitterHandler(Store store) {
		super(store);
	}

	@Override
	protected void serve(HttpExchange ex, byte[] body) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/twitter/".length());
		Map<String, String> oauth = new LinkedHashMap<String, String>(query(ex));
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			oauth.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}
		String header = ex.getRequestHeaders().getFirst("Authorization");
		for (Matcher m = OAUTH_PARAM.matcher(header == null ? "" : header); m.find();) {
			oauth.put(m.group(1), decode(m.group(2)));
		}
		String[] token = store.twitterTokens.get(oauth.get("oauth_token"));
		if ("oauth/request_token".equals(path)) {
			String value = "rt" + store.randomText(20);
			store.twitterTokens.put(value, new String[] { store.randomText(30), "request", oauth.get("oauth_callback"),
				store.randomText(12) });
			send(ex, 200, "text/plain", ("oauth_token=" + value + "&oauth_token_secret=" + store.twitterTokens.get(value)[0]
				+ "&oauth_callback_confirmed=true").getBytes(StandardCharsets.UTF_8));
		} else if ("oauth/authorize".equals(path) || "oauth/authenticate".equals(path)) {
			String value = oauth.get("oauth_token");
			String[] request = store.twitterTokens.get(value);
			if (request == null || request[2] == null || "oob".equals(request[2])) {
				send(ex, request == null ? 404 : 200, "text/html", (request == null ? "" : "<p>PIN " + request[3] + "</p>")
					.getBytes(StandardCharsets.UTF_8));
				return;
			}
			// The page's cancel button sends "deny": Twitter then returns only "denied" to the callback.
			ex.getResponseHeaders().set("Location", request[2] + (request[2].contains("?") ? "&" : "?") + (oauth.containsKey("deny")
				? "denied=" + value : "oauth_token=" + value + "&oauth_verifier=" + request[3]));
			send(ex, 302, "text/html", new byte[0]);
		} else if ("oauth/access_token".equals(path)) {
			if (token == null || !"request".equals(token[1]) || !token[3].equals(oauth.get("oauth_verifier"))) {
				send(ex, 401, "text/plain", "Invalid request token or verifier".getBytes(StandardCharsets.UTF_8));
				return;
			}
			store.twitterTokens.remove(oauth.get("oauth_token"));
			String value = USER_ID + "-at" + store.randomText(20);
			store.twitterTokens.put(value, new String[] { store.randomText(30), "access", SCREEN_NAME, null });
			send(ex, 200, "text/plain", ("oauth_token=" + value + "&oauth_token_secret=" + store.twitterTokens.get(value)[0]
				+ "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME).getBytes(StandardCharsets.UTF_8));
		} else if (token == null || !"access".equals(token[1])) {
			send(ex, 401, "application/json", "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}"
				.getBytes(StandardCharsets.UTF_8));
		} else if ("1.1/account/verify_credentials.json".equals(path)) {
			// Answers with a fixed user that has only id, id_str, name, screen_name and
			// created_at, while Twitter's account/verify_credentials returns many more fields,
			// such as counts and profile images.
			json(ex, 200, user());
		} else if ("1.1/statuses/update.json".equals(path) || "1.1/statuses/update_with_media.json".equals(path)) {
			Tweet tweet = new Tweet();
			tweet.id = store.newId();
			tweet.screenName = token[2];
			if (type != null && type.contains("boundary=")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), tweet);
			} else {
				tweet.text = oauth.get("status");
			}
			// Every status is stored and answered 200, including a missing, empty, repeated or
			// over-length one, while Twitter refuses a duplicate status (error 187) and an
			// over-long one (error 186).
			store.tweets.add(tweet);
			json(ex, 200, Json.map("id", tweet.id, "id_str", String.valueOf(tweet.id), "text", tweet.text, "created_at",
				date(), "source", "web", "user", user()));
		} else {
			send(ex, 404, "application/json", "{\"errors\":[{\"message\":\"Not found\",\"code\":34}]}"
				.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Reads the "status" part and the size of the "media[]" part of a multipart body. */
	private static void multipart(byte[] body, String boundary, Tweet tweet) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int start = part.indexOf("\r\n\r\n");
			if (start < 0) {
				continue;
			}
			String content = part.substring(start + 4, Math.max(start + 4, part.length() - 2));
			if (part.contains("name=\"status\"")) {
				tweet.text = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			} else if (part.contains("name=\"media")) {
				// Only the media part's size is kept, and the answer carries no media entity,
				// while Twitter's update_with_media returns the uploaded media in the tweet's
				// entities.
				tweet.mediaBytes = content.length();
			}
		}
	}

	private static Map<String, Object> user() {
		return Json.map("id", USER_ID, "id_str", String.valueOf(USER_ID), "name", "Coach User", "screen_name", SCREEN_NAME,
			"created_at", date());
	}

	private static String date() {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
	}
}
