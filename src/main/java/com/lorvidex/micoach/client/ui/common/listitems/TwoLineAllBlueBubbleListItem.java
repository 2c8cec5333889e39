package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.SolidWorkoutBubble;

/**
 * Row that fills a SolidWorkoutBubble with two text lines; isSF is only stored and returned by
 * isSf.
 */
public class TwoLineAllBlueBubbleListItem extends ListItem {

    private boolean isSF;
    public String fLine1;
    public String fLine2;

    /**
     * The entire purpose of this class is to show a blue bubble with some
     * info on it.
     */
    public TwoLineAllBlueBubbleListItem(String line1, String line2, boolean bEnabled, boolean isSF) {
        super(bEnabled);
        m_ViewResourceID = R.layout.old_two_line_blue_bubble_row;
        fLine1 = line1;
        fLine2 = line2;
        this.isSF = isSF;
    }

    @Override
    public void updateView(View v) {
        // The layout must hold a SolidWorkoutBubble with id thebubble, or the cast fails.
        SolidWorkoutBubble bubble = (SolidWorkoutBubble) v.findViewById(R.id.thebubble);
        bubble.setTextItems(fLine1, fLine2);
    }

    /**
     * Construct the view for the List Item.
     * 
     * @param parent
     *            - passed in by the Adapter. This is the ListView
     */
    @Override
    public View getView(ViewGroup parent) {
        View v = super.getView(parent);
        // Filling the bubble here means a fresh view shows current lines without a separate
        // updateView call.
        this.updateView(v);
        return v;
    }

    public boolean isSf() {
        return isSF;
    }

}
