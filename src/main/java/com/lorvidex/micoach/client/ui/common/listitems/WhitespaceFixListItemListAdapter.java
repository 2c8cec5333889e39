package com.lorvidex.micoach.client.ui.common.listitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;

import java.util.List;

/**
 * The Class WhitespaceFixListItemListAdapter.
 */
public class WhitespaceFixListItemListAdapter extends ListItemListAdapter {

	/** The m_ context. */
	private Context m_Context;

	/**
	 * Instantiates a new whitespace fix list item list adapter.
	 * 
	 * @param items
	 *            the items
	 * @param context
	 *            the context
	 */
	public WhitespaceFixListItemListAdapter(List<ListItem> items, Context context) {
		super(items);
		m_Context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.client.ui.common.listitems.ListItemListAdapter#getView(int,
	 * android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Post-process the incoming view and adjust accordingly
		View v = super.getView(position, convertView, parent);
		// Disabled section headers are collapsed; the first enabled item after a section header
		// gets extra top spacing.
		ListItem li = getItem(position);

		// Check the incoming view to see if it is a list item that is
		// enabled
		boolean bEnabled = li.isEnabled;
		if (bEnabled == false) {
			// This is a disabled list item, so we need to check the type of
			// list item
			if (li instanceof SectionHeaderListItem) {
				// Remove the bottom margin view from the bucket view
				View bottomMargin = v.findViewById(R.id.bottomMargin);
				// Assumes every section header layout contains these ids and a LinearLayout root,
				// otherwise this throws.
				bottomMargin.setVisibility(View.GONE);

				// Switch layout param height of the child of the section root
				// to wrap content
				View child = v.findViewById(R.id.groupWithBackground);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				((LinearLayout) v).updateViewLayout(child, params);
			}
			// If position is not zero, then it isn't the first view in the list
			// If the one before it is a section header list item, then this
			// view needs a top margin.
		} else if (position > 0 && getItem(position - 1) instanceof SectionHeaderListItem) {

			// Retrieve the views current padding
			int topPadding = v.getPaddingTop();
			// A recycled view can already carry the extra padding, so the padding grows each time
			// it is reused under a header.
			int bottomPadding = v.getPaddingBottom();
			int leftPadding = v.getPaddingLeft();
			int rightPadding = v.getPaddingRight();

			// Convert the 8 dips into pixels using the density of the device
			// and add that on to the top padding
			int dips = 8;
			// Density-independent to pixels: 8 dips at density 1.5 is 8 * 1.5 + 0.5 = 12.5,
			// truncated to 12 pixels.
			final float scale = m_Context.getResources().getDisplayMetrics().density;
			// Add 0.5f for rounding float value to integer
			topPadding += (int) ((dips * scale) + 0.5f);

			// Set padding with new values
			v.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		}

		return v;
	}
}
