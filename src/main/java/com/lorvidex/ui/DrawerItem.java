/*
 * Contract for drawer rows: the adapter asks each row for its view type and view, and rows carry
 * text and a tag.
 */
package com.lorvidex.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface DrawerItem {
    public int getViewType();
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
    public String getText();
    public void setTag(Object tag);
    public Object getTag();
}
