package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view that is created without a default style, so the theme's list view
 * style is not applied.
 * 
 * 
 */
public class AntiThemeListView extends ListView {

    /**
     * Instantiates a new anti theme list view.
     * 
     * @param context
     *        the context
     * @param attrs
     *        the attrs
     */
    public AntiThemeListView(Context context, AttributeSet attrs) {
        // Passing 0 as the default style means no theme list view style is applied.
        super(context, attrs, 0);
    }
}
