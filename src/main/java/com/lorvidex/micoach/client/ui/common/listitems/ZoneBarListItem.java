package com.lorvidex.micoach.client.ui.common.listitems;

import com.lorvidex.micoach.R;

/**
 * The Zone Bar list item.
 */
public class ZoneBarListItem extends ListItem {

    /**
     * Instantiates a new zone bar list item.
     * 
     * @param bEnabled the b enabled
     */
    public ZoneBarListItem(boolean bEnabled) {
        super(bEnabled);
        // Only the layout differs from the base item; the base class builds and handles the view.
        m_ViewResourceID = R.layout.old_zone_bar_list_item;
    }
}
