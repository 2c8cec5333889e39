/*
 * A vertical list variant of CommonContainer. insertItem inflates a row, tags it with the given
 * index, sends its clicks through CommonContainer.onClick to the listener, and places divider
 * views around it depending on the index.
 */
package com.lorvidex.micoach.sensor.batelli.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class ItemsContainer extends CommonContainer {

    public ItemsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ItemsContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        setOrientation(LinearLayout.VERTICAL);

        itemsLayout.setOrientation(LinearLayout.VERTICAL);
    }


    public void insertItem(String title, OnContainerItemSelected listener, int index) {
        insertItem(title, listener, R.layout.container_single_item, index);
    }


    public View insertItem(String title, OnContainerItemSelected listener, int layout, int index) {
        // Each call replaces the one shared listener. Clicks on any earlier clickable row
        // therefore go to the most recent call's listener, or nowhere if that listener was null.
        onClickListener = listener;

        View v = inflater.inflate(layout, this, false);

        // CommonContainer.onClick reads this tag back as the selected index.
        v.setTag(index);

        if (listener != null) {
            v.setOnClickListener(this);
        }

        // The index never chooses a position: rows are always appended. It only decides the
        // dividers. 0 gets a divider above and below, -1 likewise, 2 gets one only below, and -2
        // gets none.
        if (index == 0 || index == -1) {
            addDivider();
        }

        itemsLayout.addView(v);

        if (index >= 0 || index == -1) {
            addDivider();
        }

        updateViewData(v, title);

        return v;
    }


    private void addDivider() {
        View divider = inflater.inflate(getDivider(), this, false);
        itemsLayout.addView(divider);
    }


    private void updateViewData(View v, String title) {
        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(title);
    }


    /**
     * Subclasses can override this to use a different divider layout.
     */
    protected int getDivider() {
        return R.layout.container_divider;
    }

}
