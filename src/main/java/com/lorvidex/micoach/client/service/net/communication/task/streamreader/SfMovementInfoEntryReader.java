/*
 * Reads one movement's info as seven tokens in fixed order: an id, four text fields (name,
 * description, coach tips, feel-it text), then thumbnail and video URL ids. The URL ids can be
 * matched against entries read by the media URL reader.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;

import java.io.IOException;

public class SfMovementInfoEntryReader extends AbstractTokenStreamReader<SfMovementInfoEntry> {

	@Override
	public SfMovementInfoEntry read(StreamTabTokenizer tokenizer, SfMovementInfoEntry target, boolean historicalRead)
		throws IOException {

		// READ FIELDS ORDERED
		target.setMovementId(readInt(tokenizer));
		target.setName(tokenizer.nextStringToken());
		target.setDescription(tokenizer.nextStringToken());
		target.setCoachTips(tokenizer.nextStringToken());
		target.setFeelItText(tokenizer.nextStringToken());
		target.setThumbnailUrlId(readInt(tokenizer));
		target.setVideoUrlId(readInt(tokenizer));
		return target;
	}
}
