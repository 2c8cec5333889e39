/*
 * Backs a list view with ListItem objects that inflate and fill their own views, while the adapter
 * sorts them into four view types. getView reuses a recycled view only when its tag holds the same
 * view type, otherwise it asks the item to inflate a fresh one and tags it. Before the item binds
 * its data, legacyPaddingAdjustment collapses the bottom margin of section headers and gives
 * enabled items that directly follow a header 8dp of top padding. A null list is replaced by an
 * empty one, so getCount is 0 rather than failing.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineAllBlueBubbleListItem;

import java.util.ArrayList;
import java.util.List;

public class WorkoutListAdapter extends BaseAdapter {

	/**
	 * List containing list items.
	 */
	private List<ListItem> listItems;
	
	public static final int ITEM_VIEW_TYPE_HEADER = 0; 
	public static final int ITEM_VIEW_TYPE_BUBBLE = 1; 
	public static final int ITEM_VIEW_TYPE_NO_WO = 2; 
	public static final int ITEM_VIEW_TYPE_TWO_LINE_ALL_BLUE = 3;
	
    private int legacyPaddingTop;

	
	/**
	 * Creates a new workout list adapter. 
	 * @param listItems
	 */
	public WorkoutListAdapter(Context context, List<ListItem> listItems){
		this.listItems = listItems;

		if (this.listItems == null) {
			this.listItems = new ArrayList<ListItem>();
		}

		// fixed 8dp padding above items that follow a header
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds 8dp to pixels, e.g. density 1.5 gives 12 + 0.5 = 12.5, truncated to 12.
        this.legacyPaddingTop = (int)(8*density + 0.5f);
	  }
	
	public int getCount() {
		return listItems.size();
	}
    
    @Override
    public ListItem getItem(int position) {
        return listItems.get(position);
    }
    
	/**
	 * Returning false makes the list consult isEnabled for each position.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	
	@Override
	public boolean isEnabled(int position) {
		return getItem(position).isEnabled;
    }
	
	
	@Override
	public int getViewTypeCount() {
		// Must match the four ITEM_VIEW_TYPE constants (0 to 3), since the list keeps a separate
		// recycle pool per type.
		return 4;
	}
	
    @Override
    public int getItemViewType(int position)
    {
        ListItem item = getItem(position);
        
        // Checked in order, so a section header gets the header type even if it is also a
        // no-workouts or two-line item.
        return getItem(position).isSectionHeaderType() ? ITEM_VIEW_TYPE_HEADER : 
        	(item instanceof WorkoutListScreen.NoWorkoutsListItem) ? ITEM_VIEW_TYPE_NO_WO : 
        		(item instanceof TwoLineAllBlueBubbleListItem) ? ITEM_VIEW_TYPE_TWO_LINE_ALL_BLUE : ITEM_VIEW_TYPE_BUBBLE;
    }
	  
	public long getItemId(int position) {
	    // Every position reports the same id of -1.
	    return -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ListItem lt = getItem(position);
        int lastItemViewType = getItemViewType(position);
        // The tag stores the view type the view was inflated for; a different type forces a new
        // inflate, because the item's updateView expects its own layout.
        if (convertView == null || (lastItemViewType != (Integer)convertView.getTag()))
        {
            convertView = lt.inflateView(parent);
            convertView.setTag(getItemViewType(position));
        }
	    legacyPaddingAdjustment(lt, lastItemViewType, position, convertView);
        lt.updateView(convertView);
        
        return convertView;
	}
    
    private void legacyPaddingAdjustment(ListItem lt, int lastItemViewType, int position, View convertView) {
        boolean isEnabled = lt.isEnabled;
	    // Disabled items are changed only if they are section headers; other disabled items keep
	    // their padding.
	    if(isEnabled == false)
	    {
	        if(lt.isSectionHeaderType())
	        {
	            // adjust bottom margin if this is a header/section
	            View v = convertView.findViewById(R.id.bottomMargin);
	            v.setVisibility(View.GONE);
	            View l = convertView.findViewById(R.id.groupWithBackground);
	            ViewGroup.LayoutParams lp = l.getLayoutParams();
	            lp.height =  LinearLayout.LayoutParams.WRAP_CONTENT;
	            LinearLayout vLayout = (LinearLayout)convertView;
	            // Requires the header view to be a LinearLayout holding bottomMargin and
	            // groupWithBackground, or the cast and lookups fail.
	            vLayout.updateViewLayout(l, lp);
	        }
	    }
	    else
	    {
	        // The first row has no previous item, so its padding is left as it is.
	        if(position > 0)
	        {
	            // add 8dp padding-top if previous item is a header
	            int paddingLeft = convertView.getPaddingLeft();
	            int paddingRight = convertView.getPaddingRight();
	            int paddingBottom = convertView.getPaddingBottom();
	            // Starting from 0 on every bind means a recycled view that once followed a header
	            // does not carry its extra padding to a new position.
	            int paddingTop = 0;
	            ListItem prevItem = getItem(position - 1);
                if(prevItem.isSectionHeaderType())
                {
                    paddingTop += this.legacyPaddingTop;
                }
	            // current implementation does not seem to need handling of padding-bottom
	            convertView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        }
	    }
    }
}
