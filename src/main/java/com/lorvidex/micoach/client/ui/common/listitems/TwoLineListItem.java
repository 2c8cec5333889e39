package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Two-line row built from string resource ids: a bold top line and a normal bottom line.
 */
public class TwoLineListItem extends ListItem {

    public int m_BoldTextId;
    public int m_NormalTextId;
    public boolean m_showSepBar;

    /**
     * @param showSepBar
     *            - true if a bar is desired below this row
     */
    public TwoLineListItem(int boldTextId, int normalTextId, boolean showSepBar, boolean bEnabled) {
        super(bEnabled);
        m_BoldTextId = boldTextId;
        m_NormalTextId = normalTextId;
        m_showSepBar = showSepBar;
        m_ViewResourceID = R.layout.old_two_line_list_item;
    }

    /**
     * No-op.
     */
    @Override
    public void OnClick(View v) {
    }

    /**
     * Construct the view for the List Item.
     * 
     * @param parent
     *            - passed in by the Adapter. This is the ListView
     */
    @Override
    public View getView(ViewGroup parent) {
        Context c = parent.getContext();
        // Inflates directly instead of calling super.getView, so the parent context must be an
        // Activity or the cast throws.
        Activity activity = (Activity) c;
        View v = activity.getLayoutInflater().inflate(m_ViewResourceID, parent, false);
        v.setBackgroundResource(R.drawable.list_item_background);

        // Set up the bold, top line in a non-graphical way.
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        // Both ids must be valid string resources; setText(int) resolves them and throws on an
        // unknown id.
        tv.setText(m_BoldTextId);
        tv.setPadding(18, 0, 0, 0);

        // Set up the normal, bottom line
        TextView tv1 = (TextView) v.findViewById(android.R.id.text2);
        tv1.setText(m_NormalTextId);
        tv1.setPadding(18, 0, 0, 0);

        if (!m_showSepBar) {
            // The layout must contain an ImageView with id sepbar, since there is no null check
            // here.
            ImageView iv = (ImageView) v.findViewById(R.id.sepbar);
            iv.setVisibility(View.GONE);
        }
        return v;
    }
}
