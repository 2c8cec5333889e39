/*
 * Shows one page of the welcome tour: an image, a title and a message taken from the fragment's
 * arguments bundle. The values are copied into fields only when the view is created, so until then
 * the getters return null for the texts and 0 for the image id.
 */
package com.lorvidex.micoach.ui.startup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.ui.widget.AdidasTextView;

/**
 * TourFragment is the screen in ViewPager list of TourActivity.
 * 
 */
public class TourFragment extends Fragment {

	/**
	 * These keys must match the ones used when the arguments bundle is filled, or the fields keep
	 * their defaults.
	 */
	public static final String EXTRA_TITLE = "TOUR_KEY_TITLE";
	public static final String EXTRA_MESSAGE = "TOUR_KEY_MESSAGE";
	public static final String EXTRA_DRAWABLE_RES_ID = "TOUR_KEY_DRAWABLE_RES_ID";

	private int drawableResId;
	private String message;
	private String title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parameters must be read first, because the layout step below reads the fields.
		initParams();
		return createTourFragmentLayout(inflater, container);
	}

	private View createTourFragmentLayout(LayoutInflater inflater, ViewGroup container) {
		View ret = inflater.inflate(R.layout.layout_tour_fragment, container, false);
		ImageView iv = (ImageView) ret.findViewById(R.id.tour_drawable);
		AdidasTextView titleView = (AdidasTextView) ret.findViewById(R.id.tour_title);
		AdidasTextView messageView = (AdidasTextView) ret.findViewById(R.id.tour_message);

		iv.setImageResource(drawableResId);
		titleView.setText(title);
		messageView.setText(message);
		return ret;
	}

	private void initParams() {
		Bundle bundle = getArguments();
		// Without arguments the fields keep their current values, which are the defaults on first
		// creation.
		if (bundle != null) {
			title = bundle.getString(EXTRA_TITLE);
			message = bundle.getString(EXTRA_MESSAGE);
			// getInt yields 0 when the key is absent.
			drawableResId = bundle.getInt(EXTRA_DRAWABLE_RES_ID);
		}
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public int getDrawableResId() {
		return drawableResId;
	}
}
