/*
 * Host shim for the Facebook SDK 3.23.1 under Robolectric: the SDK opens every Graph connection in
 * chunked streaming mode, which Android's HttpURLConnection ignores for a GET but the JDK's refuses
 * ("cannot write to a URLConnection if doOutput=false"). This shadow opens the connection as the SDK
 * does, without the streaming mode; the JDK then sends a POST body in one piece.
 */
package com.lorvidex.socialsharing.facebook;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shadow of com.facebook.Request (use with instrumentedPackages = "com.facebook"). */
@Implements(className = "com.facebook.Request", isInAndroidSdk = false)
public class ShadowFacebookRequest {

	/** Opens the connection with the SDK's headers, without chunked streaming. */
	@Implementation
	protected static HttpURLConnection createConnection(URL url) throws IOException {
		// Opened as the SDK opens it, but setChunkedStreamingMode is never called.
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// The same header values the SDK sends; for example, the default locale's toString gives a
		// form such as "en_US".
		connection.setRequestProperty("User-Agent", "FBAndroidSDK.3.23.1");
		connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
		// Returned unconnected, so the SDK still sets the method and writes any body.
		return connection;
	}
}
