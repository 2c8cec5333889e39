/*
 * A bound Android service that plays a playlist's tracks through one MusicSoundPlayer. Play,
 * pause, skip, source selection and callback registration are exposed through the
 * IMediaPlayerInterface stub that onBind returns. setSource loads a playlist from PlaylistManager,
 * shuffling it if the setting is on, and picks the starting track by its data path. newTrack then
 * hands that path to the player and sends the song info to registered callbacks; when a track
 * ends, soundPlayFinished skips forward, wrapping to the first track. The static s_Instance,
 * guarded by s_Lock, lets in-process code change dimming without binding, and a phone state
 * listener pauses and resumes music around calls.
 */
package com.lorvidex.micoach.client.service.media.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lorvidex.micoach.client.service.media.util.VolumeUtil;
import com.lorvidex.micoach.client.store.util.ModelSpecifics;
import com.lorvidex.micoach.client.util.NotificationHandler;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.service.RoboService;

/**
 * Plays music to the user. This class provides both a local (in-process)
 * interface as well as a remote (separate process) service interface. In the
 * case that someone in the current process wants to get a hold of this service,
 * they will use the static s_Instance member to be guaranteed never to block.
 * 
 * This class is also responsible for setting the music volume relative to
 * narration.
 */
public class MediaPlayerService extends RoboService implements
        SoundPlayerListener {
	
    /**
     * Intent extra keys written by createIntent and read back in onStartCommand.
     */
    private static final String MP_NOTIFICATION_PACKAGE = "NotificationPackage";

    private static final String MP_SHOW_NOTIFICATION = "ShowNotification";

    /**
     * Action of the intent built by createIntent.
     */
    private static final String MP_SERVICE = "com.lorvidex.micoach.client.service.media.music.MediaPlayerService.SERVICE";

    public static final String s_SongPath = "SongPath";

    public static final String s_IsGoogleMusic = "IsGoogleMusic";

    public static final String s_PlaylistID = "PlaylistID";

    /**
     * Set true in onBind and false in onDestroy.
     */
    public static boolean s_bRunning = false;

    /**
     * Guards s_Instance and every creation or release of m_MusicSoundPlayer, so dim() never
     * touches a player being swapped out.
     */
    public static Object s_Lock = new Object();

    /**
     * Published in onCreate and cleared in onDestroy; dimExternalMediaPlayers does nothing while
     * it is null.
     */
    public static MediaPlayerService s_Instance = null;

    /** The logger for this class. */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(MediaPlayerService.class);

    /**
     * Null whenever no callback is registered, which is why each notification loop checks for null
     * first.
     */
    private List<IMediaPlayerCallbackInterface> m_callbacks = null;

    private MusicSoundPlayer m_MusicSoundPlayer = null;

    @Inject
    private NotificationHandler notificationHandler;
    
    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Together with m_Tracks and m_idx, this describes the loaded playlist; kill() resets all
     * three, and m_idx of -1 means nothing is loaded.
     */
    PlaylistManager.Playlist m_Playlist = null;

    List<PlaylistManager.TrackInfo> m_Tracks = null;

    private BroadcastReceiver stopMusicBroadcast;

    /** The current index into m_Tracks that we're at. */
    private int m_idx = -1;

    /**
     * Created lazily by newTrack and cleared again by DeInit, so at most one listener is
     * registered at a time.
     */
    private CMyPhoneStateListener m_PhoneStateListener = null;

    /**
     * Bound to the looper of the thread that constructs the service, so posted runnables run on
     * that thread.
     */
    private final Handler m_Handler = new Handler();

    /**
     * Only created and registered when ModelSpecifics.doAudioShutteringHack() returns true.
     */
    private MyBroadcastReceiver m_BroadcastReceiver;

    /**
     * Whether the music volume is currently dimmed.
     */
    private boolean m_bIsDimmed;

    /** Stubs the remote interface to this service. */
    final IMediaPlayerInterface.Stub m_RemotePlayerInterface = new IMediaPlayerInterface.Stub()
    {

        @Override
        public String[] getSourceInfo() throws RemoteException {
            // Stays null when nothing is loaded or the index is past the end; otherwise holds
            // title, artist and data path, in that order.
            String[] strings = null;
            if (isInitialized(true) && m_idx < m_Tracks.size()) {
                PlaylistManager.TrackInfo ti = m_Tracks.get(m_idx);
                strings = new String[3];
                strings[0] = ti.m_Title;
                strings[1] = ti.m_Artist;
                strings[2] = ti.m_data;
            }
            return strings;
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            boolean bIsPlaying = false;
            if (isInitialized(true)) {
                bIsPlaying = m_MusicSoundPlayer.isPlaying();
            }
            return bIsPlaying;
        }

        @Override
        public int play(boolean bPlay) throws RemoteException {
            // Returns -1 when no playlist or player exists, and 0 otherwise, even if nothing had
            // to change.
            int ret = -1;
            if (isInitialized(true)) {
                ret = 0;
                boolean bIsPlaying = m_MusicSoundPlayer.isPlaying();
                // Acts only when the requested state differs from the current one, so callbacks
                // hear only real changes.
                if (bIsPlaying != bPlay) {
                    if (bPlay) {
                        m_MusicSoundPlayer.playOrPause(true);
                    } else {
                        m_MusicSoundPlayer.playOrPause(false);
                    }

                    if (null != m_callbacks) {
                        for (IMediaPlayerCallbackInterface iface : m_callbacks) {
                            iface.PlayPauseUpdate(bPlay);
                        }
                    }
                }
            }
            return ret;
        }

        @Override
        public void registerCallback(IMediaPlayerCallbackInterface cb)
                throws RemoteException {
            // Created lazily on the first registration.
            if (null == m_callbacks) {
                m_callbacks = new ArrayList<IMediaPlayerCallbackInterface>();
            }

            // Duplicates are not filtered, so a callback registered twice is notified twice.
            m_callbacks.add(cb);
        }

        @Override
        public int setSource(long playlistID, String songPath,
                boolean bIsGoogle) throws RemoteException {
            int iRet = 0; // OK

            // A null song path with shuffle on forces the reload branch, so even the same playlist
            // is reshuffled.
            boolean bShuffleOnAlreadyPlayingSongList = false;
            if (null == songPath) {
                bShuffleOnAlreadyPlayingSongList = localSettingsService.isMusicShuffle();
            }

            // Same playlist from the same source: only the position may change, and the existing
            // player is kept.
            if (null != m_Playlist && playlistID == m_Playlist.m_playlistId
                    && bIsGoogle == m_Playlist.m_bIsGoogle
                    && !bShuffleOnAlreadyPlayingSongList) {
                // Check if the user just wants to change the song
                int cur_idx = m_idx;

                // A null path moves to index 0; a path not found leaves the index unchanged, so
                // the current song keeps playing.
                setIndexByDataPath(songPath);

                // Picking the song already playing changes no index and does not restart it.
                if (cur_idx != m_idx) {
                    newTrack();
                }
            } else {
                // We need to initialize a new playlist.
                // It's safe to init something that's already been init
                initializePlaylist(playlistID, bIsGoogle);
                // The player was released by kill(), so only the playlist, index and track list
                // are checked here.
                if (isInitialized(false))
                {
                    // Replaced under the lock because dim() reads this field through s_Instance
                    // from other threads.
                    synchronized (s_Lock) {
                        // Need a new player
                        m_MusicSoundPlayer = new MusicSoundPlayer();
                    }

                    // Set the volume
                    int kNarrationVolume = localSettingsService.getNarrationAndMusicBalance();
                    // Derived from the narration balance setting, using the dimmed mapping if
                    // dim(true) was called earlier.
                    int kMusicVolume = m_bIsDimmed ? VolumeUtil
                            .UserStoreNarrationVolumeToMusicVolumeDimmed(kNarrationVolume)
                            : VolumeUtil
                                    .UserStoreNarrationVolumeToMusicVolume(kNarrationVolume);

                    // Registered before the first track so that soundPlayFinished receives its
                    // completion.
                    m_MusicSoundPlayer.setListener(MediaPlayerService.this);
                    m_MusicSoundPlayer.setVolume(kMusicVolume);
                    setIndexByDataPath(songPath);
                    newTrack();
                }
            }
            return iRet;
        }

        @Override
        public int skip(boolean bNext) throws RemoteException {
            // Returns -1 when no playlist is loaded; a player is not required, since newTrack
            // creates one.
            int iRet = 0;
            if (!isInitialized(false)) {
                iRet = -1;
            } else {
                if (bNext) {
                    m_idx++;
                    // Forward wraps around: with 3 tracks, index 2 becomes 3 and then 0.
                    if (m_idx == m_Tracks.size()) {
                        m_idx = 0;
                    }
                    newTrack();
                } else {
                    // Going back restarts the current song if it is playing and more than 2000 ms
                    // in; otherwise it moves to the previous track.
                    if (!m_MusicSoundPlayer.earlyInSong()
                            && m_MusicSoundPlayer.isPlaying()) {
                        m_MusicSoundPlayer.rewind();
                    } else {
                        // Backward wrap: with 3 tracks, index 0 becomes 3, then the decrement
                        // makes it 2.
                        if (0 == m_idx) {
                            m_idx = m_Tracks.size();
                        }
                        m_idx--;
                        newTrack();
                    }
                }
            }
            return iRet;
        }

        @Override
        public void unregisterCallback(IMediaPlayerCallbackInterface cb)
                throws RemoteException {
            m_callbacks.remove(cb);

            // Returns the list to null when empty, matching the null checks used elsewhere.
            if (0 == m_callbacks.size()) {
                m_callbacks = null;
            }
        }
    };

    /**
     * A quick and dirty broadcast receiver used for audio shuttering.
     */
    class MyBroadcastReceiver extends BroadcastReceiver implements Runnable
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each screen-off broadcast schedules run() on m_Handler 300 ms later.
            m_Handler.postDelayed(this, 300);
        }

        @Override
        public void run() 
        {
            AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            am.setParameters("screen_state=on");
        }   
    }

    /**
     * Custom phone state listener for the media player service.
     * This handles pausing and restarting music when a phone call
     * comes into the handset.
     */
    class CMyPhoneStateListener extends PhoneStateListener
    {
        private boolean m_bWasPausedDueToPhoneCall;

        public void Init()
        {
            // Stores itself in the outer field so newTrack does not create a second listener.
            m_PhoneStateListener = this;
            m_bWasPausedDueToPhoneCall = false;

            TelephonyManager telephonyManager =
                (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // Starts call state callbacks; DeInit stops them with LISTEN_NONE.
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        }

        public void DeInit()
        {
            m_PhoneStateListener = null;
            TelephonyManager telephonyManager =
                (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            try
            {
                // Ringing and off-hook both count as being in a call.
                boolean bInPhoneCallOrRinging = (TelephonyManager.CALL_STATE_OFFHOOK == state ||
                        TelephonyManager.CALL_STATE_RINGING == state);

                if (bInPhoneCallOrRinging)
                {
                    // Pauses only if music was playing, and records that, so music the user had
                    // paused stays paused after the call.
                    if (m_RemotePlayerInterface.isPlaying())
                    {
                        m_bWasPausedDueToPhoneCall = true;
                        m_RemotePlayerInterface.play(false);
                    }
                }
                else
                {
                    // Resumes only playback that this listener paused itself.
                    if (m_bWasPausedDueToPhoneCall)
                    {
                        m_bWasPausedDueToPhoneCall = false;
                        m_RemotePlayerInterface.play(true);
                    }
                }
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Initializes this service. Safe to call more than once.
     */
    private final void init() {
        // Guarded by the null check because init runs from both onCreate and onStartCommand, so
        // the receiver is registered once.
        if (ModelSpecifics.doAudioShutteringHack()
                && null == m_BroadcastReceiver) {
            m_BroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
            registerReceiver(m_BroadcastReceiver, filter);
        }
        addGoogleMusicPlayStopListener();
    }

    private void addGoogleMusicPlayStopListener() {
        // The null check keeps repeated init calls from registering the receiver again.
        if(stopMusicBroadcast == null) {
            stopMusicBroadcast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    
                    try{
                        // Before any source is set, m_MusicSoundPlayer is null; the resulting
                        // NullPointerException is caught and logged.
                        SoundPlayerWorker worker = m_MusicSoundPlayer.getWorker(true);  
                        worker.getMediaPlayer().stop();
                    }
                    catch(NullPointerException npe){
                        LOGGER.error("error on stop music player:{}", npe);
                    }
                    
                }
            };
            IntentFilter ifilter = new IntentFilter("stopMusic");
            registerReceiver(stopMusicBroadcast, ifilter);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        m_bIsDimmed = false;
        synchronized (s_Lock) {
            // Published under the lock so static callers see either no instance or a created one.
            s_Instance = this;
        }
        init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean bShowNotification = false;
        String notificationPackage = null;

        // With a null intent the notification stays off and init still runs.
        if (null != intent)
        {
            bShowNotification = intent.getBooleanExtra(MP_SHOW_NOTIFICATION,
                    false);
            notificationPackage = intent.getStringExtra(MP_NOTIFICATION_PACKAGE);
        }

        if (bShowNotification) {
            // Set ourselves as the foreground process, so if we're in the
            // background we won't be killed
            notificationHandler.showNotification(this, notificationPackage);
        }
        init();
        // The system will not recreate this service on its own after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        s_bRunning = true;
        return m_RemotePlayerInterface;
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification started through notificationHandler, if any.
        stopForeground(true);

        s_bRunning = false;

        synchronized (s_Lock) {
            // Clear all statics
            MediaPlayerService.dimExternalMediaPlayers(false);
            s_Instance = null;
        }

        if (null != m_PhoneStateListener) {
            m_PhoneStateListener.DeInit();
        }

        if (null != m_MusicSoundPlayer) {
            m_MusicSoundPlayer.release();
        }

        if (null != m_BroadcastReceiver) {
            this.unregisterReceiver(m_BroadcastReceiver);
        }

        // Not null-checked, since init in onCreate always registers this receiver.
        this.unregisterReceiver(stopMusicBroadcast);
        super.onDestroy();
    }

    private boolean isInitialized(boolean bCheckMediaPlayer) {
        // Passing false skips the player check, which is needed before any player has been
        // created.
        return (!bCheckMediaPlayer || null != m_MusicSoundPlayer)
                && null != m_Playlist && -1 != m_idx && null != m_Tracks;
    }

    private void kill() {
        if (null != m_MusicSoundPlayer) {
            // Released under the lock so dim() cannot set a volume on a player that is being
            // released.
            synchronized (s_Lock) {
                m_MusicSoundPlayer.release();
                m_MusicSoundPlayer = null;
            }
        }
        m_Tracks = null;
        m_Playlist = null;
        m_idx = -1;
    }

    private void initializePlaylist(long playlistID, boolean bIsGoogleMusic) {
        kill();

        m_Playlist = PlaylistManager.getPlaylist(this, playlistID, bIsGoogleMusic);

        PlaylistManager playlistManager = PlaylistManager.getPlaylistManager(playlistID,
                getContentResolver(), bIsGoogleMusic);
        // getTracks may return null, which the length check below allows for.
        m_Tracks = playlistManager.getTracks(true);

        playlistManager.close();

        // Randomize the track order
        boolean bShuffle = localSettingsService.isMusicShuffle();
        int len = (null == m_Tracks) ? 0 : m_Tracks.size();
        // Shuffling is skipped for lists of zero or one track, where it would change nothing.
        if (bShuffle && len > 1) {
            Collections.shuffle(m_Tracks);
        }

        // Starts at the first track; setIndexByDataPath may move it afterwards.
        m_idx = 0;
    }

    private void setIndexByDataPath(String datapath) {
        if (null != datapath) {
            // Linear search; the first track whose data path matches wins.
            for (int i = 0; i < m_Tracks.size(); i++) {
                if (datapath.equals(m_Tracks.get(i).m_data)) {
                    m_idx = i;
                    break;
                }
            }
        } else {
            m_idx = 0;
        }
    }

    private void newTrack() {
        // The call listener is registered lazily when the first track starts.
        if(null == m_PhoneStateListener) {
            m_PhoneStateListener = new CMyPhoneStateListener();
            m_PhoneStateListener.Init();
        }

        synchronized (s_Lock) {
            // Created if missing, so skip() works after a playlist load even without a prior
            // player.
            if (null == m_MusicSoundPlayer) {
                m_MusicSoundPlayer = new MusicSoundPlayer();
            }
        }

        try {
            m_MusicSoundPlayer.setListener(this);

            PlaylistManager.TrackInfo ti = m_Tracks.get(m_idx);
            // setSourcePath only queues a command; the worker thread resets, prepares and starts
            // playback.
            m_MusicSoundPlayer.setSourcePath(ti.m_data);

            // Send a callback so the app can update any views
            if (null != m_callbacks) {
                // Same title, artist and path layout as getSourceInfo.
                String[] s = new String[3];
                s[0] = ti.m_Title;
                s[1] = ti.m_Artist;
                s[2] = ti.m_data;

                for (IMediaPlayerCallbackInterface iface : m_callbacks) {
                    iface.NewSongInfo(s);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dim other apps playing music by requesting transient audio focus.
     * 
     * @param bDim dim or not.
     */
    public static void dimExternalMediaPlayers(boolean bDim) {
        // Does nothing without a running instance or on API levels below FROYO.
        if (null != s_Instance && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                AudioManager am = (AudioManager) s_Instance
                        .getSystemService(Context.AUDIO_SERVICE);
                if (bDim) {
                    // Requests transient focus that lets other apps keep playing at a ducked
                    // volume.
                    am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                } else {
                    am.abandonAudioFocus(null);
                }
            } catch (Exception ex) {
            }
        }
    }

    public static void dim(boolean bDim) {
        synchronized (s_Lock) {
            MediaPlayerService.dimExternalMediaPlayers(bDim);

            if (null != s_Instance) {
                // Remembered so a later setSource applies the dimmed volume to its new player.
                s_Instance.m_bIsDimmed = bDim;
                if (null != s_Instance.m_MusicSoundPlayer) {
                    int kNarrationVolume = s_Instance.localSettingsService.getNarrationAndMusicBalance();
                    int kMusicVolume = bDim ? VolumeUtil
                            .UserStoreNarrationVolumeToMusicVolumeDimmed(kNarrationVolume)
                            : VolumeUtil
                                    .UserStoreNarrationVolumeToMusicVolume(kNarrationVolume);
                    // Reapplied immediately so a currently playing track changes volume at once.
                    s_Instance.m_MusicSoundPlayer.setVolume(kMusicVolume);
                }
            }
        }
    }

    @Override
    public void soundPlayFinished(boolean hadError, int refcon) {
        try {
            // Each finished track advances to the next, wrapping to the first; hadError and refcon
            // are ignored.
            m_RemotePlayerInterface.skip(true);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void soundPlayAudioAvailable(boolean available, int refcon) {
        // Todo: audio focus stuff here
    }

    /**
     * Helper method to easily create an intent for this service.
     * 
     * @param notificationPackage package for the notification, or null for no notification.
     *
     * @return the intent to start the service.
     */
    public static Intent createIntent(String notificationPackage) {
        // Restricting the intent to one package makes it explicit, as bindService and startService
        // require.
        Intent intent = new Intent(MP_SERVICE).setPackage("com.lorvidex.micoach");

        // Without a notification package, onStartCommand leaves the service out of the foreground.
        if (null != notificationPackage) {
            intent.putExtra(MP_SHOW_NOTIFICATION, true);
            intent.putExtra(MP_NOTIFICATION_PACKAGE, notificationPackage);

        }
        return intent;
    }
    
    /**
     * Helper method to easily create an intent for this service.
     *
     * @return the intent to start the service.
     */
    public static Intent createIntent() {

        // Builds an intent that shows no notification.
        return createIntent(null);
    }
}
