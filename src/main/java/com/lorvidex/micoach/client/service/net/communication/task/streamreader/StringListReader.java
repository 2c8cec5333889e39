/*
 * Reads a count token and then that many string tokens, appending each one to the list the caller
 * passes in.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;

import java.io.IOException;
import java.util.List;

/**
 * Reads a list of strings from a stream.
 */
public class StringListReader extends AbstractTokenStreamReader<List<String>> {

	@Override
	public List<String> read(StreamTabTokenizer tokenizer, List<String> target, boolean historicalRead)
		throws IOException {

		// The count is unboxed by the loop comparison.
		Integer numItems = readValidateInt(tokenizer, 0, null);

		for (int i = 0; i < numItems; i++) {
			String nextStringToken = tokenizer.nextStringToken();
			// A null token means the stream ran out before the announced count was reached.
			if (nextStringToken == null) {
				throw new ServerCommunicationException();
			}
			// Appends to the caller's list, so any entries already in it are kept ahead of the new
			// ones.
			target.add(nextStringToken);
		}

		return target;
	}

}
