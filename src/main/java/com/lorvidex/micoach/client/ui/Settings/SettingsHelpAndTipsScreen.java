/*
 * Builds a settings screen with a knowledge-base link and a block of tips text read from storage,
 * and opens the knowledge-base URL in a browser when that link is tapped. onCreate sets up the
 * layout and fills m_ListItems through addListItems. onListItemClick looks up the same list by
 * position, passes the click to the item, then lets handleTwoLiner react to the two-line link row
 * only. If no Client instance exists, the activity finishes without building any view. The inner
 * header item shows a title from a string resource id, or from its text field when the id is zero.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.ListItemListAdapter;
import com.lorvidex.micoach.client.ui.common.listitems.SectionHeaderListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TextListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineWithRightHandGraphicListItem;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.AboutTipsService;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsHelpAndTipsScreen extends BaseListActivity {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Rows in display order. A click position is used directly as an index into this list, so it
	 * must match what the adapter shows.
	 */
	private List<ListItem> m_ListItems;
	
	/** To read the About Tips text. */
	@Inject
	private AboutTipsService aboutTipsService;
	
	@Inject
	private DeviceCommonService deviceCommon;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a Client the screen is closed, and the else branch skips all layout, list and
		// adapter setup.
		if (Client.getInstance() == null) {
			finish();
		} 
		else {
			
			setContentView(R.layout.old_settings_help_and_tips_screen);
			
			AdidasHeaderBar.Init((RelativeLayout)findViewById(R.id.includeAdidasHeader), R.string.kSettingsHelpAndTips );
			
			m_ListItems = new ArrayList<ListItem>();
			setListAdapter(new ListItemListAdapter(m_ListItems));
			Utilities.preventExcessScrollHack(getListView());			
			addListItems();
			
			getListView().setFocusableInTouchMode( true );
			getListView().setFocusable( true );

		}
		
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
	}
	


	/**
	 * 
	 * Generate the list
	 * 
	 */
	private void addListItems() {
		// Resulting positions are 0 help header, 1 knowledge-base link, 2 tips header and 3 tips
		// text; only position 1 reacts to a click through handleTwoLiner.
		m_ListItems.add( new SectionHeaderListItemWTF( R.string.kSettingsHelpSectionHeaderTitle, true ) );			
		m_ListItems.add( new TwoLineWithRightHandGraphicListItem( R.string.kSettingsKnowledgebaseTitleStr, 
																	R.string.kSettingsKnowledgebaseSubTitleStr,
																	R.drawable.list_bar_carrot,
																	true, 
																	true ) );

		m_ListItems.add( new SectionHeaderListItem( R.string.kSettingsTopTipsStr, true ) );
		
		// This is an empty string when the tips cannot be read, so the text row is still added.
		String aboutTips = getTopTipsContentString();
		
		TextListItem tli = new TextListItem( aboutTips, 10, R.style.DroidSansLessThanMediumBlackRegular, false, false );
		m_ListItems.add( tli );		
	}

	
	/**
	 * Extract the Top Tips Content from the database.
	 * 
	 * @return the tips content, or an empty string if it cannot be read
	 */
	public String getTopTipsContentString()
	{
		String topTipsStr = "";
		
		// A DataAccessException is logged as a warning and keeps the empty default, so screen
		// creation does not fail.
		try {
			AboutTipsContent aboutTips = aboutTipsService.getAboutTips();
			topTipsStr = aboutTips.getContent();
		} catch (DataAccessException e) {
			// If we cannot find the top tips
			logger.warn("Error getting about tips", e);
		}
		
		return topTipsStr;
	}


	/**
	 * Handle click on list item.
	 * 
	 *  Intercept the Onclick event here to handle the link to 
	 *  the knowledge base URL. 
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		ListItem li = m_ListItems.get(position);
		// The item's own click handling runs first; the header item defined below does nothing
		// here.
		li.OnClick(v);
		
		handleTwoLiner( li );
	}	

	
	void handleTwoLiner( ListItem li )
	{
		// Only the knowledge-base row has this type, so headers and the tips text fall through
		// with no action.
		if( li instanceof TwoLineWithRightHandGraphicListItem )
		{
			// The event is logged before the browser launch is tried, so it is recorded even when
			// no browser can open the URL.
			FlurryAgent.onEvent( "settings_faq", null );
			
	        // Set the URL and run the intent to launch an android browser
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        String kbURL = deviceCommon.getFullKnowledgeBaseUrl();
	        Uri u = Uri.parse(kbURL);
	        i.setData(u);
	        
	        // If no activity can view the URI, the exception is swallowed and the screen stays as
	        // it is.
	        try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				// No activity can open the URL; ignored
			}

		}
	}

	// ----------
	// Inner
	// class--------------------------------------------------------------------------------------------
	/**
	 * 
	 * This allows me to represent a string ( or an id for a string).
	 *
	 */
	public class SectionHeaderListItemWTF extends ListItem
	{
		public String m_sectionHeaderText  = null;
		public int  	m_sectionHeaderTextID;
		
		public boolean m_hasInfo = false;
		public int      m_infoTitleID;
		public int      m_infoBodyID;


		/**
		 * Only the resource id is set here and the text field stays null, so getView shows the
		 * id's text whenever the id is non-zero.
		 */
		public SectionHeaderListItemWTF( int sectionHeaderTextID, boolean bEnabled )
		{
			super(bEnabled);
			m_ViewResourceID= R.layout.old_list_header;
			m_sectionHeaderTextID = sectionHeaderTextID;

		    m_sectionHeaderText = null;
			
			m_infoTitleID=0;
			m_infoBodyID=0;

		}
		

		/** {@inheritDoc} */
		@Override
		public View getView(final ViewGroup parent) {
			
			final View v = super.getView(parent);
			
			final TextView tv = (TextView)v.findViewById(R.id.list_header_title);

		  // A zero id falls back to m_sectionHeaderText, which this constructor leaves null.
		  if(m_sectionHeaderTextID != 0)
		        tv.setText(m_sectionHeaderTextID);
		   else
			   tv.setText( m_sectionHeaderText );

					
			return v;
		}
		
		
		@Override
		public void OnClick (View view)
		{
		}


		
	};	
	
}
