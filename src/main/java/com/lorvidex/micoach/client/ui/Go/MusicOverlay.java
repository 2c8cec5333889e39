/*
 * Shows music controls that drive the app's media player service: it mirrors the current song's
 * title, artist and play state, and forwards play/pause, previous, next and playlist choices to
 * the service. Binding follows the visible lifetime. onResume binds, onServiceConnected registers
 * a callback and fills the views, and onPause unregisters and unbinds. The service's callback runs
 * off the UI thread, so it writes into one shared UIUpdateRunnable and posts it with
 * runOnUiThread. A playlist is chosen through MusicPlaylistPickerScreen, and its OK result sets
 * the new source and closes this screen on the next onResume.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface;
import com.lorvidex.micoach.client.ui.common.BaseActivity;

public class MusicOverlay extends BaseActivity implements ServiceConnection
{
    /**
     * Request code that lets onActivityResult tell the playlist picker's result from any other.
     */
    private static final int MUSIC_OVERLAY_REQUEST_CODE_MUSIC_PICKER = 321;

    /**
     * Minimum gap, in milliseconds of SystemClock.uptimeMillis, between two handled skip presses.
     */
    private static final long MIN_SKIP_HANDLING_DELTA = 350;
    
    /**
     * Uptime of the last handled skip. Previous and next share it, so a press on either button
     * blocks both for the gap. It starts at 0, so the first press passes.
     */
    private long m_lastSkipTimestamp;

    /**
     * One reusable UI update: the binder callback sets the fields and posts this to the UI thread,
     * where run copies them into the title, artist and play/pause views. Fields a callback doesn't
     * touch keep their last values, so a play-state change still redraws the current song.
     */
    class UIUpdateRunnable implements Runnable
    {
        public String m_Title = "";

        public String m_Artist = "";

        public boolean m_bPlaying;

        @Override
        public void run()
        {
            TextView tv;

            tv = (TextView) findViewById(android.R.id.text1);
            tv.setText(m_Title);

            tv = (TextView) findViewById(android.R.id.text2);
            tv.setText(m_Artist);

            Button button = (Button) findViewById(R.id.ButtonPlayPause);
            button.setBackgroundResource(m_bPlaying ? R.drawable.pause_button_state : R.drawable.play_button_state);
        }
    }

    /**
     * Proxy to the media player service. It is null until onServiceConnected and again after
     * onServiceDisconnected; onPause unbinds without clearing it.
     */
    private IMediaPlayerInterface m_MediaPlayerInterface = null;

    /**
     * Callback registered with the service; null when none is registered or when registration
     * threw.
     */
    private IMediaPlayerCallbackInterface m_Callback = null;

    /**
     * Whether bindService reported success. It guards the unbind in onPause so that it runs once
     * per bind.
     */
    private boolean m_bound = false;

    /**
     * Set once the picker returned OK; onResume then finishes the activity instead of rebinding.
     */
    private boolean m_bail = false;

    private UIUpdateRunnable m_UIUpdateRunnable = new UIUpdateRunnable();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // Without a Client instance the screen closes at once, with no layout, listeners or
        // binding. onDestroy checks the same condition.
        if (Client.getInstance() == null)
        {
            finish();
        }
        else
        {
            setContentView(R.layout.old_music_overlay);
            m_lastSkipTimestamp = 0;

            findViewById(R.id.ButtonPlaylist).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(com.lorvidex.micoach.client.ui.Go.MusicOverlay.this,
                            MusicPlaylistPickerScreen.class);
                    // The picker chain returns its choice through onActivityResult under this
                    // request code.
                    startActivityForResult(intent, MUSIC_OVERLAY_REQUEST_CODE_MUSIC_PICKER);
                }
            });

            View controls = findViewById(R.id.LinearLayoutMusicControls);

            controls.findViewById(R.id.ButtonPlayPause).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // m_MediaPlayerInterface is set only in onServiceConnected, so this toggle
                        // does nothing until the service is connected.
                        if (m_MediaPlayerInterface != null)
                        {
                            // Reads the state from the service at click time and asks for the
                            // opposite, whatever the button currently shows.
                            boolean bIsPlaying = m_MediaPlayerInterface.isPlaying();
                            m_MediaPlayerInterface.play(!bIsPlaying);
                        }
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            controls.findViewById(R.id.ButtonPrev).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    long timestamp = SystemClock.uptimeMillis();

                    // Example: with the last skip handled at 1000 ms, a press at 1200 is dropped
                    // because 1350 > 1200, while a press at 1400 is handled.
                    if (m_lastSkipTimestamp + MIN_SKIP_HANDLING_DELTA <= timestamp)
                    { // Ignore skip presses that follow the previous one too closely
                        m_lastSkipTimestamp = timestamp;

                        try
                        {
                            if (m_MediaPlayerInterface != null)
                            {
                                // false asks for the previous song; the next button passes true.
                                m_MediaPlayerInterface.skip(false);
                            }
                        }
                        catch (RemoteException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });

            controls.findViewById(R.id.ButtonNext).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    long timestamp = SystemClock.uptimeMillis();

                    if (m_lastSkipTimestamp + MIN_SKIP_HANDLING_DELTA <= timestamp)
                    { // Ignore skip presses that follow the previous one too closely
                        m_lastSkipTimestamp = timestamp;

                        try
                        {
                            if (m_MediaPlayerInterface != null)
                            {
                                m_MediaPlayerInterface.skip(true);
                            }
                        }
                        catch (RemoteException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });

            findViewById(R.id.ButtonDone).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
    }

    @Override

    protected void onDestroy()
    {
        if (Client.getInstance() != null)  //ui was shown
        {
            // Reuses the disconnect path to unregister any callback still held and drop the proxy.
            onServiceDisconnected(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -1 is Activity.RESULT_OK; a cancelled picker leaves this screen open.
        if (requestCode == MUSIC_OVERLAY_REQUEST_CODE_MUSIC_PICKER && -1 == resultCode)
        {
            // A missing PlaylistID reads as -1 and skips the source change. SongPath is absent, so
            // null, when the shuffle screen asked for the whole playlist.
            long playListId = data.getLongExtra("PlaylistID", -1);
            String songPath = data.getStringExtra("SongPath");

            boolean bIsGoogleMusic = data.getBooleanExtra("IsGoogleMusic", false);
            // Uses the proxy kept from the last connection, since onActivityResult runs before
            // onResume would rebind.
            if (-1 != playListId && m_MediaPlayerInterface != null)
            {
                try
                {
                    m_MediaPlayerInterface.setSource(playListId, songPath, bIsGoogleMusic);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
            // Set even when no source changed, so any OK result closes this screen on the coming
            // onResume.
            m_bail = true;
        }
    }

    @Override

    protected void onPause()
    {
        if (m_bound)
        {
            // Unregisters before unbinding, while the proxy can still reach the service.
            unregisterCallback();
            unbindService(this);
            m_bound = false;
        }
        super.onPause();
    }

    @Override

    protected void onResume()
    {
        super.onResume();
        if (m_bail)
        {
            finish();
        }
        else if (!m_bound)
        {
            // Binds by the interface's class name as the action, limited to this app's package.
            // bindService's return becomes m_bound, so a failed bind is tried again on the next
            // resume.
            m_bound = bindService(new Intent(IMediaPlayerInterface.class.getName()).setPackage(getPackageName()), this, BIND_AUTO_CREATE);
        }
    }

    @Override

    public void onServiceConnected(ComponentName name, IBinder service)
    {
        m_MediaPlayerInterface = IMediaPlayerInterface.Stub.asInterface(service);
        // The service calls these methods on a binder thread, so they only set fields and post the
        // shared runnable.
        m_Callback = new IMediaPlayerCallbackInterface.Stub()
        {

            @Override

            public void Kill() throws RemoteException
            {
            }

            @Override
            public void NewSongInfo(String[] songInfo) throws RemoteException
            {
                String artist;
                String title;
                if (songInfo == null)
                {
                    title = artist = ""; //artist and title are never null for the default empty songInfo
                }
                else
                {
                    // Index 0 is the title and 1 the artist, the same layout getSourceInfo uses
                    // below.
                    title = songInfo[0];
                    artist = songInfo[1];
                }
                m_UIUpdateRunnable.m_Title = title;
                m_UIUpdateRunnable.m_Artist = artist;
                // A new song is shown as playing without asking the service.
                PlayPauseUpdate(true);
            }

            @Override
            public void PlayPauseUpdate(boolean bIsPlaying) throws RemoteException
            {
                m_UIUpdateRunnable.m_bPlaying = bIsPlaying;

                // The runnable reads its fields when it runs, not when posted, so it shows the
                // latest values set by any callback.
                runOnUiThread(m_UIUpdateRunnable);
            }
        };

        boolean bIsPlaying = false;

        try
        {
            m_MediaPlayerInterface.registerCallback(m_Callback);

            bIsPlaying = m_MediaPlayerInterface.isPlaying();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            // A failed registration leaves no callback, so unregisterCallback skips the service
            // call. bIsPlaying stays false and the button shows play.
            m_Callback = null;
        }

        // ServiceConnection callbacks arrive on the main thread, so the initial state is drawn
        // directly.
        Button bPlayPause = (Button) findViewById(R.id.ButtonPlayPause);

        bPlayPause.setBackgroundResource(bIsPlaying ? R.drawable.pause_button_state : R.drawable.play_button_state);

        String sArtist = null;
        String sTitle = null;

        try
        {
            // A null array or a RemoteException leaves both strings null.
            String[] sInfo = m_MediaPlayerInterface.getSourceInfo();
            if (sInfo != null)
            {
                sTitle = sInfo[0];
                sArtist = sInfo[1];
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        TextView tv;

        // An absent title shows as empty text.
        if (sTitle == null)
        {
            sTitle = "";
        }

        if (sArtist == null)
        {
            sArtist = null;
        }

        // Seeds the shared runnable so a later PlayPauseUpdate redraws this song and not stale
        // text.
        m_UIUpdateRunnable.m_Title = sTitle;
        m_UIUpdateRunnable.m_Artist = sArtist;

        tv = (TextView) findViewById(android.R.id.text1);
        tv.setText(sTitle);

        tv = (TextView) findViewById(android.R.id.text2);
        tv.setText(sArtist);

    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // Also called from onDestroy with a null name. Clearing the proxy makes the later button
        // clicks do nothing.
        unregisterCallback();
        m_MediaPlayerInterface = null;
    }

    /**
     * Unregisters the player callback, if any, and forgets it.
     */
    private void unregisterCallback()
    {
        if (m_MediaPlayerInterface != null && m_Callback != null)
        {
            try
            {
                m_MediaPlayerInterface.unregisterCallback(m_Callback);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        // Cleared even when the service call failed or was skipped, so the next connection starts
        // without a callback.
        m_Callback = null;
    }
}
