/*
 * Turns a list of phrases into queued narration for a NarrationSoundPlayer. Only SOUND_FILE
 * phrases are kept, as offsets. If CachingPhraseListBuilder merges them, the single cached path is
 * queued; otherwise each offset is queued as its decimal string, which the worker later seeks to
 * in the narration file.
 */
package com.lorvidex.micoach.client.service.media.narration;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;

import java.util.ArrayList;
import java.util.List;

public class PhraseListEnqueuer {

	private NarrationSoundPlayer narrationSoundPlayer;
	private CachingPhraseListBuilder cachingPhraseListBuilder;

	public PhraseListEnqueuer(Context context, NarrationSoundPlayer narrationSoundPlayer) {
		this.narrationSoundPlayer = narrationSoundPlayer;
		cachingPhraseListBuilder = new CachingPhraseListBuilder(context, narrationSoundPlayer.getNarrationFilePath());
	}

	public boolean enqueue(List<NarrationPhraseObject> phrases) {
		boolean setupForPlaybackOK;
		List<Integer> soundFileList = new ArrayList<Integer>();

		for (NarrationPhraseObject nextPhrase : phrases) {
			if (NarrationPhraseObject.PhraseType.SOUND_FILE.equals(nextPhrase.getObjectType())) {
				// The value of a sound phrase is its byte offset within the narration file.
				int offsetToSound = nextPhrase.getObjectValue();
				soundFileList.add(offsetToSound);
			}
		}

		// null sends the list to the fallback path; this covers disabled caching, lists that are
		// too short, and errors.
		String cachedFilePath = cachingPhraseListBuilder.build(soundFileList);

		if (cachedFilePath != null) {
			setupForPlaybackOK = doEnqueueAsPlayFile(cachedFilePath);
		} else {
			setupForPlaybackOK = doEnqueueAsSeeking(soundFileList);
		}

		return setupForPlaybackOK;
	}

	private boolean doEnqueueAsPlayFile(String cachedFilePath) {
		return narrationSoundPlayer.appendToSoundList(cachedFilePath, 0);
	}

	private boolean doEnqueueAsSeeking(List<Integer> soundFileList) {
		boolean retval = true;
		for (int offsetToSound : soundFileList) {
			String filePath = String.valueOf(offsetToSound);
			// Stops at the first refusal; appendToSoundList, as written, always returns true.
			if (!narrationSoundPlayer.appendToSoundList(filePath, 0)) {
				retval = false;
				break;
			}
		}
		return retval;
	}

	public static boolean isFile(String enqueuedPhrase) {
		// The .mp3 suffix tells a cached path apart from an offset string, which never has it; the
		// worker uses this to choose how to play the entry and whether to delete the file
		// afterwards.
		return enqueuedPhrase != null && enqueuedPhrase.endsWith(CachingPhraseListBuilder.EXTENSION);
	}
}
