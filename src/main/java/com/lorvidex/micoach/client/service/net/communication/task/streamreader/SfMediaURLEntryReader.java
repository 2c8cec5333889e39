/*
 * Reads one media URL entry as three tokens: an id, a type passed through readValidateInt with
 * bounds 0 and 2, and the URL text. It fills the given target and returns it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;

import java.io.IOException;

public class SfMediaURLEntryReader extends AbstractTokenStreamReader<SfMediaUrlEntry> {

	@Override
	public SfMediaUrlEntry read(StreamTabTokenizer tokenizer, SfMediaUrlEntry target, boolean historicalRead)
		throws IOException {
		// READ FIELDS ORDERED
		target.setURLID(readInt(tokenizer));
		target.setURLType(readValidateInt(tokenizer, 0, 2));
		target.setURLStr(tokenizer.nextStringToken());
		return target;
	}
}
