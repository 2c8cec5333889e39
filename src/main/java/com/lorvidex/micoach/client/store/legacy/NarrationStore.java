/*
 * Loads a line-based narration index file into a shared NarrationStoreData and answers lookups
 * against it: which audio entry speaks a given number for a given workout stat, and which audio
 * entries make up the phrase for a SteveIndex. The constructor and refresh read the file header
 * and all subtables in one pass. After that, extractSoundNumberFileOffset works only from the
 * cached tables, while getPhraseList reopens the file on each call to read one phrase string.
 * Number table entries are shifted by the MP3 table offset at load time, so lookups return them
 * unchanged.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObjectFactory;
import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.narration.NumberModifier;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

@Deprecated
public class NarrationStore {
    /**
     * Column codes stored in the stat-to-column map and returned by the language filter; a column
     * of 0, or any value outside 1 to 3, selects no table and leaves the returned offset at 0.
     */
    public static final int WO_VALUE_NUM_COLUMN_A = 1;
    public static final int WO_VALUE_NUM_COLUMN_B = 2;
    public static final int WO_VALUE_NUM_COLUMN_C = 3;

    public static final String NARRATION_FILE_NAME = "narration_file.dat";
    /**
     * The first line of the file must parse to this value, or loading fails.
     */
    private static final int NARR_FILE_FORMAT_VERSION = 1;

    /**
     * One instance for the store's lifetime; refresh overwrites its fields in place, and getData
     * hands out this same object.
     */
    private NarrationStoreData data = new NarrationStoreData();
    private Random random = new Random();
    private FilePathProvider filePathProvider;

    /**
     * Loads the file immediately, so construction throws RecordStoreException when the narration
     * file is missing, unreadable or of the wrong format.
     */
    @Inject
    public NarrationStore(FilePathProvider filePathProvider) throws RecordStoreException {
        this.filePathProvider = filePathProvider;
        refresh();
    }

    /**
     * Get the narration langauge code
     */
    public String getLanguageCode() {
        return data.getLangCode();
    }

    public int getNarrationID() {
        return data.getNarrationId();
    }

    public boolean getIsMaleVoice() {
        return data.isMaleVoice();
    }

    /**
     * Refresh the narration store data
     * 
     * @throws RecordStoreException
     *             Unable to refresh the narration store data
     */
    public void refresh() throws RecordStoreException {
        String errMsg = null;

        // Initialize the narr data
        data.setFilePath(filePathProvider.getNarrationFolderPath() + NARRATION_FILE_NAME);

        // Load the narration file
        try {
            // Any Throwable from loading, runtime errors included, is turned into a
            // RecordStoreException whose message carries the original message and class name.
            loadNarrationFileData();
        } catch (Throwable t) {
            errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
        }

        if (errMsg != null) {
            throw new RecordStoreException("Can't load data from narration file: " + errMsg);
        }
    }

    /**
     * Takes a number and returns the file pointer in the narration file for the appropriate sound file location.
     * 
     * @param number
     *            The number to be extracted
     * @param statType
     *            The type of workout stat that the number modifies
     * @param modifier
     *            The number modifier
     * @return the sound number file offset
     * @throws RecordStoreException
     *             Unable to extract the sound number file offset
     */
    public int extractSoundNumberFileOffset(int number, int statType, int modifier, float fullNumber)
            throws RecordStoreException {
        // Stays 0 when no table applies, e.g. number 150, a negative number or an unknown column
        // code, so callers get 0 for all of these.
        int numFileOffset = 0;
        int numberColumn = 0;

        // Count-up stat types share the column mapping of their current counterparts
        if (statType == 9) {
            statType = 6;
        } else if (statType == 10) {
            statType = 7;
        }

        // Numbers 0 to 99 index the column tables directly, so each column table must hold at
        // least number + 1 entries; larger values are handled only as exact hundreds or 1000.
        if (number >= 0 && number <= 99) {
            // For language code de, a 1 spoken as part of a fullNumber from 1000 to 1999 (e.g.
            // 1500) takes the germanOneForEin entry instead of any column; load already shifted
            // that entry by the MP3 table offset when it was nonzero.
            if (number == 1 && (fullNumber >= 1000) && (fullNumber <= 1999)
                    && (data.getLangCode().compareTo("de") == 0)) {
                numFileOffset = data.getGermanOneForEin();
            } else {
                // Verify if the number should be filtered according to the language
                numberColumn = filterNumberColumnByLanguage(number, statType, modifier, fullNumber);

                // A nonzero column from the language filter overrides the per-stat map entirely.
                if (numberColumn == 0) {
                    switch (statType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        // Map entries for stats 0 to 3 pack three column codes: bits 16-23 for
                        // hours, 8-15 for minutes and 0-7 for seconds. For example, an entry of
                        // 0x010203 gives hours column 1 (A), minutes 2 (B) and seconds 3 (C); a
                        // modifier that matches none of the three leaves the column at 0.
                        if (NumberModifier.WO_VALUE_HOURS_MODIFIER.equals(modifier)) {
                            numberColumn = (data.getWorkoutValuesToNumTableMapIndex()[statType] >> 16) & 0xFF;
                        } else if (NumberModifier.WO_VALUE_MINUTES_MODIFIER.equals(modifier)) {
                            numberColumn = (data.getWorkoutValuesToNumTableMapIndex()[statType] >> 8) & 0xFF;
                        } else if (NumberModifier.WO_VALUE_SECONDS_MODIFIER.equals(modifier)) {
                            numberColumn = data.getWorkoutValuesToNumTableMapIndex()[statType] & 0xFF;
                        }
                    }
                        break;

                    case 4:
                    case 5:
                        // These two stats store one column code as the whole map entry, with no
                        // byte unpacking.
                        numberColumn = data.getWorkoutValuesToNumTableMapIndex()[statType];
                        break;

                    case 6:
                    case 7: {
                        // Distance stats pack the meters, kilometers and miles columns into the
                        // same three bytes as the time stats above.
                        if (NumberModifier.WO_VALUE_METERS_MODIFIER.equals(modifier)) {
                            numberColumn = (data.getWorkoutValuesToNumTableMapIndex()[statType] >> 16) & 0xFF;
                        } else if (NumberModifier.WO_VALUE_KILOMETERS_MODIFIER.equals(modifier)) {
                            numberColumn = (data.getWorkoutValuesToNumTableMapIndex()[statType] >> 8) & 0xFF;
                        } else if (NumberModifier.WO_VALUE_MILES_MODIFIER.equals(modifier)) {
                            numberColumn = data.getWorkoutValuesToNumTableMapIndex()[statType] & 0xFF;
                        }
                    }
                        break;

                    case 11:
                        // Stat 11 reads the whole map entry at index 10; because stat 10 is
                        // remapped to 7 above, only stat 11 ever reads that slot.
                        numberColumn = data.getWorkoutValuesToNumTableMapIndex()[statType - 1];
                        break;
                    }
                }

                // The chosen column picks the per-number table that supplies the offset, e.g.
                // number 7 with column B returns numTableColBIndex[7].
                if (numberColumn == WO_VALUE_NUM_COLUMN_A) {
                    numFileOffset = data.getNumTableColAIndex()[number];
                } else if (numberColumn == WO_VALUE_NUM_COLUMN_B) {
                    numFileOffset = data.getNumTableColBIndex()[number];
                } else if (numberColumn == WO_VALUE_NUM_COLUMN_C) {
                    numFileOffset = data.getNumTableColCIndex()[number];
                }
            }
        } else {
            // Exact hundreds from 100 to 900 index the hundreds tables at NUMIDX_100 to
            // NUMIDX_900; stats 4 and 5 use the second set and all other stats the first. Any
            // other value above 99, or below 0, matches no case.
            switch (number) {
            case 100:
                if (isCalorieStat(statType)) {
                    numFileOffset = data.getNumTable100Set2Index()[NUMIDX_100];
                } else {
                    numFileOffset = data.getNumTable100Set1Index()[NUMIDX_100];
                }
                break;

            case 200:
                if (isCalorieStat(statType)) {
                    numFileOffset = data.getNumTable100Set2Index()[NUMIDX_200];
                } else {
                    numFileOffset = data.getNumTable100Set1Index()[NUMIDX_200];
                }
                break;

            case 300:
                if (isCalorieStat(statType)) {
                    numFileOffset = data.getNumTable100Set2Index()[NUMIDX_300];
                } else {
                    numFileOffset = data.getNumTable100Set1Index()[NUMIDX_300];
                }
                break;

            case 400:
                if (isCalorieStat(statType)) {
                    numFileOffset = data.getNumTable100Set2Index()[NUMIDX_400];
                } else {
                    numFileOffset = data.getNumTable100Set1Index()[NUMIDX_400];
                }
                break;

            case 500:
                if (isCalorieStat(statType)) {
                    numFileOffset = data.getNumTable100Set2Index()[NUMIDX_500];
                } else {
                    numFileOffset = data.getNumTable100Set1Index()[NUMIDX_500];
                }
                break;

            case 600:
                if (isCalorieStat(statType)) {
                    numFileOffset = data.getNumTable100Set2Index()[NUMIDX_600];
                } else {
                    numFileOffset = data.getNumTable100Set1Index()[NUMIDX_600];
                }
                break;

            case 700:
                if (isCalorieStat(statType)) {
                    numFileOffset = data.getNumTable100Set2Index()[NUMIDX_700];
                } else {
                    numFileOffset = data.getNumTable100Set1Index()[NUMIDX_700];
                }
                break;

            case 800:
                if (isCalorieStat(statType)) {
                    numFileOffset = data.getNumTable100Set2Index()[NUMIDX_800];
                } else {
                    numFileOffset = data.getNumTable100Set1Index()[NUMIDX_800];
                }
                break;

            case 900:
                if (isCalorieStat(statType)) {
                    numFileOffset = data.getNumTable100Set2Index()[NUMIDX_900];
                } else {
                    numFileOffset = data.getNumTable100Set1Index()[NUMIDX_900];
                }
                break;

            case 1000:
                // Languages other than ru use the single thousand entry of the first hundreds set,
                // whatever the stat type.
                if (data.getLangCode().compareTo("ru") == 0) {
                    // The cast applies to fullNumber before the integer division, so 2500.7 gives
                    // 2500 / 1000 = 2.
                    int thousanfFactor = (int) fullNumber / 1000;
                    numFileOffset = getRussianFormOf1000(thousanfFactor);
                } else {
                    numFileOffset = data.getNumTable100Set1Index()[NUMIDX_THOUSAND];
                }
                break;
            }
        }

        return numFileOffset;
    }

    /**
     * Picks one index uniformly at random and returns its phrase; an empty array makes
     * Random.nextInt throw IllegalArgumentException.
     */
    public List<NarrationPhraseObject> getRandomPhraseList(SteveIndex[] steveIndexes) throws RecordStoreException {
        SteveIndex steveIndex = steveIndexes[random.nextInt(steveIndexes.length)];

        return getPhraseList(steveIndex);
    }

    public List<NarrationPhraseObject> getRandomPhraseList(List<SteveIndex> steveIndexes) throws RecordStoreException {
        // Copies the list into an array and delegates, so the same random choice and the same
        // empty-input rule apply.
        return getRandomPhraseList(steveIndexes.toArray(new SteveIndex[] {}));
    }

    /**
     * Extracts the phrase for a given Steve Index
     * 
     * @param steveIndex
     *            The steve index to return the phrase for
     * @return The phrase holding the steve index and its list of MP3 indexes
     * @throws RecordStoreException
     *             Unable to extract the list of MP3 index for a given steve index
     */
    public PhraseDto getPhrase(SteveIndex steveIndex) throws RecordStoreException {
        // Goes through getPhraseList, so each call opens the narration file once.
        return new PhraseDto(steveIndex, getPhraseList(steveIndex));
    }

    /**
     * Extracts the list of MP3 index for a given Steve Index
     * 
     * @param steveIndex
     *            The steve index to return the list of MP3 indexes
     * @return The list of MP3 index for the given steve index
     * @throws RecordStoreException
     *             Unable to extract the list of MP3 index for a given steve index
     */
    public List<NarrationPhraseObject> getPhraseList(SteveIndex steveIndex) throws RecordStoreException {
        List<NarrationPhraseObject> phraseList = new ArrayList<NarrationPhraseObject>();
        NarrationPhraseObject narrObj;

        // SteveIndex values are 1-based: value 1 reads table slot 0. A value past the end of the
        // table, or a negative stored offset, returns an empty list without touching the file.
        int steveTableIdx = steveIndex.getValue() - 1;

        if (steveTableIdx < data.getSteveIndexTable().length) {
            int phraseOffset = data.getSteveIndexTable()[steveTableIdx];

            if (phraseOffset >= 0) {
                FileConnection fc = null;
                DataInputStream is = null;
                String phraseStr = null;
                String errMsg = null;

                try {
                    try {
                        // The phrase string starts at the phrase table offset plus the per-index
                        // offset and runs up to the next newline.
                        fc = (FileConnection) Connector.open(data.getFilePath());
                        is = fc.openDataInputStream();

                        is.skip(data.getPhraseStringTableOffset() + phraseOffset);
                        phraseStr = readString(is);
                    } catch (Throwable t) {
                        errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
                    }
                } finally {
                    // The stream and then the connection are closed on both success and failure,
                    // each ignoring its own close errors.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Throwable t) {
                        }
                    }
                    if (fc != null) {
                        try {
                            fc.close();
                        } catch (Throwable t) {
                        }
                    }
                }

                // Raised only after cleanup, so the file is already released when the caller sees
                // the error.
                if (errMsg != null) {
                    throw new RecordStoreException("Error reading sound phrase data: " + errMsg);
                }

                int nextComma;
                String nextToken;
                int tokenIndex = 0;
                boolean firstToken = true;
                int offset;

                // Splits the phrase string on commas and handles each token in order, e.g.
                // "m_12,m_40" yields two audio tokens.
                while (tokenIndex < phraseStr.length()) {
                    nextComma = phraseStr.indexOf(',', tokenIndex);

                    if (nextComma == -1) {
                        nextToken = phraseStr.substring(tokenIndex);
                        tokenIndex = phraseStr.length(); // Go past end of string to exit from while loop
                    } else {
                        nextToken = phraseStr.substring(tokenIndex, nextComma);
                        tokenIndex = nextComma + 1;
                    }
                    if (nextToken.indexOf("m_") == 0) {
                        String s = nextToken.substring(2);
                        if (s.length() > 0) {
                            // An m_ token names an audio entry relative to the MP3 table: m_12
                            // with an MP3 table offset of 5000 yields 5012. A bare m_ is skipped,
                            // and trailing non-digits make parseInt throw NumberFormatException,
                            // which is not wrapped here.
                            offset = data.getMp3FilesTableOffset() + Integer.parseInt(s);
                            // Only the first audio token of a phrase is built with the logged
                            // factory method; later audio tokens use the not-logged variant.
                            if (firstToken) {
                                narrObj = NarrationPhraseObjectFactory.createForSimpleSteveIndex(offset, steveIndex);
                                firstToken = false;
                            } else {
                                narrObj = NarrationPhraseObjectFactory.createForSimpleSteveIndexNotLogged(offset,
                                        steveIndex);
                            }
                            phraseList.add(narrObj);
                        }
                    } else {
                        boolean addUnitsAfter = false;
                        // A token whose first ":u" occupies its last two characters gets a unit
                        // object after its stat value; the suffix is removed before prefix
                        // matching.
                        if (nextToken.indexOf(":u") == nextToken.length() - 2) {
                            addUnitsAfter = true;
                            nextToken = nextToken.substring(0, nextToken.length() - 2);
                        }

                        // Process workout stats insertions
                        for (int i = 0; i < data.getWorkoutValueStrs().length; i++) {
                            // The first workout value string that the token starts with wins, so a
                            // name that is a prefix of another must come after it in the table to
                            // keep the longer one reachable; a token that matches none adds
                            // nothing.
                            if (nextToken.indexOf(data.getWorkoutValueStrs()[i]) == 0) {
                                int value = data.getWorkoutValueValues()[i];
                                narrObj = NarrationPhraseObjectFactory.createForWorkoutStat(value);
                                phraseList.add(narrObj);
                                if (addUnitsAfter) {
                                    int unit = data.getWorkoutValueValues()[i];
                                    narrObj = NarrationPhraseObjectFactory.createForWorkoutStatUnit(unit);
                                    phraseList.add(narrObj);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        return phraseList;
    }

    /**
     * Remove narration files
     */
    public void removeNarrationFile() {
        // Remove narration file
        removeFile(data.getFilePath());

        // Remove temporal download narration file
        removeFile(filePathProvider.getMiCoachFolderPath() + getTempDownloadFileName());
    }

    /**
     * Resolved against the miCoach folder, not against the narration folder used for the main
     * file.
     */
    private String getTempDownloadFileName() {
        return "tmp_narr_file.dat";
    }

    /**
     * Load narration data from narration file
     * 
     * @throws RecordStoreException
     *             Unable to load narration data
     */
    private void loadNarrationFileData() throws RecordStoreException {
        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        FileConnection fc = null;
        DataInputStream is = null;
        String errMsg = null;

        try {
            try {
                // Open input stream
                fc = (FileConnection) Connector.open(data.getFilePath());
                is = fc.openDataInputStream();

                // Read file format version
                int fileFormat = readInteger(is);
                if (fileFormat != NARR_FILE_FORMAT_VERSION) {
                    throw new Exception("NarrationStore::loadNarrationFileData, wrong file format: "
                            + Integer.toString(fileFormat));
                }

                // Read narration data
                data.setLangCode(readString(is));
                // Every header value is one text line; after the version come the language code,
                // the narration id and the voice flag, where only 1 means male.
                data.setNarrationId(readInteger(is));
                data.setMaleVoice(readInteger(is) == 1);

                // Read subtable locations within file
                int steveTableIndexOffset = readInteger(is);
                // Seven subtable offsets follow, each measured from the start of the file.
                int numTableColAOffset = readInteger(is);
                int numTableColBOffset = readInteger(is);
                int numTableColCOffset = readInteger(is);
                int numTable100Set1Offset = readInteger(is);
                int numTable100Set2Offset = readInteger(is);
                int woValueToNumTableMapOffset = readInteger(is);
                // The phrase string table and MP3 table offsets are kept on data because lookups
                // add them to relative values later.
                data.setPhraseStringTableOffset(readInteger(is));
                data.setMp3FilesTableOffset(readInteger(is));
                // These values are relative to the MP3 table, so a nonzero value becomes an
                // absolute offset and zero stays zero.
                data.setChineseZeroOffset(readInteger(is));

                if (data.getChineseZeroOffset() != 0) {
                    data.setChineseZeroOffset(data.getMp3FilesTableOffset() + data.getChineseZeroOffset());
                }

                data.setChineseOneOffset(readInteger(is));

                if (data.getChineseOneOffset() != 0) {
                    data.setChineseOneOffset(data.getMp3FilesTableOffset() + data.getChineseOneOffset());
                }

                data.setGermanOneForEin(readInteger(is));
                if (data.getGermanOneForEin() != 0) {
                    data.setGermanOneForEin(data.getMp3FilesTableOffset() + data.getGermanOneForEin());
                }

                int numTableEntries;

                // Read Steve index table
                is.close();
                is = fc.openDataInputStream();
                // Each subtable is reached by reopening the stream at byte 0 and skipping to its
                // offset, so tables may sit anywhere in the file, in any order. Each one starts
                // with an entry count line followed by that many values.
                is.skip(steveTableIndexOffset);
                numTableEntries = readInteger(is);

                data.setSteveIndexTable(new int[numTableEntries]);

                for (int i = 0; i < numTableEntries; i++) {
                    // Steve index entries stay relative to the phrase string table; getPhraseList
                    // adds that offset when it reads.
                    data.getSteveIndexTable()[i] = readInteger(is);
                }

                // Read num table first hundreds col. A
                is.close();
                is = fc.openDataInputStream();
                is.skip(numTableColAOffset);
                numTableEntries = readInteger(is);

                data.setNumTableColAIndex(new int[numTableEntries]);

                for (int i = 0; i < numTableEntries; i++) {
                    // Number table entries are stored relative to the MP3 table and shifted here,
                    // e.g. a stored 40 with an MP3 offset of 5000 becomes 5040.
                    data.getNumTableColAIndex()[i] = data.getMp3FilesTableOffset() + readInteger(is);
                }

                // Read num table first hundreds col. B
                is.close();
                is = fc.openDataInputStream();
                is.skip(numTableColBOffset);
                numTableEntries = readInteger(is);

                data.setNumTableColBIndex(new int[numTableEntries]);

                for (int i = 0; i < numTableEntries; i++) {
                    data.getNumTableColBIndex()[i] = data.getMp3FilesTableOffset() + readInteger(is);
                }

                // Read num table first hundreds col. C
                is.close();
                is = fc.openDataInputStream();
                is.skip(numTableColCOffset);
                numTableEntries = readInteger(is);

                data.setNumTableColCIndex(new int[numTableEntries]);

                for (int i = 0; i < numTableEntries; i++) {
                    data.getNumTableColCIndex()[i] = data.getMp3FilesTableOffset() + readInteger(is);
                }

                // Read num table of hundreds (first set)
                is.close();
                is = fc.openDataInputStream();
                is.skip(numTable100Set1Offset);
                numTableEntries = readInteger(is);

                data.setNumTable100Set1Index(new int[numTableEntries]);

                for (int i = 0; i < numTableEntries; i++) {
                    data.getNumTable100Set1Index()[i] = data.getMp3FilesTableOffset() + readInteger(is);
                }

                // Read num table of hundreds (second set)
                is.close();
                is = fc.openDataInputStream();
                is.skip(numTable100Set2Offset);
                numTableEntries = readInteger(is);

                data.setNumTable100Set2Index(new int[numTableEntries]);

                for (int i = 0; i < numTableEntries; i++) {
                    data.getNumTable100Set2Index()[i] = data.getMp3FilesTableOffset() + readInteger(is);
                }

                // Read workout stats value to num table mapping table
                is.close();
                is = fc.openDataInputStream();
                is.skip(woValueToNumTableMapOffset);
                numTableEntries = readInteger(is);

                data.setWorkoutValuesToNumTableMapIndex(new int[numTableEntries]);

                for (int i = 0; i < numTableEntries; i++) {
                    // Map entries stay raw because they hold packed column codes, not offsets.
                    data.getWorkoutValuesToNumTableMapIndex()[i] = readInteger(is);
                }

            } catch (Throwable t) {
                // A failure at any step leaves the fields already written to data, such as the
                // language code or earlier tables, holding new values while later fields keep
                // their old ones.
                errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t) {
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (Throwable t) {
                }
            }
        }

        if (errMsg != null) {
            throw new RecordStoreException("Can't load narration file data: " + errMsg);
        }
    }

    private int readInteger(DataInputStream is) throws IOException, Exception {
        // Each integer is a whole line of decimal text; a non-numeric line throws
        // NumberFormatException, which loadNarrationFileData turns into a RecordStoreException.
        return Integer.parseInt(readString(is));
    }

    private String readString(DataInputStream is) throws IOException, Exception {
        String str = null;
        char ch = '0';

        while (ch != '\n') {
            // Reads one byte at a time and widens it to a char, so only single-byte characters
            // survive intact; the newline ends the value and is not included in it.
            int read = is.read();
            if (read == -1) {
                // End of stream reached before a line break
                break;
            }
            ch = (char) read;
            if (ch != '\n') {
                if (str == null) {
                    str = String.valueOf(ch);
                } else {
                    str += ch;
                }
            }
        }

        // An empty line, or end of file before any byte, leaves null here, so blank values are
        // rejected instead of being returned as an empty string.
        if (str == null) {
            throw new Exception("NarrationStore::readInteger no value read from file");
        }

        return str;
    }

    /**
     * Determine if the given stat type is a calorie stat
     * 
     * @param statType
     *            The stat type
     * @return true if the stat type is a calorie stat
     */
    private boolean isCalorieStat(int statType) {
        boolean isCalories = false;

        // These are the same two stats that read their map entry whole in
        // extractSoundNumberFileOffset.
        if (statType == 4 || statType == 5) {
            isCalories = true;
        }

        return isCalories;
    }

    /**
     * Selects a language specific number column, or 0 when the language needs none
     * 
     * @param number
     * @param statType
     * @param modifier
     * @param fullNumber
     * @return the number column
     */
    private int filterNumberColumnByLanguage(int number, int statType, int modifier, float fullNumber) {
        int numberColumn = 0;

        // For cn and hk, a lone 2 (fullNumber exactly 2) uses column C, and a number from 1 to 19
        // inside a fullNumber strictly between 100 and 1000 uses column B, e.g. 15 in 115. The 15
        // in 1015, or a plain 15, falls through to 0.
        if (data.getLangCode().compareTo("cn") == 0 || data.getLangCode().compareTo("hk") == 0) {
            if (number == 2 && fullNumber == 2) {
                numberColumn = WO_VALUE_NUM_COLUMN_C;
            } else if (fullNumber > 100 && fullNumber < 1000 && number >= 1 && number <= 19) {
                numberColumn = WO_VALUE_NUM_COLUMN_B;
            }
        }

        return numberColumn;
    }

    /**
     * Remove a file by the given file path
     * 
     * @param filePath
     *            The file path
     */
    private static void removeFile(String filePath) {
        FileConnection fc = null;

        try {
            fc = (FileConnection) Connector.open(filePath);

            // A missing file is not an error, and any failure while opening or deleting is
            // swallowed, so removal never throws.
            if (fc.exists()) {
                fc.delete();
            }
        } catch (Throwable t) {
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    private int getRussianFormOf1000(int number) {
        int numFileOffset;

        // Picks one of three thousand forms from the count of thousands: 1, or x1 for x from 2 to
        // 9, takes slot 0; 2 to 4 and the same endings from 22 to 94 take slot 1; everything else
        // takes slot 2. For example, 21 gives slot 0, 23 gives slot 1, and 11, 15 and 101 give
        // slot 2. These slots are the first three entries of column C, already shifted.
        if (number == 1 || number == 21 || number == 31 || number == 41 || number == 51 || number == 61 || number == 71
                || number == 81 || number == 91) {
            numFileOffset = data.getNumTableColCIndex()[0];
        } else if ((number >= 2 && number <= 4) || (number >= 22 && number <= 24) || (number >= 32 && number <= 34)
                || (number >= 42 && number <= 44) || (number >= 52 && number <= 54) || (number >= 62 && number <= 64)
                || (number >= 72 && number <= 74) || (number >= 82 && number <= 84) || (number >= 92 && number <= 94)) {
            numFileOffset = data.getNumTableColCIndex()[1];
        } else {
            numFileOffset = data.getNumTableColCIndex()[2];
        }
        return numFileOffset;
    }

    /**
     * Returns the live data object rather than a copy, so caller changes and later refreshes are
     * shared.
     */
    public NarrationStoreData getData() {
        return data;
    }

    /**
     * Positions within the hundreds tables: 100 to 900 at 0 to 8 and the thousand at 9, so set 1
     * needs at least 10 entries and set 2 at least 9 for every case to resolve.
     */
    public static final int NUMIDX_100 = 0;
    public static final int NUMIDX_200 = 1;
    public static final int NUMIDX_300 = 2;
    public static final int NUMIDX_400 = 3;
    public static final int NUMIDX_500 = 4;
    public static final int NUMIDX_600 = 5;
    public static final int NUMIDX_700 = 6;
    public static final int NUMIDX_800 = 7;
    public static final int NUMIDX_900 = 8;
    public static final int NUMIDX_THOUSAND = 9;

    /**
     * DEBUG NUMBERS
     */
    public static final int DEBUG_NUM_PLAYBACK_NONE = 0;
    public static final int DEBUG_NUM_PLAYBACK_COLUMN_A = 1;
    public static final int DEBUG_NUM_PLAYBACK_COLUMN_B = 2;
    public static final int DEBUG_NUM_PLAYBACK_COLUMN_C = 3;
    public static final int DEBUG_NUM_PLAYBACK_100_SET_1 = 4;
    public static final int DEBUG_NUM_PLAYBACK_100_SET_2 = 5;
}
