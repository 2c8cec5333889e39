/*
 * A list row with an icon and one line of text, where the text comes from either a string resource
 * or a literal string and the layout variant depends on whether the text may shrink to fit.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class ImageAndOneLineListItem extends ListItem
{
    protected int m_textID;
    protected String m_text;
    protected int m_imageID;
    
    public ImageAndOneLineListItem(int textID, int imageID, boolean bEnabled, boolean shrinkableText)
    {
        super(bEnabled);
        // The autoshrink layout is picked when shrinkableText is true; callers can pass
        // ListItem.SHRINKABLE_TEXT or NONSHRINKABLE_TEXT here.
        m_ViewResourceID = shrinkableText ? R.layout.old_history_option_list_row_autoshrink : R.layout.old_history_option_list_row;
        m_textID = textID;
        m_text = null;
        m_imageID = imageID;
    }
    
    public ImageAndOneLineListItem(String text, int imageID, boolean bEnabled, boolean shrinkableText)
    {
        super(bEnabled);
        m_ViewResourceID = shrinkableText ? R.layout.old_history_option_list_row_autoshrink : R.layout.old_history_option_list_row;
        // Zero means no resource, so getView falls back to m_text.
        m_textID = 0;
        m_text = text;
        m_imageID = imageID;
    }
    
    @Override
    public View getView(ViewGroup parent)
    {
        View v = super.getView(parent);
        
        v.setBackgroundResource(R.drawable.list_item_background);

        TextView textView = (TextView)v.findViewById(R.id.text1);
        ImageView icon = (ImageView)v.findViewById(R.id.icon1);
        
        // Mirrors the adapter-level enabled flag on the view itself so a disabled row also draws
        // in its disabled state.
        v.setEnabled(this.isEnabled);
        
        // A nonzero resource ID wins over the string; if neither is set, the text from the layout
        // is left as it is.
        if (m_textID != 0)
            textView.setText(m_textID);
        else if (m_text != null)
            textView.setText(m_text);
        
        icon.setImageResource(m_imageID);
        
        return v;
    }
    
    
    
}
