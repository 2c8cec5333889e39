/*
 * Stand-in for the app's web pages that the About and sign-up rows open in the browser screen:
 * plain HTML pages at /pages/{name} (legal, tour, faq, registration, partners).
 */
package com.lorvidex.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Answers each page with its title and text. */
public class PagesHandler extends StubServer.Base {

	/** Title and text of each page by name. */
	static final Map<String, String[]> PAGES = new LinkedHashMap<String, String[]>();

	static {
		PAGES.put("legal", new String[] { "Terms and privacy", "Your workouts are kept on this server for your account only." });
		PAGES.put("tour", new String[] { "Tour", "Choose a plan, follow the coach on each run and sync your workouts." });
		PAGES.put("faq", new String[] { "Questions and answers", "Sync from the settings screen to bring your plans to the phone." });
		PAGES.put("registration", new String[] { "Sign up", "Create your account in the app with your e-mail address." });
		PAGES.put("partners", new String[] { "Partners", "The sensors and the watch work with the app." });
	}

	PagesHandler(Store store) {
		super(store);
	}

	@Override
	protected void serve(HttpExchange ex, byte[] body) throws IOException {
		String[] page = PAGES.get(ex.getRequestURI().getPath().substring("/pages/".length()).replaceAll("/+$", ""));
		if (page == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + page[0] + "</title></head>"
			+ "<body><h1>" + page[0] + "</h1><p>" + page[1] + "</p></body></html>\n";
		send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
