/*
 * Reads two tokens into an AdditionalNarration. The first is a phrase number, checked against a
 * lower limit of 0 and turned into a SteveIndex through valueOf. The second is a time offset with
 * no range check.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;

import java.io.IOException;

public class AdditionalNarrationReader extends AbstractTokenStreamReader< AdditionalNarration > {

	@Override
	public AdditionalNarration read( StreamTabTokenizer streamTokenizer, AdditionalNarration target,
	                                 boolean historicalRead ) throws IOException {
		// There is no catch in this method, so IOExceptions reach the caller unwrapped.
		target.setPhraseId( SteveIndex.valueOf( readValidateInt( streamTokenizer, 0, null ) ) );
		target.setTimeOffset( readInt( streamTokenizer ) );
		return target;
	}

}
