/*
 * A list section header that shows a title from a string resource or a literal string, optionally
 * with an info icon that opens InfoScreen with title and body resource IDs as extras. getView
 * inflates the header layout and updateView fills it, so a caller holding an existing view can
 * refresh it with updateView alone. The bottom-margin and beta flags are stored on the item and
 * take effect on the next updateView.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.ui.common.InfoScreen;

public class SectionHeaderListItem extends ListItem
{
    public String m_sectionHeaderText = null;
    public int m_sectionHeaderTextID;
    public int m_infoTitleID;
    public int m_infoBodyID;
    public boolean m_hasInfo;
    /**
     * Only the info constructor sets this; without an owner, touching the icon starts nothing.
     */
    private Activity m_owner = null;
    /**
     * Defaults to true, so the bottom margin view is hidden unless hideBottomMargin(false) is
     * called.
     */
    private boolean m_bottomMarginHidden = true;
    private boolean beta;

    /**
     * Starts InfoScreen from the owner activity with the stored title and body IDs. Returning
     * false leaves the touch event unconsumed, so the view's own handling still runs.
     */
    View.OnTouchListener mSectionHeaderClick = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (m_owner != null)
            {
                Intent in = new Intent(Client.getInstance().getContext(), InfoScreen.class);
                in.putExtra("titleTextID", m_infoTitleID);
                in.putExtra("bodyTextID", m_infoBodyID);
                m_owner.startActivity(in);
            }

            return false;
        }
    };

    /**
     * Resource-text header without info; updateView hides its icon.
     */
    public SectionHeaderListItem(int sectionHeaderTextID, boolean bEnabled)
    {
        super(bEnabled);
        m_hasInfo = false;
        m_ViewResourceID = R.layout.old_list_header_with_infographic;

        m_sectionHeaderTextID = sectionHeaderTextID;
        m_sectionHeaderText = null;
        m_infoTitleID = 0;
        m_infoBodyID = 0;
    }

    public SectionHeaderListItem(Activity owner, int sectionHeaderTextID, int infoTitleID, int infoBodyID, boolean bEnabled)
    {
        super(bEnabled);
        m_owner = owner;
        // The icon is live only when a title ID is given; a body ID alone does not turn it on.
        m_hasInfo = (infoTitleID != 0);
        m_ViewResourceID = R.layout.old_list_header_with_infographic;

        m_sectionHeaderTextID = sectionHeaderTextID;
        m_infoTitleID = infoTitleID;
        m_infoBodyID = infoBodyID;
    }

    /**
     * Literal-text header; the zero text ID makes updateView use this string.
     */
    public SectionHeaderListItem(String sectionHeaderText, boolean bEnabled)
    {
        super(bEnabled);
        m_hasInfo = false;
        m_ViewResourceID = R.layout.old_list_header_with_infographic;

        m_sectionHeaderTextID = 0;
        m_sectionHeaderText = sectionHeaderText;
        m_infoTitleID = 0;
        m_infoBodyID = 0;

    }

    public void hideBottomMargin(boolean hideBottomMargin)
    {
        m_bottomMarginHidden = hideBottomMargin;
    }

    public void makeSilent()
    {
    }

    @Override
    public View getView(ViewGroup parent)
    {
        View v = inflateView(parent);
        updateView(v);
        return v;
    }

    @Override
    public void updateView(View v)
    {
        TextView textView = (TextView) v.findViewById(R.id.list_header_title);

        // A nonzero resource ID wins over the literal string.
        if (m_sectionHeaderTextID != 0)
        {
            textView.setText(m_sectionHeaderTextID);
        }
        else
        {
            textView.setText(m_sectionHeaderText);
        }

        ImageView rightImage = (ImageView) v.findViewById(R.id.rightImage);
        if (m_hasInfo)
        {
            rightImage.setOnTouchListener(mSectionHeaderClick);
        }
        else
        {
            // Hide image icon if this header has no infoscreen associated with
            // it
            rightImage.setVisibility(View.GONE);
        }
        
        // The margin view may be absent from the layout, so it is checked for null before hiding.
        if (m_bottomMarginHidden)
        {
            View botMargin = v.findViewById(R.id.bottomMargin);
            if (botMargin != null)
                botMargin.setVisibility(View.GONE);
        }
        
        // The badge is only ever made visible here; a false flag leaves the layout's own
        // visibility.
        if(beta){
            View betaView = v.findViewById(R.id.betaImage);
            betaView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void OnClick(View v)
    {
        // Headers ignore clicks; the info icon's touch listener is the only interaction.
        return;
    }

    /**
     * Builds the same InfoScreen intent as the touch listener, for callers that start it
     * themselves.
     */
    public Intent getResultIntent()
    {
        Intent in = new Intent(Client.getInstance().getContext(), InfoScreen.class);
        in.putExtra("titleTextID", m_infoTitleID);
        in.putExtra("bodyTextID", m_infoBodyID);
        return in;
    }

    @Override
    public boolean isSectionHeaderType()
    {
        // Lets callers tell headers apart from ordinary rows.
        return true;
    }
    public void setBeta(boolean beta){
        this.beta = beta;
    }
    
    public boolean isBeta(){
        return beta;
    }


}
