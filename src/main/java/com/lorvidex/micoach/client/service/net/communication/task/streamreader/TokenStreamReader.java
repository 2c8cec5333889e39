/*
 * Contract for reading one value of type T from a tokenizer: the caller passes an object to fill
 * and uses the returned one. UserProfileStreamReader and WorkoutDataPointReader show the returned
 * object need not be the one passed in.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;

import java.io.IOException;

public interface TokenStreamReader<T> {

	T read(StreamTabTokenizer tokenizer, T t, boolean historicalRead) throws IOException;
}
