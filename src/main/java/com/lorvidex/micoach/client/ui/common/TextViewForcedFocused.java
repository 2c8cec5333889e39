/*
 * TextView that reports itself as focused whatever its real focus state is, so any TextView
 * behaviour that checks isFocused acts as if it had focus.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewForcedFocused extends TextView {

    public TextViewForcedFocused(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** Always report this view as focused */
    @Override
    public boolean isFocused() {
        return true;
    }

}
