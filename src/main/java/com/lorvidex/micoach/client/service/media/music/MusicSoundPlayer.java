package com.lorvidex.micoach.client.service.media.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.lorvidex.micoach.client.service.media.control.WorkerCommand;

/**
 * The class is used for playing music.  You can pass it a path to some local device
 * file to your Music/SDCard, etc.
 * Currently it supports up to 8 active worker threads at one time. 
 * Typically you should only need one active MusicSoundPlayer.
 */
public class MusicSoundPlayer extends BaseSoundPlayer {

    /**
     * The maximum number of threads (MusicWorkers) that can be running at once.
     */
    private static final int MAX_WORKER_THREAD_COUNT = 8;

    /**
     * Process-wide count of running MusicWorker threads across all players, capped at
     * MAX_WORKER_THREAD_COUNT.
     */
    private static Integer s_NumWorkerThreads = Integer.valueOf(0);

    public boolean m_bLoop = false;

    /**
     * Custom version of SoundPlayerWorker that drives an android MediaPlayer
     * for music playback.
     */
    class MusicWorker extends SoundPlayerWorker
    {

        private Context m_Context = null;

        public long m_SongStartTimestamp = 0;

        /**
         * Constructor.
         * 
         * @param player Player using this worker
         */
        public MusicWorker(MusicSoundPlayer player)
        {
            super(player);
        }

        @Override
        public void run()
        {
            // Locks on an Integer that ++ and -- replace with a new object, so different threads
            // may lock different monitors and the count can drift.
            synchronized (s_NumWorkerThreads) {
                s_NumWorkerThreads++;
            }
            super.run();
            synchronized (s_NumWorkerThreads) {
                s_NumWorkerThreads--;
            }
        }

        @Override
        protected void processWorkerCommand(WorkerCommand<?> cmd) throws Exception {
            switch (cmd.getCommand())
            {
                case WORKER_COMMAND_SET_SOURCERESOURCE:
                    {
                        int sound = (Integer) cmd.getArgument();

                        /* Set the timestamp for a bail. It is cleared once play starts */
                        m_TimestampToBailAt = SystemClock.uptimeMillis() + 5000L;

                        // Needs a context saved by an earlier SET_CONTEXT command;
                        // setSourceResource queues both together.
                        if (null != mediaPlayer) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = MediaPlayer.create(m_Context, sound);
                        if (null == mediaPlayer) {
                            // Setting m_bAbandon also stops onCompletion from queueing a FINISHED
                            // command.
                            m_bAbandon = true;
                            m_bIsPlaying = false;
                        } else {
                            if(m_bLoop)mediaPlayer.setLooping(true);
                            mediaPlayer.setOnCompletionListener(this);

                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                            float fVol = j2meVol_2_androidVol(MusicSoundPlayer.this.m_iVolumeLevel);
                            mediaPlayer.setVolume(fVol, fVol);
                            mediaPlayer.start();
                            /* Clear the timestamp for a bail */
                            m_TimestampToBailAt = 0;
                            m_bIsPlaying = true;
                        }
                        break;
                    }
                case WORKER_COMMAND_SET_CONTEXT:
                    // Doesn't actually set the context in the media player.
                    // It saves it away so we can potentially use it in the
                    // WORKER_COMMAND_SET_SOURCERESOURCE command.
                    m_Context = (Context) cmd.getArgument();
                    break;
                case WORKER_COMMAND_START:
                    /* Set the timestamp for a bail. It is cleared once play starts */
                    m_TimestampToBailAt = SystemClock.uptimeMillis() + 5000L;
                    // Throws if no source was set first, because mediaPlayer is then null.
                    mediaPlayer.start();
                   /* Clear the timestamp for a bail */
                    m_TimestampToBailAt = 0;
                    m_bIsPlaying = true;
                    break;
                case WORKER_COMMAND_PAUSE:
                    /* Set the timestamp for a bail. It is cleared once the pause is done */
                    m_TimestampToBailAt = SystemClock.uptimeMillis() + 5000L;
                    mediaPlayer.pause();
                    m_TimestampToBailAt = 0;
                    m_bIsPlaying = false;
                    break;
                case WORKER_COMMAND_SET_SOURCEPATH:
                    String path = (String)cmd.getArgument();

                    /* Set the timestamp for a bail. It is cleared once play starts */
                    m_TimestampToBailAt = SystemClock.uptimeMillis() + 5000L;

                  // The player is reused across tracks; reset() returns it to idle so
                  // setDataSource is allowed again.
                  if (mediaPlayer == null)
                  {
                      mediaPlayer = new MediaPlayer();
                  } 
                  else
                  {
                      mediaPlayer.reset();
                  }
                  // The listener is set again after every reset so each track's completion reaches
                  // onCompletion.
                  mediaPlayer.setOnCompletionListener(this);
                  mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                  float fVol = j2meVol_2_androidVol(MusicSoundPlayer.this.m_iVolumeLevel);
                  mediaPlayer.setVolume(fVol, fVol);

                  mediaPlayer.setDataSource(path);
                  // Synchronous prepare blocks this worker thread, which is why the bail deadline
                  // is set first.
                  mediaPlayer.prepare();
                  mediaPlayer.start();
                  /* Clear the timestamp for a bail */
                  m_TimestampToBailAt = 0;
                  //Set the timestamp of the start of this song
                  m_SongStartTimestamp = SystemClock.uptimeMillis();
                  m_bIsPlaying = true;
                  break;

                case WORKER_COMMAND_RESTART:
                  mediaPlayer.seekTo(0);
                  break;
                case WORKER_COMMAND_SET_LISTENER:
                    m_soundPlayerListener = (SoundPlayerListener) cmd.getArgument();
                    break;
                case WORKER_COMMAND_FINISHED_INTERNAL:
                    if (null != m_soundPlayerListener) {
                        // Runs on the worker thread, so the service's soundPlayFinished and its
                        // skip execute there too.
                        m_soundPlayerListener.soundPlayFinished(false, 0);
                    }
                    break;
                default:
                    super.processWorkerCommand(cmd);
                    break;
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Important to determine if we're playing so we can start/restart
            // playing if necessary
            m_bIsPlaying = false;
            // The next track is requested through the queue, not directly, so it runs in order
            // with other commands.
            if (!m_bAbandon) {
                WorkerCommand<Object> wc = new WorkerCommand<Object>(MediaCommandType.WORKER_COMMAND_FINISHED_INTERNAL,
                        null);
                synchronized (m_Commands) {
                    m_Commands.add(wc);
                    m_Commands.notify();
                }
            }
        }

    }

    @Override
    protected SoundPlayerWorker createWorker()
    {
        synchronized (s_NumWorkerThreads)
        {
            // Returns null at the cap; every caller skips its command when no worker is returned.
            if (MusicSoundPlayer.MAX_WORKER_THREAD_COUNT == s_NumWorkerThreads.intValue()) { return null; }
        }
        return new MusicWorker(this);
    }


    /**
     * Sets the source path for the audio.
     * 
     * @param path Path to the audio source (in the form of a file like: /sdcard/...) */
    public void setSourcePath(String path)
    {
        WorkerCommand<String> wc = new WorkerCommand<String>(
                MediaCommandType.WORKER_COMMAND_SET_SOURCEPATH, path);
        // true presumably creates a worker if needed; playOrPause and rewind pass false and do
        // nothing without one.
        SoundPlayerWorker spw = getWorker(true);
        if (null != spw)
        {
            synchronized (spw.m_Commands)
            {
                spw.m_Commands.add(wc);
                spw.m_Commands.notify();
            }
        }
    }

    /**
     * Sets the source resource for the audio to play.
     * 
     * @param resource
     *            Resource reference
     * @param context Context used to create the android MediaPlayer for the resource.
     */
    public void setSourceResource(int resource, Context context)
    {
        WorkerCommand<Context> wc1 =
                new WorkerCommand<Context>(MediaCommandType.WORKER_COMMAND_SET_CONTEXT, context);
        SoundPlayerWorker spw = getWorker(true);
        if (null != spw)
        {
            synchronized (spw.m_Commands)
            {
                // Both commands go in under one lock so the context is always stored before the
                // resource is created.
                spw.m_Commands.add(wc1);
                WorkerCommand<Integer> wc2 = new WorkerCommand<Integer>(
                        MediaCommandType.WORKER_COMMAND_SET_SOURCERESOURCE, resource);
                spw.m_Commands.add(wc2);
                spw.m_Commands.notify();
            }
        }
    }

    
    public void setListener(SoundPlayerListener listener) {
        WorkerCommand<SoundPlayerListener> wc = new WorkerCommand<SoundPlayerListener>(
                MediaCommandType.WORKER_COMMAND_SET_LISTENER, listener);
        SoundPlayerWorker spw = getWorker(true);
        if (null != spw) {
            synchronized (spw.m_Commands) {
                spw.m_Commands.add(wc);
                spw.m_Commands.notify();
            }
        }
    }

    /**
     * Starts (or resumes) or pauses playback of the audio.
     * 
     * @param bPlay Starts playback or pauses it
     */
    public void playOrPause(boolean bPlay)
    {
        MediaCommandType mt = (bPlay) ? MediaCommandType.WORKER_COMMAND_START
                : MediaCommandType.WORKER_COMMAND_PAUSE;
        WorkerCommand<Object> wc = new WorkerCommand<Object>(mt, null);
        SoundPlayerWorker spw = getWorker(false);
        if (null != spw)
        {
            synchronized (spw.m_Commands)
            {
                spw.m_Commands.add(wc);
                spw.m_Commands.notify();
            }
        }
    }

    /**
     * Rewinds the media;
     */
    public void rewind()
    {
        WorkerCommand<Object> wc = new WorkerCommand<Object>(MediaCommandType.WORKER_COMMAND_RESTART, null);
        SoundPlayerWorker spw = getWorker(false);
        if (null != spw)
        {
            synchronized (spw.m_Commands)
            {
                spw.m_Commands.add(wc);
                spw.m_Commands.notify();
            }
        }
    }

    /**
     * True during the first 2 s after the current song started, e.g. started at 10000 ms uptime
     * means early until 12000 ms; false if no song has started.
     */
    public boolean earlyInSong() {
        MusicWorker mw = (MusicWorker)getWorker(false);        
        return (null!= mw && 
                0L!= mw.m_SongStartTimestamp && 
                mw.m_SongStartTimestamp + 2000L > SystemClock.uptimeMillis());
    }

}
