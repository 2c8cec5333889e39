/*
 * A vertical LinearLayout base for grouped lists. init first sets up the inflater and an inner
 * items layout, then may add a header TextView built from XML attributes, then appends the items
 * layout below it. Subclasses that override init must call super.init first, or inflater and
 * itemsLayout stay null. Any item view that uses this container as its click listener reports the
 * Integer in its tag to the single OnContainerItemSelected listener.
 */
package com.lorvidex.micoach.sensor.batelli.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class CommonContainer extends LinearLayout implements View.OnClickListener {

    protected LinearLayout itemsLayout;
    protected TextView headerTextView;
    protected OnContainerItemSelected onClickListener;
    protected LayoutInflater inflater;


    public interface OnContainerItemSelected {
        void onContainerItemSelected(int index);
    }


    public CommonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    public CommonContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    protected void init(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        itemsLayout = new LinearLayout(getContext());

        addHeader(attrs);

        addView(itemsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }


    private void addHeader(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonContainer, 0, 0);

            // index 0: header text, index 1: header layout
            String title = a.getString(0);
            // Attribute index 1 names the header layout, and R.layout.container_header is used
            // when the XML gives none.
            int headerLayout = a.getResourceId(1, R.layout.container_header);

            a.recycle();

            // A null or empty title means no header is added and headerTextView stays null.
            if (!TextUtils.isEmpty(title)) {
                headerTextView = (TextView) inflater.inflate(headerLayout, null);
                headerTextView.setText(title);
                addView(headerTextView);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            // The tag must be an Integer or the cast fails; ItemsContainer.insertItem stores its
            // index argument here.
            onClickListener.onContainerItemSelected((Integer) v.getTag());
        }
    }

    /**
     * Needs a header to exist, which happens only when the XML gave a non-empty title.
     */
    public void updateHeader(String title) {
        headerTextView.setText(title);
    }
}
