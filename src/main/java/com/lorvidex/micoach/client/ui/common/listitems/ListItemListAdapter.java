/*
 * Adapts a list of ListItem objects to a ListView, handing view creation and enabled state to each
 * item. The list is kept by reference, so later changes to it show once the adapter is notified.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ListItemListAdapter extends BaseAdapter
{
    private List<ListItem> m_ListItems;

    public ListItemListAdapter(List<ListItem> listItems)
    {
        m_ListItems = listItems;
    }

    @Override
    public int getCount()
    {
        return m_ListItems.size();
    }

    @Override
    public ListItem getItem(int position)
    {
        return m_ListItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListItem item = m_ListItems.get(position);
        // convertView is ignored and each item inflates a new view, which lets items keep a
        // reference to the view they built last.
        convertView = item.getView(parent);
        return convertView;
    }
    
    @Override
    public boolean isEnabled(int position)
    {
        // Uses the item's own flag, so disabled rows such as blank spacers cannot be selected or
        // clicked.
        return m_ListItems.get(position).isEnabled;
    }
    
    @Override
    public boolean areAllItemsEnabled()
    {
        // Returning false makes the ListView ask isEnabled for each position.
        return false;
    }

}
