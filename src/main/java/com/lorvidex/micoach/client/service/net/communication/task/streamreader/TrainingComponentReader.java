/*
 * Parses a training component: an id, name and description, then an order number, a recommended
 * time and a color id. It then reads a count and that many circuits, each parsed by a
 * CircuitReader from an injected provider on the same shared tokenizer. Unlike SFPlanReader, it
 * forwards the caller's historicalRead flag to the nested reader.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TrainingComponentReader extends AbstractTokenStreamReader<TrainingComponent> {

	/**
	 * Resolved once per component in readCircuits, and the same instance reads every circuit.
	 */
	@Inject
	private Provider<CircuitReader> circuitReader;

	@Override
	public TrainingComponent read(StreamTabTokenizer tokenizer, TrainingComponent target, boolean historicalRead)
		throws IOException {

		target.setTcId(readInt(tokenizer));
		target.setName(tokenizer.nextStringToken());
		target.setDescription(tokenizer.nextStringToken());

		target.setOrderNumber(readValidateInt(tokenizer, 0, null));
		target.setRecommendedTime(readValidateInt(tokenizer, 0, null));
		target.setColorId(readInt(tokenizer));

		// Must run last because the circuit count follows the color id in the stream.
		readCircuits(tokenizer, target, historicalRead);

		return target;
	}

	private void readCircuits(StreamTabTokenizer tokenizer, TrainingComponent target, boolean historicalRead)
		throws IOException {

		// A count of 0 still sets an empty circuit list on the target.
		int numItem = readValidateInt(tokenizer, 0, null);
		List<Circuit> circuits = new ArrayList<Circuit>();

		CircuitReader reader = circuitReader.get();

		for (int i = 0; i < numItem; i++) {
			Circuit circuit = reader.read(tokenizer, new Circuit(), historicalRead);
			circuits.add(circuit);
		}

		target.setCircuits(circuits);
	}
}
