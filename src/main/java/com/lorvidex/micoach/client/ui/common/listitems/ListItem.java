/*
 * Base class for rows shown by ListItemListAdapter: each item owns its layout resource ID, its
 * enabled flag and optional click and refresh hooks, and builds a fresh view on each getView call.
 * Subclasses assign m_ViewResourceID in their constructors before any view is requested.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ListItem
{
    public static final boolean SHRINKABLE_TEXT = true;
    public static final boolean NONSHRINKABLE_TEXT = false;
    
    public boolean isEnabled;
    
    /**
     * Stays 0 after the base constructor, which names no layout, so a subclass must assign a real
     * one before getView.
     */
    protected int m_ViewResourceID;

    public boolean m_showSepBar = false;
    
    public ListItem(boolean bEnabled)
    {
        this.isEnabled = bEnabled;
        m_ViewResourceID = 0;
    }
    
    /**
     * Default hooks do nothing; subclasses override only the ones they use.
     */
    public void setSelectedBackgroundResources() {};
    public void resetBackgroundResource() {};
    
    public View getView(ViewGroup parent)
    {
        return inflateView(parent);
    }
    
    public void OnClick(View v) {};
    
    public void updateValue() {};
    
    public boolean isSectionHeaderType() { return false; }
    
    public View inflateView (ViewGroup parent)
    {
        Context context = parent.getContext(); 
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false gives the view correct layout params while
        // leaving attachment to the list.
        return inflater.inflate(m_ViewResourceID, parent, false);
    }
    
    public void updateView(View v)
    {
    }
}
