/*
 * Plain ScrollView subclass whose only addition is a public method that makes its scroll bars
 * briefly reappear.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HackScrollView extends ScrollView {

    public HackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // exposes the protected awakenScrollBars()
    public void awakenScrollbarsPublic() {
        awakenScrollBars();
    }
}
