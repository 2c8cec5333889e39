/*
 * Lists the playlists from PlaylistManager and lets the user pick one. A regular playlist first
 * stops other music playback, then opens MusicShuffleSettingScreen with the playlist's id and
 * name. A Google playlist stops the app's own player and launches the com.google.android.music app
 * instead. An OK result that comes back is passed straight on to this screen's caller, so the song
 * or shuffle choice reaches MusicOverlay unchanged.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.media.music.GooglePlaylistManager;
import com.lorvidex.micoach.client.service.media.music.PlaylistManager;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.Utilities;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MusicPlaylistPickerScreen extends BaseListActivity
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MusicPlaylistPickerScreen.class);

    /**
     * Broadcast action and extra that ask a player listening for them to stop; stopPlayingMusic
     * sends them.
     */
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    
    public static final String CMDNAME = "command";
    
    public static final String CMDSTOP = "stop";
    
    /**
     * Playlists in list order; a row's position indexes this list directly.
     */
    private List<PlaylistManager.Playlist> m_Playlists;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Client.getInstance() == null)
        {
            finish();
        }
        else
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.old_playlists);
            // Default result, so backing out reports a cancel to MusicOverlay.
            setResult(RESULT_CANCELED);

            AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader), R.string.kPickMusicStr);

            // The adapter treats a null list as no playlists.
            m_Playlists = PlaylistManager.getPlaylists(this);

            setListAdapter(new MyAdapter());

            Utilities.preventExcessScrollHack(getListView());
        }
    }

    /**
     * Takes audio focus for the music stream with a listener that ignores changes, so other
     * players holding focus are told they lost it. If music is still active afterwards, it also
     * broadcasts the stop command.
     */
    private void stopPlayingMusic(){
        // Request audio focus
    	AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
              // Not needed
            }
        };
          
        
        AudioManager 
            mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        
		mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
		                                    // Use the music stream.
		                                    AudioManager.STREAM_MUSIC,
		                                    AudioManager.AUDIOFOCUS_GAIN);
		
		if (mAudioManager.isMusicActive()){
            Intent i = new Intent(SERVICECMD);
            i.putExtra(CMDNAME, CMDSTOP);
            sendBroadcast(i);
        }
	}
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // getItemId returns the position, so the position maps straight into m_Playlists.
        PlaylistManager.Playlist playlist = m_Playlists.get(position);

        Intent intent = new Intent(this, MusicShuffleSettingScreen.class);

        intent.putExtra("PlaylistID", playlist.m_id);
        intent.putExtra("name", playlist.m_Name);
        
        try
        {
            // For a Google playlist the shuffle-screen intent is replaced by the launch intent of
            // the com.google.android.music package. If that package has no launch intent, copying
            // null throws the NullPointerException caught below.
            if(playlist.m_bIsGoogle){
            	intent = new Intent(getPackageManager().getLaunchIntentForPackage("com.google.android.music"));
            	stopmiCoachMusicPlayer();
            }else{
            	stopPlayingMusic();
            }
            // Both targets are started for a result; only an OK result is acted on in
            // onActivityResult.
            startActivityForResult(intent, 0);
        }
        catch (NullPointerException e)
        {
        	LOGGER.error("Nullpointer exception on opening MusicPlayer ", e);
		}
        catch (Exception e)
        {
        	LOGGER.error("error on opening MusicPlayer ", e);
		}
        
    }
    
    private void stopmiCoachMusicPlayer(){
    	
    	// -2 tells the next MusicShuffleSettingScreen.onCreate that the player was stopped, so it
    	// clears its now-playing row.
    	MusicShuffleSettingScreen.m_IsPlayingIndex = -2;
        // Broadcast with the bare action "stopMusic", delivered to any receiver registered for it.
        Intent i = new Intent("stopMusic");

        sendBroadcast(i);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Shows the empty-list message only when there are no playlists.
        findViewById(R.id.TextView01).setVisibility(getListAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (-1 == resultCode) // We are getting the already-made intent from the next screen! Just pass this on
        {
            // Forwarding the data unchanged keeps PlaylistID, name, SongPath and IsGoogleMusic for
            // MusicOverlay. Any request code is accepted.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    class MyAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return m_Playlists == null ? 0 : m_Playlists.size();
        }

        @Override
        public PlaylistManager.Playlist getItem(int position)
        {
            return m_Playlists.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
		@Override
		public int getViewTypeCount()
		{
			return 1;
		}
        
		
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
           
        	ViewHolder viewholder = null;
        	// Only new rows are inflated and get their text view cached in the tag; recycled rows
        	// reuse the cached view.
        	if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.old_two_line_list_item_playlist, parent, false);
                
                //create a view holder
                viewholder = new ViewHolder();
                viewholder.holder = (TextView) convertView.findViewById(android.R.id.text1);   
                //set view holder to the row view
                convertView.setTag(viewholder);
            }else{
            	viewholder = (ViewHolder)convertView.getTag();
            }
        	
        	//set stuff to view holder
        	viewholder.holder.setText(m_Playlists.get(position).m_Name);
                       
            boolean isGooglePlayList = m_Playlists.get(position).m_bIsGoogle;
            // A Google playlist gets the icon as a left drawable with 10 px padding when one is
            // available. Other rows clear it, because a recycled row may still carry the icon.
            if (isGooglePlayList && (GooglePlaylistManager.getIconGooglePlay() != null))
            {

            	viewholder.holder.setCompoundDrawables(GooglePlaylistManager.getIconGooglePlay(), null, null, null);
            	viewholder.holder.setCompoundDrawablePadding(10);
            }
            else
            {
            	viewholder.holder.setCompoundDrawables(null, null, null, null);
            }
            
            
            return convertView;
        }

        public class ViewHolder
        {
        	private TextView holder;
        }
    }
}
