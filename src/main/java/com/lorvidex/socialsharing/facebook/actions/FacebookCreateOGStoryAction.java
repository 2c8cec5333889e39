package com.lorvidex.socialsharing.facebook.actions;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.facebook.FacebookStory;
import com.lorvidex.socialsharing.facebook.model.FacebookResponseModel;
import com.lorvidex.socialsharing.listener.FacebookCreateOGStoryListener;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Action performed to create an Open Graph Story. Used to share an Open Graph type of object along with an Action. It
 * must be run after user Facebook login. Extends the interface <code>FacebookActionAsyncTaskInterface</code>
 */
public class FacebookCreateOGStoryAction implements FacebookActionAsyncTaskInterface {

	private FacebookCreateOGStoryListener mListener;
	private FacebookStory[] mStories;
	private FacebookResponseModel postResponse;

	public FacebookCreateOGStoryAction(FacebookCreateOGStoryListener listener, FacebookStory... stories) {
		this.mListener = listener;
		this.mStories = stories;
	}

	@Override
	public void success() {
		if (mListener != null)
			mListener.onCreateOGStorySuccess(postResponse.getId());
	}

	@Override
	public void error(FacebookException e) {
		if (mListener != null)
			mListener.onCreateOGStoryError(e);
	}

	@Override
	public void execute() throws FacebookException {
		// Only the first story is published
		FacebookStory mStory = mStories[0];

		// The story's action string is used directly as the Graph path and its bundle as the POST
		// parameters.
		Request request = new Request(Session.getActiveSession(), mStory.getAction(), mStory.getObject(),
				HttpMethod.POST);
		Response response = request.executeAndWait();
		if (response.getError() != null) {
			throw new FacebookException(response.getError().getErrorMessage());
		} else {
			postResponse = response.getGraphObjectAs(FacebookResponseModel.class);
		}
	}
}
