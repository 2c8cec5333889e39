package com.lorvidex.micoach.client.ui.common;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * The Class AdidasHeaderBar.
 */
public final class AdidasHeaderBar {
    
    /**
     * Initialize header bar.
     * 
     * @param rl
     *        the rl
     * @param titleTextId
     *        the title text id
     */
    public static void Init(RelativeLayout rl, int titleTextId) {
        // The layout passed in must contain TextViewHeaderText. If it does not, the lookup returns
        // null and setText throws.
        TextView tv = (TextView) rl.findViewById(R.id.TextViewHeaderText);
        tv.setText(titleTextId);
    }
    
    /**
     * Initialize header bar.
     * 
     * @param rl
     *        the rl
     * @param titleText
     *        the title text
     */
    public static void Init(RelativeLayout rl, String titleText) {
        // Same precondition as the id overload above: the header text view must exist in the
        // layout.
        TextView tv = (TextView) rl.findViewById(R.id.TextViewHeaderText);
        tv.setText(titleText);
    }
}
