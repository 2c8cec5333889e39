/*
 * Lays out a row of columns, each an inflated title/info pair, under the optional header that
 * CommonContainer provides. insertColumn inflates the column, places it in itemsLayout (which
 * keeps LinearLayout's default horizontal orientation), fills in both texts and records the column
 * count as this container's weight sum.
 */
package com.lorvidex.micoach.sensor.batelli.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoFooter extends CommonContainer {


    private final List<View> items = new ArrayList<View>();
    private LayoutParams columnLP;


    public DeviceInfoFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public DeviceInfoFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        // All columns share this zero-width, weight-1 params object, so they split itemsLayout's
        // width equally; three columns each get a third. The cast below works only because
        // super.init has already added itemsLayout with LinearLayout params, so this must stay
        // after super.init.
        columnLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        ((LayoutParams) itemsLayout.getLayoutParams()).leftMargin = getContext().getResources()
            .getDimensionPixelSize(R.dimen.text_padding_left_small);
    }


    public void insertColumn(int index, String title, String desc) {
        View v = inflater.inflate(R.layout.device_info_footer_item, null);

        // -1 appends the column at the end
        if (index == -1) {
            itemsLayout.addView(v, columnLP);
        } else {
            // index is a child position inside itemsLayout and must lie within its current child
            // count; the items list keeps insertion order whatever the position.
            itemsLayout.addView(v, index, columnLP);
        }

        items.add(v);

        updateViewData(v, title, desc);

        // This runs after the new view is in the items list, so the count includes it: a third
        // column sets the sum to 3.
        setWeightSum(items.size());
    }


    private void updateViewData(View v, String title, String desc) {
        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(title);

        tv = (TextView) v.findViewById(R.id.info);
        tv.setText(desc);
    }


    public void insertColumn(String title, String desc) {
        insertColumn(-1, title, desc);
    }
}
