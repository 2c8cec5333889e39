/*
 * Shows the tracks of one playlist and returns the user's choice to the caller. Tapping a track
 * returns that track's data path, and tapping RelativeLayout01 asks for the whole playlist
 * shuffled. The playlist comes from the PlaylistID and IsGoogleMusic extras, and its tracks are
 * read once in onCreate. When the media player service is already running, the screen binds to it
 * and marks the playing song's row, kept in the static m_IsPlayingIndex. MusicPlaylistPickerScreen
 * sets m_IsPlayingIndex to -2 when it stops the player.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface;
import com.lorvidex.micoach.client.service.media.music.MediaPlayerService;
import com.lorvidex.micoach.client.service.media.music.PlaylistManager;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MusicShuffleSettingScreen extends BaseListActivity implements ServiceConnection
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MusicShuffleSettingScreen.class);

    private IMediaPlayerInterface m_MediaPlayerInterface = null;

    private boolean m_bound = false;

    /**
     * True when onCreate managed to bind. onResume rebinds only then, so a screen opened while the
     * service was stopped never binds.
     */
    private boolean m_weWerBoundOnce = false;

    private IMediaPlayerCallbackInterface m_Callback = null;

    private MyInternalExternalCursorAdapter m_myAdapter;

    private List<PlaylistManager.TrackInfo> m_Tracks;

    private PlaylistManager.Playlist m_Playlist;

    /**
     * Static, so all instances share it and MusicPlaylistPickerScreen can set it. It holds the
     * playing track's row index, -1 for none, or -2 as the stopped signal.
     */
    static public int m_IsPlayingIndex;

    @Inject
    private LocalSettingsService localSettingsService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (Client.getInstance() == null)
        {
            finish();
        }
        else
        {
            // Either branch leaves -1 here. The -2 branch goes through
            // HandleUpdatedSongInfo(null), whose result of -1 differs from -2 and is stored, and
            // any index left by an earlier instance is dropped.
            if (m_IsPlayingIndex != -2)
            {
                m_IsPlayingIndex = -1;
            }
            else
            {
                // The miCoach player was stopped; reset the now-playing index
                HandleUpdatedSongInfo(null);                
            }
            
            
            setContentView(R.layout.old_songlist);
            setResult(RESULT_CANCELED);

            AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader), R.string.kSongsStr);

            findViewById(R.id.RelativeLayout01).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    // With no tracks an OK result with an empty Intent is returned. MusicOverlay
                    // then finds no PlaylistID and changes no source, but still closes.
                    if (getListAdapter().getCount() == 0)
                    {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                    else
                    {
                        // Shuffle is stored before the result, and setSource(null) leaves out
                        // SongPath.
                        localSettingsService.setMusicShuffle(true);
                        setSource(null);
                    }
                }
            });

            Intent intent = getIntent();

            long id = intent.getLongExtra("PlaylistID", -1);

            // MusicPlaylistPickerScreen does not put this extra, so it is false for playlists
            // opened from there.
            boolean bIsGoogle = intent.getBooleanExtra("IsGoogleMusic", false);

            m_Playlist = PlaylistManager.getPlaylist(this, id, bIsGoogle);

            TextView tv = (TextView) findViewById(R.id.TextViewPlaylist);

            tv.setText(m_Playlist.m_Name);

            // Reads the tracks once and closes the manager, so the list does not follow later
            // changes.
            PlaylistManager playlistManager = PlaylistManager.getPlaylistManager(id, getContentResolver(), bIsGoogle);

            m_Tracks = playlistManager.getTracks(true);

            playlistManager.close();

            m_myAdapter = new MyInternalExternalCursorAdapter();

            // Binds only when the service is already running, so opening this screen does not
            // start it.
            if (MediaPlayerService.s_bRunning && !m_bound)
            {
                m_bound = bindService(new Intent(IMediaPlayerInterface.class.getName()).setPackage(getPackageName()), this, BIND_AUTO_CREATE);

                m_weWerBoundOnce = m_bound;
            }

            setListAdapter(m_myAdapter);

            Utilities.preventExcessScrollHack(getListView());

            // An empty playlist ends the screen as cancelled right after setup.
            if (m_Tracks == null || m_Tracks.size() == 0)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onPause()
    {
        if (m_bound)
        {
            // Unregisters the callback and clears the proxy first, because unbindService does not
            // itself call onServiceDisconnected.
            onServiceDisconnected(null);
            unbindService(this);
            m_bound = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if (Client.getInstance() != null)
        {
            // Handles a callback still held at destroy; after onPause has run, both fields are
            // already null.
            if (m_MediaPlayerInterface != null && m_Callback != null)
            {
                try
                {
                    m_MediaPlayerInterface.unregisterCallback(m_Callback);
                }
                catch (RemoteException e)
                {
                }
                m_Callback = null;
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!m_bound && m_weWerBoundOnce)
        {
            m_bound = bindService(new Intent(IMediaPlayerInterface.class.getName()).setPackage(getPackageName()), this, BIND_AUTO_CREATE);
        }
        // Sets the adapter again so the rows redraw with the current m_IsPlayingIndex.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setListAdapter(m_myAdapter);
            }
        });
    }

    /**
     * Row views found once per inflated row and kept in that view's tag.
     */
    private static class ViewHolder
    {
        TextView m_TextViewTitle;
        TextView m_TextViewArtist;
        View m_ViewIcon;
        
    }

    class MyInternalExternalCursorAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return m_Tracks == null ? 0 : m_Tracks.size();
        }

        @Override
        public Object getItem(int position)
        {
            return m_Tracks.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder vh;
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.old_two_line_list_item_shuffle_screen, parent, false); 

                vh = new ViewHolder();
                vh.m_TextViewTitle = (TextView) convertView.findViewById(android.R.id.text1);
                vh.m_TextViewArtist = (TextView) convertView.findViewById(android.R.id.text2);
                vh.m_ViewIcon = convertView.findViewById(android.R.id.icon1);
                convertView.setTag(vh);
            }
            else
            {
                vh = (ViewHolder) convertView.getTag();
            }

            PlaylistManager.TrackInfo track = m_Tracks.get(position);

            vh.m_TextViewTitle.setText(track.m_Title);
            vh.m_TextViewArtist.setText(track.m_Artist);

            // INVISIBLE rather than GONE keeps the icon's space in every row.
            vh.m_ViewIcon.setVisibility(m_IsPlayingIndex == position ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    	// Picking a single track turns shuffle off. A track without a data path then returns
    	// nothing, and the screen stays open.
    	localSettingsService.setMusicShuffle(false);

        String sData = m_Tracks.get(position).m_data;

        if (sData != null)
        {
            setSource(sData);
        }
    }

    /**
     * Builds the result for MusicOverlay. A null sData leaves out SongPath, which MusicOverlay
     * then reads as null.
     */
    private void setSource(String sData)
    {
        Intent data = new Intent();

        data.putExtra("PlaylistID", m_Playlist.m_id);
        data.putExtra("name", m_Playlist.m_Name);

        if (m_Playlist.m_bIsGoogle)
        {
            data.putExtra("IsGoogleMusic", true);
        }

        if (sData != null)
        {
            data.putExtra("SongPath", sData);
        }

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Finds the first track whose m_data equals the path, giving -1 for a null path or no match,
     * and redraws the list only when that index changes. Example: with track paths [a, b, c] and b
     * playing, the index is 1; if m_IsPlayingIndex was -1, it becomes 1 and row 1 shows the icon.
     */
    void HandleUpdatedSongInfo(String song_data_path)
    {
        int now_playing_idx = -1;

        if (song_data_path != null)
        {
            for (int idx = 0; idx < m_myAdapter.getCount(); ++idx)
            {
                String data = m_Tracks.get(idx).m_data;

                if (data != null && data.equals(song_data_path))
                {
                    now_playing_idx = idx;
                    break;
                }
            }
        }

        if (now_playing_idx != m_IsPlayingIndex)
        {
            m_IsPlayingIndex = now_playing_idx;

            // Service callbacks call this on a binder thread, so the list is refreshed on the UI
            // thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    setListAdapter(m_myAdapter);
                }
            });
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        m_MediaPlayerInterface = IMediaPlayerInterface.Stub.asInterface(service);

        m_Callback = new IMediaPlayerCallbackInterface.Stub()
        {

            public void Kill() throws RemoteException
            {
            }

            @Override
            public void NewSongInfo(String[] songInfo) throws RemoteException
            {
                // index 2 holds the song's data path
                HandleUpdatedSongInfo(songInfo == null ? null : songInfo[2]);
            }

            @Override
            public void PlayPauseUpdate(boolean bIsPlaying) throws RemoteException
            {

            }
        };

        try
        {
            // Registers first and then reads the current source, so the row is marked even if no
            // song change follows.
            m_MediaPlayerInterface.registerCallback(m_Callback);

            String[] songinfo = m_MediaPlayerInterface.getSourceInfo();

            if (songinfo != null)
            {
                // Index 2 of the source info is the data path, as in NewSongInfo.
                HandleUpdatedSongInfo(songinfo[2]);
            }
        }
        catch (RemoteException e)
        {
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        if (m_MediaPlayerInterface != null && m_Callback != null)
        {
            try
            {
                m_MediaPlayerInterface.unregisterCallback(m_Callback);
            }
            catch (RemoteException e)
            {
            }
        }
        // Cleared unconditionally, so a later onPause or onDestroy skips the service call.
        m_Callback = null;
        m_MediaPlayerInterface = null;
    }
}
