package com.lorvidex.micoach.client.service.media.music;

import com.lorvidex.micoach.client.service.media.control.WorkerCommand;

/**
 * Base class implementation of a sound player object that runs in its own thread to
 *   play sound content.
 */
public class BaseSoundPlayer
{
    /**
     * Maps volume 0..100 onto 21 gain steps with a rising curve, so low levels change gain gently
     * and the top step is full gain 1.0.
     */
    protected static final float[] s_Volumes = new float[]
        {
            0.0f,
            0.013781263f,
            0.019410225f,
            0.026958640f,
            0.036929637f,
            0.049904905f,
            0.066539860f,
            0.087552430f,
            0.113704440f,
            0.145774920f,
            0.184525180f,
            0.230656470f,
            0.284761040f,
            0.347269560f,
            0.418397040f,
            0.498091700f,
            0.585990200f,
            0.681384000f,
            0.783200000f,
            0.890000000f,
            1.000000000f
        };
    
    /**
     * With 21 entries this is 1 / (100 / 20) = 0.2, so each table step covers 5 volume points.
     */
    protected static final float s_VolMultiplier = 1.0f / (100.0f / (s_Volumes.length - 1));
    
    protected int m_iVolumeLevel = 80;
    protected SoundPlayerWorker m_Worker = null;
    protected int m_refCon = 0;

    /**
     * Rounds to the nearest step: volume 80 gives 80 * 0.2 + 0.5 = 16.5, truncated to index 16,
     * gain 0.5859902. Values outside 0..100 clamp to the first or last entry.
     */
    protected static float j2meVol_2_androidVol(int volume)
    {
        int idx;
        if (volume >= 100) idx = s_Volumes.length - 1;
        else if (volume <= 0) idx = 0;
        else idx = (int)((volume * s_VolMultiplier) + 0.5f);
        return s_Volumes[idx];
    }

    /**
     * Create a worker that is associated to this media player.
     *
     * @return SoundPlayerWorker
     */
    protected SoundPlayerWorker createWorker()
    {
        // Subclasses supply the worker; returning null here means getWorker never starts a thread
        // and commands are dropped.
        return null;
    }

    /**
     * Get the current worker instance. Perform a check to ensure that the worker should
     *   be retained or discarded.
     *
     * @param bCreateIfNecessary if accessor will handle construction of worker if the current
     *   worker is null.
     * @return a worker that can be used/initialized, etc or null if none at this time
     */
    protected synchronized SoundPlayerWorker getWorker(boolean bCreateIfNecessary)
    {
        // An abandoned worker, or a locked one (which is abandoned here), is dropped so a fresh
        // worker can be created below instead of reusing it.
        if (null != m_Worker)
        {
            if (m_Worker.m_bAbandon)
            {
                m_Worker = null;
            }
            else if (m_Worker.isLocked())
            {
                m_Worker.Abandon();
                m_Worker = null;
            }
        }

        if (bCreateIfNecessary && (null == m_Worker))
        {
            m_Worker = createWorker();
            if (m_Worker != null)
            {
            	// Each new worker gets its own thread, named with the thread id so several players
            	// can be told apart.
            	Thread thread = new Thread(m_Worker);
            	thread.setName("BaseSoundPlayerThread-" + thread.getId());
                thread.start();
            }
        }

        return m_Worker;
    }

    /**
     * Clamps the volume to 0..100 and posts it to the worker.
     */
    public void setVolume(int volLevel)
    {
        if (volLevel < 0)
            m_iVolumeLevel = 0;
        else if (volLevel > 100)
            m_iVolumeLevel = 100;
        else
            m_iVolumeLevel = volLevel;

        // The clamped level, not the raw argument, is sent, so the worker only ever sees 0..100.
        WorkerCommand<?> wc = new WorkerCommand(MediaCommandType.WORKER_COMMAND_BASE_SET_VOLUME, m_iVolumeLevel);
        SoundPlayerWorker worker = getWorker(true);
        if (null != worker)
        {
            // Adding and notifying under the queue's lock wakes a worker waiting on that same
            // monitor; notify outside the lock would throw.
            synchronized(worker.m_Commands)
            {
                worker.m_Commands.add(wc);
                worker.m_Commands.notify();
            }
        }
        
    }

    /**
     * When a player is no longer required then it should be released so that
     *   dependent resources may be cleared, etc.
     */
    public void release()
    {
        WorkerCommand<?> wc = new WorkerCommand(MediaCommandType.WORKER_COMMAND_BASE_RELEASE, null);
        // Passes false so releasing a player that has no worker does not start one just to release
        // it.
        SoundPlayerWorker worker = getWorker(false);
        if (null != worker)
        {
            synchronized(worker.m_Commands)
            {
                worker.m_Commands.add(wc);
                worker.m_Commands.notify();
            }
        }
    }

    /**
     * Get current status of worker.
     *
     * @return boolean
     */
    public boolean isPlaying()
    {
        SoundPlayerWorker worker = getWorker(false);
        // With no live worker the player reports not playing.
        return (null != worker) ? worker.m_bIsPlaying : false;
    }
}
