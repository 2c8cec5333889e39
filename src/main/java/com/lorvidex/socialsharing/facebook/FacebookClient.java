package com.lorvidex.socialsharing.facebook;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.exceptions.NoInternetConnectionAvailable;
import com.lorvidex.socialsharing.mime.MimeType;
import com.lorvidex.socialsharing.mime.SocialNetworkClient;
import com.lorvidex.socialsharing.shareobjects.ShareObject;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.io.IOException;

/**
 * FacebookClient is a SocialNetworkClient that posts a status update through the Facebook Graph API using the
 * active session.
 */
public class FacebookClient extends SocialNetworkClient {

	private BundleManager mBundleManager;
	private RequestGenerator mRequestGenerator;

	/**
	 * Instantiates a new instance of FacebookClient with the supplied BundleManager and RequestGenerator.
	 * 
	 * @param mockBundleManager
	 *            the bundle manager
	 * @param requestGenerator
	 *            the request generator
	 */
	public FacebookClient(BundleManager mockBundleManager, RequestGenerator requestGenerator) {
		this.mBundleManager = mockBundleManager;
		this.mRequestGenerator = requestGenerator;

	}

	/**
	 * Executes the Facebook request and returns the response if no error was generated
	 * 
	 * @param request
	 *            the request with all the status update information.
	 * @return the response, if no error was generated
	 * @throws FacebookException
	 *             if an error was generated when executing facebook request
	 * @throws NoInternetConnectionAvailable
	 *             the no internet connection available
	 */
	private Response executeRequest(Request request) throws FacebookException, NoInternetConnectionAvailable {
		Response response = Request.executeAndWait(request);

		// Any error in the response becomes an exception, so callers only ever receive a response
		// without an error.
		if (response.getError() != null) {
			// Ugly solution to check if the error was a lack of internet
			// connection, as the SDK does not report it with a dedicated error.
			if (response.getError().getErrorMessage().contains("could not construct request body"))
				throw new NoInternetConnectionAvailable();
			else
				throw new FacebookException(response.getError().getErrorMessage());
		}

		return response;
	}

	/**
	 * Accepts a ShareObject to be published to the Facebook wall and passes it to the bundle manager. The accepted
	 * MimeTypes are:
	 * <ul>
	 * <li><code>MimeType.IMAGE</code>
	 * <li><code>MimeType.VIDEO</code>
	 * <li><code>MimeType.TEXT</code>
	 * <li><code>MimeType.LINK</code>
	 * </ul>
	 * Objects of other MimeTypes are ignored.
	 * 
	 * @param object
	 *            the object to be posted to the Facebook wall. It may be a text,link, image or video.
	 * @throws FacebookException
	 *             if the bundle manager fails to add an object
	 * @throws IOException
	 *             if the content of an object cannot be read
	 */
	@Override
	public void addObjectForSharing(ShareObject... object) throws FacebookException, IOException {

		// The bundle is reset on every call, so objects from an earlier call are dropped rather
		// than merged; its size hint is the number of objects passed, including ones of other
		// MimeTypes that are skipped below.
		mBundleManager.initBundle(object.length);

		for (ShareObject shareObject : object) {
			if (shareObject.getMimeType() == MimeType.VIDEO) {
				mBundleManager.appendVideo(shareObject.getContent());
			} else if (shareObject.getMimeType() == MimeType.IMAGE) {
				mBundleManager.appendImage(shareObject.getContent());
			} else if ((shareObject.getMimeType() == MimeType.LINK) || (shareObject.getMimeType() == MimeType.TEXT)) {
				mBundleManager.appendText(shareObject.getContent());
			}
		}
	}

	/**
	 * Updates the status in Facebook with the objects that were previously added through
	 * {@link #addObjectForSharing(ShareObject...)}.
	 * 
	 * @return The response of the server, or null if there is no active session.
	 * @throws FacebookException
	 *             when an exception occurs posting to facebook
	 * @throws NoInternetConnectionAvailable
	 *             when the device is not connected to a network
	 */
	@Override
	public Response updateStatus() throws FacebookException, NoInternetConnectionAvailable {
		// The path is chosen from the bundle's keys, so addObjectForSharing must run first or the
		// bundle may not hold the expected content.
		String request = mRequestGenerator.generateRequestPath(mBundleManager.getBundle());

		Session session = Session.getActiveSession();

		// With no active session nothing is sent and null is returned instead of throwing.
		return (session != null) ? executeRequest(new Request(session, request, mBundleManager.getBundle(),
				HttpMethod.POST)) : null;
	}
}
