/*
 * Stand-in for the app's blog: an RSS 2.0 feed per language (/blog/{lang}/feed, the blogUrl
 * resource with "{}" for the language); each post's body is in content:encoded, its text in
 * description (left out when the body has no text).
 */
package com.lorvidex.stubserver;

import com.lorvidex.stubserver.Store.BlogPost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Answers the feed and the posts from the store's blog posts, newest first.
 */
public class BlogHandler extends StubServer.Base {

	BlogHandler(Store store) {
		super(store);
	}

	@Override
	protected void serve(HttpExchange ex, byte[] body) throws IOException {
		String[] parts = ex.getRequestURI().getPath().split("/");
		String base = "http://" + selfAddress(ex) + "/blog/" + (parts.length > 2 ? parts[2] : "en") + "/";
		if (parts.length == 4 && "feed".equals(parts[3])) {
			SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"")
				.append(" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>")
				.append("<title>Coach blog</title><link>").append(base).append("</link>")
				.append("<description>News from your coach</description>");
			for (int i = store.blogPosts.size() - 1; i >= 0; i--) {
				BlogPost post = store.blogPosts.get(i);
				String text = escape(post.html.replaceAll("<[^>]*>", ""));
				xml.append("\n<item><title>").append(escape(post.title)).append("</title><link>").append(base).append("post/")
					.append(i).append("</link><guid>").append(base).append("post/").append(i).append("</guid><pubDate>")
					.append(rfc822.format(new Date(post.published))).append("</pubDate>")
					.append(text.isEmpty() ? "" : "<description>" + text + "</description>")
					.append("<content:encoded><![CDATA[").append(post.html).append("]]></content:encoded></item>");
			}
			xml.append("\n</channel></rss>\n");
			send(ex, 200, "application/rss+xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
