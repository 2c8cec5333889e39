/*
 * Extends ListView with two kinds of state. Row options are pushed into any AdidasIndexableAdapter
 * it holds. Fast scroll is either left to the superclass or replaced by an IndexScroller that this
 * view owns. The index bar exists only while fast scroll is enabled with type 0, and while it
 * exists this view forwards its adapter, size, touches and drawing to it.
 */
package com.lorvidex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.lorvidex.ui.adapters.AdidasIndexableAdapter;
import com.lorvidex.ui.util.IndexScroller;

/**
 * A ListView for AdidasIndexableAdapter lists. The section headers and row arrows it is told to
 * show are handed to such an adapter, also when the adapter is set later. Its fast scroll is of
 * one of two types: type 0, the default, draws the library's section index bar (IndexScroller)
 * along the right edge; any other type uses the platform's fast scroll thumb.
 */
public class AdidasIndexableListView extends ListView {

    // No initializers: ListView's constructor may already call setFastScrollEnabled, and an
    // initializer would then reset the index bar it made.
    private IndexScroller mScroller;

    /**
     * Zero by default, which selects the index bar.
     */
    private int mFastScrollType;

    /**
     * Both options start off and are kept here, so values set before an adapter arrives are
     * applied once setAdapter runs.
     */
    private boolean mShowHeaders;

    private boolean mShowArrows;

    /**
     * Creates a list view in code, as the indexable spinner does for its popup.
     *
     * @param context the context of the Activity
     */
    public AdidasIndexableListView(Context context) {
        super(context);
    }

    /**
     * Creates a list view from an xml layout.
     *
     * @param context the context of the Activity
     * @param attrs the xml attributes
     */
    public AdidasIndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses the fast scroll type: 0 for the section index bar, any other value for the
     * platform's fast scroll. Call it before setFastScrollEnabled.
     *
     * @param type the fast scroll type
     */
    public void setFastScrollType(int type) {
        mFastScrollType = type;
    }

    /**
     * Shows a section header above the first row of each letter, in an AdidasIndexableAdapter.
     *
     * @param showHeaders true to show the headers
     */
    public void setShowHeaders(boolean showHeaders) {
        mShowHeaders = showHeaders;
        applyRowOptions(getAdapter());
    }

    /**
     * Shows the right arrow on each row, in an AdidasIndexableAdapter.
     *
     * @param showArrows true to show the arrows
     */
    public void setShowArrows(boolean showArrows) {
        mShowArrows = showArrows;
        applyRowOptions(getAdapter());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The options go in before the superclass takes the adapter, so the first rows the list
        // builds already follow them.
        applyRowOptions(adapter);
        super.setAdapter(adapter);
        if (mScroller != null) {
            mScroller.setAdapter(adapter);
        }
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // With any type but 0, the superclass's own fast scroll handles the call and no index bar
        // is made.
        if (mFastScrollType != 0) {
            super.setFastScrollEnabled(enabled);
        } else if (!enabled) {
            // Disabling drops the bar, and enabling again builds a new one.
            mScroller = null;
        } else if (mScroller == null) {
            mScroller = new IndexScroller(getContext(), this);
            // The bar is sized in onSizeChanged; a list already laid out gets its size now.
            if (getWidth() > 0) {
                mScroller.onSizeChanged(getWidth(), getHeight(), 0, 0);
            }
            mScroller.show();
        }
    }

    @Override
    public void setFastScrollAlwaysVisible(boolean alwaysShow) {
        // For type 0 the setting reaches the bar only if one exists, so call this after enabling
        // fast scroll.
        if (mFastScrollType != 0) {
            super.setFastScrollAlwaysVisible(alwaysShow);
        } else if (mScroller != null) {
            mScroller.setAlwaysVisible(alwaysShow);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The bar is drawn after the list so that it lies over the rows, and its position is
        // refreshed from the first visible row on every draw.
        super.draw(canvas);
        if (hasIndex()) {
            mScroller.updatePosition(getFirstVisiblePosition());
            mScroller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (hasIndex()) {
            // Any touch brings the bar back; a press on the visible bar then scrolls to its letter.
            mScroller.show();
            // A touch the bar consumes is not passed to the list, so it does not also scroll the
            // rows.
            if (mScroller.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the bar's size in step with the list's.
        if (mScroller != null) {
            mScroller.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * The index bar works only over a non-empty adapter that is a SectionIndexer.
     */
    private boolean hasIndex() {
        // An empty list, or an adapter without sections, leaves the bar undrawn and ignoring
        // touches while it still exists.
        return mScroller != null && getAdapter() instanceof SectionIndexer && getCount() > 0;
    }

    private void applyRowOptions(ListAdapter adapter) {
        // Adapters of other kinds do not get the options.
        if (adapter instanceof AdidasIndexableAdapter) {
            ((AdidasIndexableAdapter<?>) adapter).setShowHeaders(mShowHeaders);
            ((AdidasIndexableAdapter<?>) adapter).setShowArrows(mShowArrows);
        }
    }
}
