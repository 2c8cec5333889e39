/*
 * Holds resource ids for a two-line row with an optional right-hand icon, plus an enabled flag,
 * and inflates that row on demand. getView inflates m_ViewResourceID without attaching it to the
 * parent, always sets the bold text, sets the second text and icon only when their ids are
 * non-zero, and mirrors the enabled flag onto the row and icon. isClickable reports that same
 * flag.
 */
package com.lorvidex.micoach.client.ui.Go.preworkout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class ListItem
{

    public int m_BoldTextId;
    public int m_NormalTextId;
    public int m_IconId;
    public boolean m_bEnabled;
    public int m_ViewResourceID;
    
    public ListItem( int boldTextId, int normalTextId, int iconId, boolean bEnabled )
    {
        m_BoldTextId = boldTextId;
        m_NormalTextId = normalTextId;
        m_IconId = iconId;
        m_bEnabled = bEnabled;
        m_ViewResourceID = R.layout.old_two_line_list_item_with_righthand_graphic;
    }
    
    public boolean isClickable()
    {
        return m_bEnabled;
    }
    
    public View getView( ViewGroup parent )
    {
        LayoutInflater vi = LayoutInflater.from( parent.getContext() );
        View v = vi.inflate( m_ViewResourceID, parent, false );
        
        TextView tv = (TextView)v.findViewById( android.R.id.text1 );
        tv.setText( m_BoldTextId );
        
        // An id of 0 means no resource, so the second line keeps whatever the layout defines.
        if( m_NormalTextId != 0 )
        {
            tv = (TextView)v.findViewById( android.R.id.text2 );
            tv.setText( m_NormalTextId );
        }
        
        if( m_IconId != 0 )
        {
            ImageView iv = (ImageView)v.findViewById( android.R.id.icon1 );
            iv.setImageResource( m_IconId );
            iv.setEnabled( m_bEnabled );
        }
        
        v.setEnabled( m_bEnabled );
        
        return v;        
    }
    
    public void OnClick( View v )
    {
    }
}
