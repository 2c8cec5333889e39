package com.lorvidex.micoach.client.service.media.narration;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.lorvidex.micoach.client.service.media.control.WorkerCommand;
import com.lorvidex.micoach.client.service.media.music.BaseSoundPlayer;
import com.lorvidex.micoach.client.service.media.music.MediaCommandType;
import com.lorvidex.micoach.client.service.media.music.SoundPlayerListener;
import com.lorvidex.micoach.client.service.media.music.SoundPlayerWorker;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.narration.NarrationService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class NarrationSoundPlayer extends BaseSoundPlayer {

    /**
     * Upper bound on live NarrationWorker threads; createWorker() returns null when it is reached.
     */
    private static final int MAX_WORKER_THREAD_COUNT = 8; // Some sensible maximum.
    // Currently live worker count; not exactly atomic but synced and once in a while is good enough.
    private static Integer workerThreadCount = 0;
    private String narrationFilePath;

    @Override
    protected SoundPlayerWorker createWorker() {
        NarrationWorker narrationWorker;

        // Kinda limit the number of thread workers.

        synchronized (workerThreadCount) {
            if (MAX_WORKER_THREAD_COUNT == workerThreadCount) {
                return null;
            }
        }

        narrationWorker = new NarrationWorker(m_refCon, this);
        return narrationWorker;
    }

    public NarrationSoundPlayer(NarrationService narrationService, FilePathProvider client, int refCon) {
        m_refCon = refCon;
        narrationFilePath = narrationService.getNarrationFilePath();
    }

    /**
     * API call to add to a sound player's ordered list of one or more sounds to be played consecutively
     * <P>
     *
     * @param filename pathname of the File to be played
     */
    public boolean appendToSoundList(String filename, int unusedFlags) {
        // Always reports success; the command is only queued, and dropped if no worker can be had.
        WorkerCommand<String> wc = new WorkerCommand<String>(MediaCommandType.WORKER_COMMAND_APPEND_TO_SOUND_LIST, filename);
        addSoundCommand(wc, true);
        return true;
    }

    /**
     * API call to start playout, implemented async: called to notify that the sound list was finished being submitted, starts
     * playout
     * <P>
     *
     * @param listener specifies a callback interface SoundPlayerListener to be notified at completion of *the whole thing*
     */
    public void playSoundList(SoundPlayerListener listener) {
        WorkerCommand<SoundPlayerListener> wc = new WorkerCommand<SoundPlayerListener>(MediaCommandType.WORKER_COMMAND_PLAY_SOUND_LIST, listener);
        addSoundCommand(wc, true);
    }

    /*
     * Will spawn new worker, if the conditions are met.
     */
    private void addSoundCommand(WorkerCommand<?> wc, boolean createNewOnDemand) {
        SoundPlayerWorker worker = getWorker(createNewOnDemand);
        if (worker != null) {
            synchronized (worker.m_Commands) {
                worker.m_Commands.add(wc);
                worker.m_Commands.notify();
            }
        }
    }

    /**
     * API call to stop audio clip playout
     */
    public void stopSound() {
        // Does not create a worker, since there is nothing to stop without one.
        WorkerCommand<?> wc = new WorkerCommand<Object>(MediaCommandType.WORKER_COMMAND_STOP_SOUND, null);
        addSoundCommand(wc, false);
    }

    public String getNarrationFilePath() {
        return narrationFilePath;
    }

    class NarrationWorker extends SoundPlayerWorker {
        private List<String> filesToPlay;
        private String lastEnqueuedPhrase;
        private RandomAccessFile raf;
        private Mp3Slicer mp3Slicer;

        public NarrationWorker(int refCon, NarrationSoundPlayer narrationSoundPlayer) {
            super(narrationSoundPlayer);
            m_refCon = refCon;
            mp3Slicer = new Mp3Slicer();
        }

        @Override
        public void run() {
            // Counted when the thread starts, not when the worker is created, so createWorker()
            // can briefly undercount.
            synchronized (workerThreadCount) {
                workerThreadCount++;
            }

            raf = null;
            try {
            	raf = new RandomAccessFile(new File(new URI(narrationFilePath)), "r");
            } catch (Exception e) {
                // Without the narration file the worker exits at once; any queued commands are
                // discarded.
                m_bAbandon = true;
            }

            mediaPlayer = new MediaPlayer();
            filesToPlay = new ArrayList<String>();

            // The MediaPlayer and list are made before the loop so every command can use them; the
            // base loop releases the player.
            super.run();

            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            synchronized (workerThreadCount) {
                workerThreadCount--;
            }
        }

        @Override
        protected void processWorkerCommand(WorkerCommand<?> wc) throws Exception {
            switch (wc.getCommand()) {
            case WORKER_COMMAND_APPEND_TO_SOUND_LIST:
                String str = (String) wc.getArgument();
                filesToPlay.add(str);
                break;

            case WORKER_COMMAND_PLAY_SOUND_LIST:
                /*
                 * Preempt subsequent 'Start' commands, if one is already in progress
                 * Ignore, if "sound list" is empty
                 */
                if (!m_bListenerNeedsToBeNotified && !filesToPlay.isEmpty()) {
                    m_bListenerNeedsToBeNotified = true;
                    m_soundPlayerListener = (SoundPlayerListener) wc.getArgument();
                    playCommon();
                }
                break;

            // Reaching an empty list completes the playout and calls the listener once with
            // aborted false.
            case WORKER_COMMAND_PLAY_NEXT_INTERNAL: // Posted by onCompletion(); only acted on while a list is playing
                if (m_bListenerNeedsToBeNotified) {
                    if (filesToPlay.isEmpty()) {
                        // Done, call callback registered by playSoundList(), if we have it..
                        m_bListenerNeedsToBeNotified = false;
                        if (m_soundPlayerListener != null) {
                            m_soundPlayerListener.soundPlayFinished(false /* COMPLETED, not ABORTED */, m_refCon);
                        }
                    } else {
                        playCommon();
                    }
                }
                break;

            // Stopping does not call the listener; pending phrases are dropped so a later play
            // starts fresh.
            case WORKER_COMMAND_STOP_SOUND:
                if (m_bListenerNeedsToBeNotified)
                {
                    m_bListenerNeedsToBeNotified = false;
                    m_TimestampToBailAt = SystemClock.uptimeMillis() + 5000L;

                    mediaPlayer.reset();
                    m_TimestampToBailAt = 0;

                    filesToPlay.clear();
                }
                break;
            default:
                super.processWorkerCommand(wc);
                break;
            }
        }

        private void playCommon() throws IOException {
            // Caller ensures the list is non-empty; the phrase is removed before playing so
            // onCompletion advances to the next one.
            lastEnqueuedPhrase = filesToPlay.remove(0);
            // Play lastEnqueuedPhrase
            // Now that we know there is a phrase to play, we want to prepare for playout
            // Clear the MediaPlayer object, will further establish its PlayerState
            m_TimestampToBailAt = SystemClock.uptimeMillis() + 5000L;

            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);

            float volume = j2meVol_2_androidVol(m_iVolumeLevel);
            mediaPlayer.setVolume(volume, volume);

            // A phrase is either a cached .mp3 path or a decimal offset into the narration file.
            if (PhraseListEnqueuer.isFile(lastEnqueuedPhrase)) {
                mediaPlayer.setDataSource(lastEnqueuedPhrase); // specifies what the MediaPlayer will render
            } else {
                int narrationStartOffset = Integer.parseInt(lastEnqueuedPhrase);
                Mp3Slicer.Mp3Slice slice = mp3Slicer.slice(raf, narrationStartOffset);
                // Plays the slice straight from the shared narration file descriptor without
                // copying it.
                mediaPlayer.setDataSource(raf.getFD(), slice.getOffset(), slice.getLen());
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Synchronous prepare blocks the worker thread; the deadline lets isLocked() flag a
            // stall.
            mediaPlayer.prepare(); // buffers the stream, prepares the MediaPlayer
            mediaPlayer.start(); // leads to PlayerState.STARTED in the MediaPlayer
            m_TimestampToBailAt = 0;
        } // playCommon

        /**
         * Called when a phrase has finished playing
         * <p>
         *
         * @param mp not used
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (PhraseListEnqueuer.isFile(lastEnqueuedPhrase)) {
                // Cached files are played once, so each is deleted after playout.
                new File(lastEnqueuedPhrase).delete();
            }
            lastEnqueuedPhrase = null;
            if (!m_bAbandon) {
                WorkerCommand<?> wc = new WorkerCommand<Object>(MediaCommandType.WORKER_COMMAND_PLAY_NEXT_INTERNAL, null);
                synchronized (m_Commands) {
                    m_Commands.add(wc);
                    m_Commands.notify();
                }
            }
        }
    } // inner class "NarrationWorker"
}
