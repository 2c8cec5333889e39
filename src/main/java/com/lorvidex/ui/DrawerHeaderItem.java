/*
 * Supplies the header rows of the navigation drawer's list to DrawerAdapter. The adapter reads
 * each row's view type to recycle headers only among themselves and to make them unclickable.
 */
package com.lorvidex.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.ui.adapters.DrawerAdapter;
import com.lorvidex.ui.widget.AdidasTextView;

/**
 * A section header of the navigation drawer. Every header but the first has a divider line
 * above its title, which parts it from the entries of the section before.
 */
public class DrawerHeaderItem implements DrawerItem {
    private String mText;
    private boolean mIsFirst;
    private Object mTag;

    /**
     * Creates a header.
     *
     * @param text the title of the header
     * @param isFirst true for the first header of the drawer, which has no divider
     */
    public DrawerHeaderItem(String text, boolean isFirst) {
        mText = text;
        mIsFirst = isFirst;
    }

    public int getViewType() {
        // The HEADER_ITEM ordinal makes DrawerAdapter disable this row and pass getView only
        // recycled header views.
        return DrawerAdapter.RowType.HEADER_ITEM.ordinal();
    }

    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.drawer_header_item, parent, false);
        } else {
            view = convertView;
        }
        AdidasTextView content = (AdidasTextView) view.findViewById(R.id.drawer_header_text);
        content.setText(mText);
        // Set on every bind, since a recycled view may come from a header with the other isFirst
        // value.
        view.findViewById(R.id.drawer_header_divider).setVisibility(mIsFirst ? View.GONE : View.VISIBLE);
        return view;
    }

    public String getText() {
        return mText;
    }

    /**
     * A free slot for the caller; the view never reads it.
     */
    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
