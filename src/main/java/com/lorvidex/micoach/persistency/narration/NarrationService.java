/*
 * Declares access to narration phrases and store data keyed by SteveIndex values, on top of the
 * reset contract it inherits, together with the narration file's path and name.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.narration.NumberModifier;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

public interface NarrationService extends ResetableEntityService {

    NarrationStoreData getNarrationData();

    /**
     * Phrase lookups report storage failures as DataAccessException, whereas getNarrationData
     * declares none.
     */
    PhraseDto getPhrase(SteveIndex stevePhrase) throws DataAccessException;

    List<NarrationPhraseObject> getPhraseList(SteveIndex steveIndex) throws DataAccessException;

    List<NarrationPhraseObject> getRandomPhraseList(List<SteveIndex> steveIndexList) throws DataAccessException;

    void reload() throws DataAccessException;

    int extractSoundNumberFileOffset(int number, int statType, NumberModifier modifier, float fullNumber)
            throws DataAccessException;

    /**
     * Full path to the narration file, whereas getNarrationFileName gives only its bare name.
     */
    String getNarrationFilePath();

    String getNarrationFileName();
}
