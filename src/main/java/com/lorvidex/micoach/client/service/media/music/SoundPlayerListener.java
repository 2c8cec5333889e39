package com.lorvidex.micoach.client.service.media.music;

/**
 * Callbacks for a sound player; refCon identifies which player raised them.
 */
public interface SoundPlayerListener
{
    /** Called when the sound playout finishes.
     * <P>
     * @param bAborted true if it was aborted, and false if it wasn't.
     * @param refCon the reference constant of the sound player
     */
    public void soundPlayFinished(boolean bAborted, int refCon);
    
    /** Called when the audio portion of the media content is made available
     * for playback.
     * <p>
     * @param bAudioExists true if the audio portion is made available, and false
     * if it isn't.
     * @param refCon the reference constant of the sound player
     */
    public void soundPlayAudioAvailable(boolean bAudioExists, int refCon);
}
