package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Subclasses the ListView to make certain of its capabilities public. A list
 * view that is designed to be placed onto the back of a coaching card.
 * 
 * 
 */
public class BackOfCardListView extends ListView {

    /**
     * Instantiates a new back of card list view.
     * 
     * @param context
     *        the context
     * @param attrs
     *        the xml attribute set
     */
    public BackOfCardListView(Context context, AttributeSet attrs) {
        // Passing 0 as the default style means the theme's list view style is not applied.
        super(context, attrs, 0);
    }

    /**
     * Public method that indirectly calls the awakenScrollBars() method.
     */
    public void awakenScrollbarsPublic() {
        // awakenScrollBars is protected in View, so this wrapper lets callers outside the class
        // show the scrollbars.
        super.awakenScrollBars();
    }
}
