package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * The Class TwoLineWithCheckGraphic.
 */
public class TwoLineWithCheckGraphic extends ListItem {

    /** The m_ bold text id. */
    public int m_BoldTextId;

    /** The m_ normal text id. */
    public int m_NormalTextId;

    /** The m_ graphic id. */
    public int m_graphicId;

    /** The f our view. */
    private View fOurView = null;

    /** The m_ normal text view. */
    private TextView mNormalTextView = null;

    /** The m_ check image view. */
    private ImageView mCheckImageView = null;

    /** The m_ true str id. */
    private int m_TrueStrID;

    /** The m_ false str id. */
    private int m_FalseStrID;

    /** The is checked flag. */
    private boolean isChecked;

    /** The on checked change listener. */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Instantiates a new two line with check graphic.
     * 
     * @param iBoldTextId the i bold text id
     * @param bEnabled the b enabled
     * @param eBoolStyle the e bool style
     * @param initialState the initial state
     */
    public TwoLineWithCheckGraphic(int iBoldTextId, boolean bEnabled, BoolStyle eBoolStyle,
            boolean initialState) {
        super(bEnabled);
        m_BoldTextId = iBoldTextId;

        // Any style other than STYLE_YESNO, including null, gets the on/off labels.
        if (eBoolStyle == BoolStyle.STYLE_YESNO) {
            m_TrueStrID = R.string.kYesStr;
            m_FalseStrID = R.string.kNoStr;
        } else {
            // STYLE_ONOFF
            m_TrueStrID = R.string.kSettingsOnStr;
            m_FalseStrID = R.string.kSettingsOffStr;
        }

        // Must run after the label ids are chosen, since it copies one of them into
        // m_NormalTextId.
        setCheckedState(initialState);

        m_ViewResourceID = R.layout.old_two_line_list_item_with_righthand_graphic_settings;
    }

    /**
     * Sets the checked state.
     * 
     * @param bChecked the new checked state
     */
    private void setCheckedState(boolean bChecked) {
        // Keeps the graphic, label and flag in step; the listener is not notified from here, so
        // construction fires no change event.
        m_graphicId = bChecked ? R.drawable.check_mark_on : R.drawable.check_mark_off;
        m_NormalTextId = bChecked ? m_TrueStrID : m_FalseStrID;
        isChecked = bChecked;
    }

    /**
     * Sets the on checked change listener.
     * 
     * @param listener the new on checked change listener
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /**
     * Toggle selection.
     */
    private void toggleSelection() {
        toggleSelection(!isChecked);
    }

    /**
     * Toggle selection.
     * 
     * @param bChecked the b checked
     */
    public void toggleSelection(boolean bChecked) {
        setCheckedState(bChecked);

        if (onCheckedChangeListener != null) {
            // No CompoundButton exists for this item, so listeners receive null as the button and
            // must use only the boolean.
            onCheckedChangeListener.onCheckedChanged(null, isChecked);
        }

        // Views are null until getView runs; the state still changes and is applied when the view
        // is built.
        if (mCheckImageView != null) {
            mCheckImageView.setImageResource(m_graphicId);
        }

        if (mNormalTextView != null) {
            mNormalTextView.setText(m_NormalTextId);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.ui.common.listitems.ListItem#OnClick(android.view.View)
     */
    @Override
    public void OnClick(View v) {
        toggleSelection();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.ui.common.listitems.ListItem#getView
     * (android.view.ViewGroup)
     */
    @Override
    public View getView(ViewGroup parent) {

        View v = super.getView(parent);

        v.setBackgroundResource(R.drawable.list_item_background);
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        tv.setText(m_BoldTextId);
        tv.setPadding(18, 0, 0, 0);

        mNormalTextView = (TextView) v.findViewById(android.R.id.text2);
        mNormalTextView.setText(m_NormalTextId);
        mNormalTextView.setPadding(18, 0, 0, 0);

        mCheckImageView = (ImageView) v.findViewById(android.R.id.icon1);
        mCheckImageView.setImageResource(m_graphicId);
        mCheckImageView.setPadding(0, 0, 17, 0);

        // save a handle for later if we need to change the bg res's on the fly
        fOurView = v;

        return v;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.ui.common.listitems.ListItem#setSelectedBackgroundResources
     * ()
     */
    @Override
    public void setSelectedBackgroundResources() {
        fOurView.setSelected(true);
        fOurView.setPressed(true);
        fOurView.postInvalidate();
    }

    /**
     * The Enum BoolStyle.
     */
    public enum BoolStyle {

        /** The style_ yesno. */
        STYLE_YESNO, /** The style_ onoff. */
        STYLE_ONOFF
    }
}
