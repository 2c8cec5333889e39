/*
 * A disabled, empty spacer row: it inflates a blank layout, paints its separator bar opaque white
 * and makes the row background transparent.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;

public class BlankListItem extends ListItem
{
    private final int kEmptyItemSepBarColor = 0xFFFFFFFF;
    private final int kTransparentColor = 0x00000000;
    
    public BlankListItem()
    {
        // Passing false makes the adapter report this row as not selectable or clickable.
        super(false);
        m_ViewResourceID = R.layout.old_history_shoe_list_blank_row;
    }
    
    @Override
    public View getView(ViewGroup parent)
    {
        View v = super.getView(parent);
        ImageView sepBar = (ImageView)v.findViewById(R.id.sepbar);
        sepBar.setBackgroundColor(kEmptyItemSepBarColor);
        v.setBackgroundColor(kTransparentColor);
        return v;
    }

}
