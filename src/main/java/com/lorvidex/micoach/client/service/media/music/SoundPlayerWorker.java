/*
 * Runs a command loop on its own thread on behalf of a BaseSoundPlayer and holds the MediaPlayer
 * that subclasses create. Other threads append WorkerCommands to m_Commands and notify on it; run
 * takes the commands one at a time in order, hands each to processWorkerCommand, and waits on the
 * list when it is empty. Abandon, a release command or a failing command ends the loop, after
 * which the player is released. The base handler only applies volume and release; subclasses
 * extend processWorkerCommand and set m_bListenerNeedsToBeNotified while a list plays, so that an
 * abort reaches the listener.
 */
package com.lorvidex.micoach.client.service.media.music;

import android.media.MediaPlayer;
import android.os.SystemClock;

import com.lorvidex.micoach.client.service.media.control.WorkerCommand;

import java.util.LinkedList;
import java.util.List;

public class SoundPlayerWorker implements Runnable, MediaPlayer.OnCompletionListener
    {    
        protected MediaPlayer mediaPlayer;
        protected boolean m_bAbandon; // for Workers
        protected SoundPlayerListener m_soundPlayerListener; // for Workers
        /**
         * True while the listener is still owed a soundPlayFinished call; Abandon clears it before
         * notifying, so the listener hears from Abandon only once.
         */
        protected boolean m_bListenerNeedsToBeNotified; // for Workers
        /**
         * Uptime deadline set around MediaPlayer calls that may block; 0 means no such call is
         * running.
         */
        protected long m_TimestampToBailAt; // for Workers
        protected boolean m_bIsPlaying;
        /**
         * Shared queue and monitor: every access to it, and every wait and notify, happens while
         * synchronized on this list.
         */
        public List<WorkerCommand<?>> m_Commands;        
        private BaseSoundPlayer baseSoundPlayer;
        
        public SoundPlayerWorker(BaseSoundPlayer baseSoundPlayer)
        {
            this.baseSoundPlayer = baseSoundPlayer;
            m_Commands = new LinkedList<WorkerCommand<?>>();
            this.mediaPlayer = null;
            m_bAbandon = false;
            m_soundPlayerListener = null;
            m_bListenerNeedsToBeNotified = false;
            m_bIsPlaying = false;
        }
        
        public boolean isLocked() {
            // True only while a deadline is set and uptime has passed it. For example, a setVolume
            // started at 1000 ms sets a deadline of 6000 ms, and this reports true from 6001 ms
            // until the call returns.
            return 0 != m_TimestampToBailAt && m_TimestampToBailAt < SystemClock.uptimeMillis();
        }
        
        public void Abandon()
        {
            m_bAbandon = true;
            // The listener is called with aborted=true on the caller's thread, not on the worker
            // thread.
            if (m_bListenerNeedsToBeNotified && (m_soundPlayerListener != null))
            {
                m_bListenerNeedsToBeNotified = false;
                m_bIsPlaying = false;
                m_soundPlayerListener.soundPlayFinished(true, baseSoundPlayer.m_refCon);
            }
            // Wakes the loop if it is waiting for commands, so it sees m_bAbandon and exits; the
            // lock taken is on the list of the player's current m_Worker.
            synchronized(baseSoundPlayer.m_Worker.m_Commands)
            {
                baseSoundPlayer.m_Worker.m_Commands.notify();
            }
        }
        
        /*
         * Thread entry point 
         */ 
        @Override
        public void run()
        {
            while(!m_bAbandon)
            {
                /* Take the next queued command, if any
                 */ 
                WorkerCommand<?> wc = null;
                // The head is read and removed under the lock, so a concurrent add cannot
                // interleave with it.
                synchronized(m_Commands)
                {
                    if(!m_Commands.isEmpty())
                    {
                        wc = m_Commands.get(0);
                        m_Commands.remove(0);
                    }
                }
                if (wc != null)
                {
                    try
                    {                            
                        processWorkerCommand(wc);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // A failing command stops the worker for good; the listener hears
                        // aborted=true, but m_bListenerNeedsToBeNotified keeps its value.
                        m_bAbandon = true;
                        m_bIsPlaying = false;
                        if (m_bListenerNeedsToBeNotified && (m_soundPlayerListener != null))
                        {
                            m_soundPlayerListener.soundPlayFinished(true, baseSoundPlayer.m_refCon);
                        }
                    }                            
                }
                else  // !wc
                {
                    try
                    {
                        synchronized(m_Commands)
                        {
                            // The flag is checked under the same lock that Abandon notifies under,
                            // so a wake-up sent just before the wait starts is not lost.
                            if (!m_bAbandon)
                            {
                                m_Commands.wait();
                            }
                            else
                            {
                                break;
                            }                                    
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        m_bAbandon = true;
                    }
                }
            }
            // The release runs on the worker thread once the loop has ended, so no command is
            // using the player at that point.
            if (mediaPlayer != null)
            {
                mediaPlayer.release();
            }
        }
        
        /* Worker thread, keyed off of the command type
         */
        protected void processWorkerCommand(WorkerCommand<?> wc) throws Exception
        {
            float volume;
            switch (wc.getCommand())
            {
                case WORKER_COMMAND_BASE_SET_VOLUME:                    
                    // The level is stored even when no player exists yet, so later code that reads
                    // m_iVolumeLevel picks it up.
                    baseSoundPlayer.m_iVolumeLevel = (Integer)wc.getArgument();
                    if (mediaPlayer != null)
                    {
                        // adjust volume to reflect the playout volume level
                        volume = BaseSoundPlayer.j2meVol_2_androidVol(baseSoundPlayer.m_iVolumeLevel);                                                                       

                        // The deadline brackets setVolume so that isLocked can report a call
                        // running longer than 5 seconds; it is reset to 0 once the call returns.
                        m_TimestampToBailAt = SystemClock.uptimeMillis() + 5000L;
                        mediaPlayer.setVolume(volume, volume);    
                        m_TimestampToBailAt = 0;
                    }
                    break;
                
                case WORKER_COMMAND_BASE_RELEASE:
                    // Only sets the flag; the loop exits at its next check and then releases the
                    // player.
                    m_bAbandon = true;
                    break;

                default:
                       break;
            }            
        }
        
        public MediaPlayer getMediaPlayer()
        {
            return mediaPlayer;
        }
        
        /**
         * Empty in this class; subclasses override it to queue follow-up work.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {}
    }
