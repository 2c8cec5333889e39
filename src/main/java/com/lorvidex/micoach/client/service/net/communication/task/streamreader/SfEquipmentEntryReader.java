/*
 * Reads one equipment entry as four tokens in fixed order: id, name, thumbnail URL id and
 * description. The ids go through readInt with no range arguments, and the strings are stored as
 * the tokenizer returns them.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;

import java.io.IOException;

public class SfEquipmentEntryReader extends AbstractTokenStreamReader<SfEquipmentEntry> {

	@Override
	public SfEquipmentEntry read(StreamTabTokenizer tokenizer, SfEquipmentEntry target, boolean historicalRead)
		throws IOException {
		// READ FIELDS ORDERED
		target.setEquipmentId(readInt(tokenizer));
		target.setName(tokenizer.nextStringToken());
		target.setThumbnailUrlId(readInt(tokenizer));
		target.setDescription(tokenizer.nextStringToken());
		return target;
	}
}
