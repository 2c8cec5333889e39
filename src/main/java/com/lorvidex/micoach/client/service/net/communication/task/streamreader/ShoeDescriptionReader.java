/*
 * Reads a shoe description as three tokens: an id with no range arguments, a name, and a mileage
 * validated with a lower bound of 0. It fills the given target and returns it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;

import java.io.IOException;

public class ShoeDescriptionReader extends AbstractTokenStreamReader<ShoeDescription> {

	@Override
	public ShoeDescription read(StreamTabTokenizer tokenizer, ShoeDescription target, boolean historicalRead)
		throws IOException {

		target.setShoeId(readInt(tokenizer));
		target.setName(tokenizer.nextStringToken());
		target.setMileage(readValidateInt(tokenizer, 0, null));

		return target;
	}
}
