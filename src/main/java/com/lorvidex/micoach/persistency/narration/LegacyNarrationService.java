/*
 * Wraps a lazily obtained legacy narration store behind the NarrationService contract, turning the
 * store's RecordStoreException and Guice's ProvisionException into DataAccessException. Every
 * store call goes through getNarrationStore, which asks the provider once and caches the result,
 * so all later calls share one store instance. Resetting removes the narration file and then
 * refreshes the store, while reloading only refreshes it. The narration file path is the
 * provider's narration folder followed by a fixed file name.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.narration.NumberModifier;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.legacy.NarrationStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.ProvisionException;

import java.util.List;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyNarrationService implements NarrationService {

    private static final String CANT_GET_STEVEINDEX_ERROR = "Can not get phrase object for steve index ";
    /**
     * Null until the first successful getNarrationStore call; if the provider fails, it stays
     * null, so the next call tries again.
     */
    private NarrationStore cachedNarrationStore;
    private Logger logger = LoggerFactory.getLogger(getClass());
    private Provider<NarrationStore> narrationStoreProvider;
    private FilePathProvider filePathProvider;

    @Inject
    public LegacyNarrationService(Provider<NarrationStore> narrationStoreProvider, FilePathProvider filePathProvider) {
        this.narrationStoreProvider = narrationStoreProvider;
        this.filePathProvider = filePathProvider;
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        // Removal sits outside the try, so only refresh failures are translated here; a failure to
        // obtain the store already arrives as DataAccessException.
        this.getNarrationStore().removeNarrationFile();
        try {
            this.getNarrationStore().refresh();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not reset narration file.");
        }
    }

    @Override
    public NarrationStoreData getNarrationData() {
        // Returns null rather than throwing when the store cannot be obtained or its data cannot
        // be read, so callers must check for null.
        NarrationStoreData result = null;
        try {
            result = this.getNarrationStore().getData();
        } catch (DataAccessException e) {
            this.logger.debug("Cant get narration data.", e);
        }
        return result;
    }

    @Override
    public PhraseDto getPhrase(SteveIndex steveIndex) throws DataAccessException {
        try {
            return this.getNarrationStore().getPhrase(steveIndex);
        } catch (RecordStoreException e) {
            throw new DataAccessException(LegacyNarrationService.CANT_GET_STEVEINDEX_ERROR + steveIndex, e);
        }
    }

    @Override
    public List<NarrationPhraseObject> getPhraseList(SteveIndex steveIndex) throws DataAccessException {
        try {
            return this.getNarrationStore().getPhraseList(steveIndex);
        } catch (RecordStoreException e) {
            throw new DataAccessException(LegacyNarrationService.CANT_GET_STEVEINDEX_ERROR + steveIndex, e);
        }
    }

    @Override
    public List<NarrationPhraseObject> getRandomPhraseList(List<SteveIndex> steveIndexes) throws DataAccessException {
        try {
            return this.getNarrationStore().getRandomPhraseList(steveIndexes);
        } catch (RecordStoreException e) {
            // The message appends the whole index list through its toString.
            throw new DataAccessException(LegacyNarrationService.CANT_GET_STEVEINDEX_ERROR + steveIndexes, e);
        }
    }

    @Override
    public void reload() throws DataAccessException {
        try {
            this.getNarrationStore().refresh();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error reloading narration file.", e);
        }
    }

    @Override
    public int extractSoundNumberFileOffset(int number, int statType, NumberModifier modifier,
            float fullNumber) throws DataAccessException {
        try {
            // The modifier reaches the store only as its numeric value; a null modifier throws
            // NullPointerException before the store is called.
            return this.getNarrationStore().extractSoundNumberFileOffset(number, statType,
                    modifier.getValue(), fullNumber);
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error reading narration file.", e);
        }
    }

    @Override
    public String getNarrationFilePath() {
        // Built by plain concatenation, so the folder path must already end with a separator; the
        // name part matches getNarrationFileName.
        return this.filePathProvider.getNarrationFolderPath() + "narration_file.dat";
    }

    @Override
    public String getNarrationFileName() {
        return "narration_file.dat";
    }

    /**
     * The provider is consulted only while the cache is null, and its ProvisionException is
     * rewrapped so callers see only DataAccessException.
     */
    private NarrationStore getNarrationStore() throws DataAccessException {
        if (this.cachedNarrationStore == null) {
            try {
                this.cachedNarrationStore = this.narrationStoreProvider.get();
            } catch (ProvisionException e) {
                throw new DataAccessException("Error reading narration store.", e);
            }
        }
        return this.cachedNarrationStore;
    }
}
