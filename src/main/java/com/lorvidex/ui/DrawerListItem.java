/*
 * Plain text row for the drawer list, with an optional notification badge. Rows are recycled by
 * view type, so getView fills either a reused or a freshly inflated view and must reset everything
 * it shows, including hiding the badge when the count is zero.
 */
package com.lorvidex.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.ui.adapters.DrawerAdapter;
import com.lorvidex.ui.widget.AdidasTextView;

public class DrawerListItem implements DrawerItem {
    private String mText;
    private Object mTag;
    private int mNotificationCount;

    /**
     * Fields start at empty text, no tag and count 0, then the text is overwritten; a null
     * argument leaves mText null.
     */
    public DrawerListItem(String text) {
        mText  = "";
        mTag  = null;
        mNotificationCount = 0;
        mText = text;
    }

    public DrawerListItem(String text, Object tag) {
        mText  = "";
        mTag  = null;
        mNotificationCount = 0;
        mText = text;
        mTag  = tag;
    }

    public int getViewType() {
        // The enum ordinal serves as the adapter's view type, so reordering RowType changes which
        // rows share recycled views.
        return DrawerAdapter.RowType.LIST_ITEM.ordinal();
    }

    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.drawer_list_item, parent, false);
        } else {
            view = convertView;
        }
        AdidasTextView content = (AdidasTextView)view.findViewById(R.id.item_content);
        content.setText(mText);
        View notificationContainer = view.findViewById(R.id.notification_container);
        // A count above zero shows the badge (3 shows "3"); zero or negative hides it. The else
        // branch is needed because a recycled view may still show an earlier badge.
        if (mNotificationCount > 0) {
            notificationContainer.setVisibility(View.VISIBLE);
            final TextView notificationView = (TextView)view.findViewById(R.id.notification_count);
            notificationView.setText(Integer.toString(mNotificationCount));
        } else {
            notificationContainer.setVisibility(View.GONE);
        }
        return view;
    }

    public String getText() {
        return mText;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Takes effect only on the next getView call.
     */
    public void setNotificationCount(int notificationCount) {
        mNotificationCount = notificationCount;
    }

}
