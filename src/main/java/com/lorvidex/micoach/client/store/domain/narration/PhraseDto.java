package com.lorvidex.micoach.client.store.domain.narration;

import java.util.List;

/**
 * Pairs one phrase id with its ordered list of phrase parts; both fields may be null after the
 * no-argument constructor.
 */
public class PhraseDto {

	private SteveIndex phraseId;

	private List<NarrationPhraseObject> phrase;

	public PhraseDto() {
	}

	public PhraseDto(SteveIndex steveIndex,
			List<NarrationPhraseObject> phrase) {
		super();
		this.phraseId = steveIndex;
		this.phrase = phrase;
	}

	/**
	 * @return the phraseId
	 */
	public SteveIndex getPhraseId() {
		return phraseId;
	}

	/**
	 * @param phraseId
	 *            the phraseId to set
	 */
	public void setPhraseId(SteveIndex phraseId) {
		this.phraseId = phraseId;
	}

	/**
	 * @return the phrase
	 */
	public List<NarrationPhraseObject> getPhrase() {
		return phrase;
	}

	/**
	 * @param phrase
	 *            the phrase to set
	 */
	public void setPhrase(List<NarrationPhraseObject> phrase) {
		this.phrase = phrase;
	}

	@Override
	public String toString() {
		return "PhraseDto [Phrase SI=" + phraseId + ", phrase list="
				+ phrase + "]";
	}
}
