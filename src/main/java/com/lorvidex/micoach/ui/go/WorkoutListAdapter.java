/*
 * Adapts ListItem objects for the workouts list, letting each item inflate and fill its own view.
 * Rows fall into four view types: section header, no-workouts placeholder, two-line all-blue
 * bubble and ordinary bubble. A recycled view is reused only when its Integer tag matches the
 * row's type. Before each item updates its view, padding is adjusted: a disabled header hides its
 * bottom margin and wraps its background group. An enabled row right below a header gets 8dp of
 * top padding, other enabled rows get none.
 */
package com.lorvidex.micoach.ui.go;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineAllBlueBubbleListItem;

import java.util.ArrayList;
import java.util.List;

public class WorkoutListAdapter extends BaseAdapter {

    private List<ListItem> listItems;

    /**
     * Pixel height of the top gap given to an enabled row that follows a section header.
     */
    private int legacyPaddingTop;

    public static final int ITEM_VIEW_TYPE_HEADER = 0;
    public static final int ITEM_VIEW_TYPE_BUBBLE = 1;
    public static final int ITEM_VIEW_TYPE_NO_WO = 2;
    public static final int ITEM_VIEW_TYPE_TWO_LINE_ALL_BLUE = 3;

    /**
     * Rounds to the nearest pixel: at density 1.5, 8 × 1.5 + 0.5 = 12.5, which truncates to 12 px.
     */
    public WorkoutListAdapter(Context context, List<ListItem> listItems) {
        this.listItems = listItems;

        // A null list becomes empty, so getCount returns 0 instead of throwing.
        if (this.listItems == null) {
            this.listItems = new ArrayList<ListItem>();
        }

        // 8dp converted to pixels
        legacyPaddingTop = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public ListItem getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports -1, so ids carry no information about the item.
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled per position, so items flagged disabled,
        // such as headers, are not clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of ITEM_VIEW_TYPE values (0 to 3), because ListView uses the type
        // as an index into its recycled views.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItem(position);
        // The header check wins over the class checks, so an item that is a section header is
        // typed as a header whatever its class.
        int type = getItem(position).isSectionHeaderType() ? ITEM_VIEW_TYPE_HEADER
                : item instanceof GoFragment.NoWorkoutsListItem ? ITEM_VIEW_TYPE_NO_WO
                : item instanceof TwoLineAllBlueBubbleListItem ? ITEM_VIEW_TYPE_TWO_LINE_ALL_BLUE
                : ITEM_VIEW_TYPE_BUBBLE;

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItem item = getItem(position);
        int type = getItemViewType(position);

        // Every view returned here was tagged with its Integer type on inflation, so the unboxing
        // cast holds; a type mismatch inflates a fresh view.
        if (convertView == null || type != (Integer) (convertView.getTag())) {
            convertView = item.inflateView(parent);
            convertView.setTag(Integer.valueOf(type));
        }

        // Runs on every bind, before updateView, because a recycled view still carries the padding
        // set for its previous position.
        legacyPaddingAdjustment(item, type, position, convertView);

        item.updateView(convertView);

        return convertView;
    }

    private void legacyPaddingAdjustment(ListItem item, int type, int position, View convertView) {
        boolean isListItemEnabled = item.isEnabled;

        // Among disabled rows, only section headers are adjusted; other disabled rows keep their
        // inflated layout.
        if (!isListItemEnabled) {
            // top and bottom padding adjustment in a case of section header
            if (item.isSectionHeaderType()) {
                convertView.findViewById(R.id.bottomMargin).setVisibility(View.GONE);
                View rl = convertView.findViewById(R.id.groupWithBackground);
                LayoutParams rllp = rl.getLayoutParams();
                rllp.height = LayoutParams.WRAP_CONTENT;
                // Assumes a header row's root is a LinearLayout containing both the bottomMargin
                // and groupWithBackground views.
                LinearLayout llv = (LinearLayout) convertView;
                llv.updateViewLayout(rl, rllp);
            }
        } else {
            // The first row keeps its padding untouched, since it has no row above it.
            if (position > 0) {
                int l = convertView.getPaddingLeft();
                int r = convertView.getPaddingRight();
                int b = convertView.getPaddingBottom();
                // Top starts at 0 so a recycled view loses any earlier gap; below a header it
                // becomes legacyPaddingTop, for example 12 px at density 1.5.
                int t = 0;
                t += getItem(position - 1).isSectionHeaderType() ? legacyPaddingTop : 0;
                convertView.setPadding(l, t, r, b);
            }
        }
    }

}
