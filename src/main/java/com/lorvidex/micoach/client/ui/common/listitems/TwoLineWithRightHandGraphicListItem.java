package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * The Class TwoLineWithRightHandGraphicListItem.
 */
public class TwoLineWithRightHandGraphicListItem extends ListItem {

    /** The m_ bold text id. */
    public int m_BoldTextId;

    /** The m_ normal text id. */
    public int m_NormalTextId;

    /** The m_ graphic id. */
    public int m_graphicId;

    /** The f our view. */
    private View fOurView = null;

    /** The m_show sep bar. */
    public boolean m_showSepBar;

    /**
     * Instantiates a new two line with right hand graphic list item.
     * 
     * @param iBoldTextId the i bold text id
     * @param iNormalTextId the i normal text id
     * @param graphicID the graphic id
     * @param showSepBar the show seperator bar flag
     * @param bEnabled the b enabled
     */
    public TwoLineWithRightHandGraphicListItem(int iBoldTextId, int iNormalTextId, int graphicID,
            boolean showSepBar, boolean bEnabled) {
        // The text and graphic are fixed at construction; this item has no way to update a view
        // already built.
        super(bEnabled);
        m_BoldTextId = iBoldTextId;
        m_NormalTextId = iNormalTextId;
        m_graphicId = graphicID;

        m_showSepBar = showSepBar;

        m_ViewResourceID = R.layout.old_two_line_list_item_with_righthand_graphic_settings;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.ui.common.listitems.ListItem#OnClick(android.view.View)
     */
    @Override
    public void OnClick(View v) {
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
        Context c = parent.getContext();
        Activity a = (Activity) c;
        // Assumes the parent's context is an Activity; any other context throws
        // ClassCastException.
        View v = a.getLayoutInflater().inflate(m_ViewResourceID, parent, false);
        v.setBackgroundResource(R.drawable.list_item_background);
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        tv.setText(m_BoldTextId);
        tv.setPadding(18, 0, 0, 0);

        TextView tv2 = (TextView) v.findViewById(android.R.id.text2);
        tv2.setText(m_NormalTextId);
        tv2.setPadding(18, 0, 0, 0);

        ImageView iv = (ImageView) v.findViewById(android.R.id.icon1);
        iv.setImageResource(m_graphicId);
        iv.setPadding(0, 0, 17, 0);

        if (m_showSepBar == false) {
            ImageView iv2 = (ImageView) v.findViewById(R.id.sepbar);
            iv2.setVisibility(View.GONE);
        }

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
}
