/*
 * Feeds a list of DrawerItem rows to the drawer's ListView. Each row builds its own view and
 * declares its RowType. The adapter holds the caller's list itself, not a copy.
 */
package com.lorvidex.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvidex.ui.DrawerItem;

import java.util.List;

/**
 * Adapter of the navigation drawer's list. Each row is a DrawerItem that builds its own view;
 * the view type of a row is the ordinal of its RowType. Header rows are not clickable.
 */
public class DrawerAdapter extends BaseAdapter {

    /**
     * The kinds of drawer rows, each with its own view, so that rows are recycled by kind.
     */
    public enum RowType {
        /** A clickable entry. */
        LIST_ITEM,
        /** A section header. */
        HEADER_ITEM
    }

    private final LayoutInflater mInflater;

    private final List<DrawerItem> mItems;

    /**
     * Creates an adapter over the given list; later changes of the list show after
     * notifyDataSetChanged.
     *
     * @param context the context of the drawer
     * @param items the drawer rows, in order
     */
    public DrawerAdapter(Context context, List<DrawerItem> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie below this count, so each item
        // must return a RowType ordinal, 0 or 1.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes ListView ask isEnabled for each row instead of treating every row as
        // clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView passed on was recycled from a row of the same view type, so an item may
        // reuse it as its own layout.
        return getItem(position).getView(mInflater, convertView, parent);
    }
}
