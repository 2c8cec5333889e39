package com.lorvidex.micoach.client.store.domain.narration;

/**
 * This class will contain data loaded from the Narration store.
 */
public class NarrationStoreData {

	/** Values to map UI strings to actual workout values */
	private static final String[] DEFAULT_WORKOUT_VALUE_STRS = { "v_t1", "v_p1", "v_p2",
		"v_c1", "v_d1", "v_z1", "v_h1", "v_p3", "v_p4" };

	/**
	 * Parallel to DEFAULT_WORKOUT_VALUE_STRS by position, one value for each string.
	 */
	private static final int[] DEFAULT_WORKOUT_VALUE_VALUES = {
		NarrationPhraseObject.WO_VALUE_CURR_DURATION, // "v_t1"
		NarrationPhraseObject.WO_VALUE_CURR_PACE, // "v_p1"
		NarrationPhraseObject.WO_VALUE_CURR_TARGET_PACE, // "v_p2"
		NarrationPhraseObject.WO_VALUE_CURR_CALORIES, // "v_c1"
		NarrationPhraseObject.WO_VALUE_CURR_DISTANCE, // "v_d1"
		NarrationPhraseObject.WO_VALUE_TARGET_DURATION, // "v_z1"
		NarrationPhraseObject.WO_VALUE_CURR_HEART_RATE, // "v_h1"
		NarrationPhraseObject.WO_VALUE_CURR_SPEED, // "v_p3"
		NarrationPhraseObject.WO_VALUE_CURR_TARGET_SPEED }; // "v_p4"

	/**
	 * 0 until set; not checked against NarrationDescription ids here.
	 */
	private int narrationId;

	/**
	 * Empty strings rather than null by default, so callers may call string methods before the
	 * setters run.
	 */
	private String filePath = "";

	private String langCode = "";

	/** Indicates whether the voice is male or female */
	private boolean maleVoice = true;

	/** UI strings of workout data */
	private String[] workoutValueStrs;

	/** Actual workout data */
	private int[] workoutValueValues;

	/** Offset of the phrase string table */
	private int phraseStringTableOffset;

	/**
	 * The offset is stored as given and never checked against the file.
	 */
	private int mp3FilesTableOffset;

	/** Indices into Mp3Files Table */
	private int[] steveIndexTable;

	/** values 0-9 */
	private int[] numTableColAIndex;

	/** second column of the number table */
	private int[] numTableColBIndex;

	/** third column of the number table */
	private int[] numTableColCIndex;

	/**
	 * first table of numbers 100 - 999
	 */
	private int[] numTable100Set1Index;

	/**
	 * values 100-999 split over two tables
	 */
	private int[] numTable100Set2Index;

	/**
	 * To map workout value types (such as duration, pace, distance, etc.) to
	 * the numTable type markers
	 */
	private int[] workoutValuesToNumTableMapIndex;

	/** this points out what index is zero in Chinese numTableA set */
	private int chineseZeroOffset;

	/** this tells where to find "1" in chinese */
	private int chineseOneOffset;

	/** this tells where to find "ein" in German (instead of "eins") */
	private int germanOneForEin;

	/**
	 * Initialize a new instance of narration store data with non-default WO
	 * values.
	 * 
	 * @param workoutValueStrs
	 *            String values for interval breakdown
	 * @param workoutValueValues
	 *            Integer values for interval breakdown
	 */
	private NarrationStoreData(String[] workoutValueStrs,
			int[] workoutValueValues) {
		// The default arrays are shared, not copied, so writing into the array returned by
		// getWorkoutValueValues changes the defaults for every instance.
		super();
		this.workoutValueStrs = workoutValueStrs;
		this.workoutValueValues = workoutValueValues;
		this.filePath = "";
		this.langCode = "";
	}

	/**
	 * Create a new instance of narration store data with default settings.
	 */
	public NarrationStoreData() {
		// Table arrays and offsets start as null and 0 and must be set before use; only the
		// workout value arrays have defaults.
		this(DEFAULT_WORKOUT_VALUE_STRS, DEFAULT_WORKOUT_VALUE_VALUES);
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return this.filePath;
	}

	/**
	 * @param filePath
	 *            the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @return the langCode
	 */
	public String getLangCode() {
		return this.langCode;
	}

	/**
	 * @param langCode
	 *            the langCode to set
	 */
	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	/**
	 * @return the narrationId
	 */
	public int getNarrationId() {
		return this.narrationId;
	}

	/**
	 * @param narrationId
	 *            the narrationId to set
	 */
	public void setNarrationId(int narrationId) {
		this.narrationId = narrationId;
	}

	/**
	 * @return the maleVoice
	 */
	public boolean isMaleVoice() {
		return this.maleVoice;
	}

	/**
	 * @param maleVoice the maleVoice to set
	 */
	public void setMaleVoice(boolean maleVoice) {
		this.maleVoice = maleVoice;
	}

	/**
	 * @return the phraseStringTableOffset
	 */
	public int getPhraseStringTableOffset() {
		return this.phraseStringTableOffset;
	}

	/**
	 * @param phraseStringTableOffset
	 *            the phraseStringTableOffset to set
	 */
	public void setPhraseStringTableOffset(int phraseStringTableOffset) {
		this.phraseStringTableOffset = phraseStringTableOffset;
	}

	/**
	 * @return the mp3FilesTableOffset
	 */
	public int getMp3FilesTableOffset() {
		return this.mp3FilesTableOffset;
	}

	/**
	 * @param mp3FilesTableOffset
	 *            the mp3FilesTableOffset to set
	 */
	public void setMp3FilesTableOffset(int mp3FilesTableOffset) {
		this.mp3FilesTableOffset = mp3FilesTableOffset;
	}

	/**
	 * @return the steveIndexTable
	 */
	public int[] getSteveIndexTable() {
		// Returns the internal array itself, so changes by a caller are seen by this object; the
		// same holds for every array getter and setter here.
		return this.steveIndexTable;
	}

	/**
	 * @param steveIndexTable
	 *            the steveIndexTable to set
	 */
	public void setSteveIndexTable(int[] steveIndexTable) {
		this.steveIndexTable = steveIndexTable;
	}

	/**
	 * @return the numTableColAIndex
	 */
	public int[] getNumTableColAIndex() {
		return this.numTableColAIndex;
	}

	/**
	 * @param numTableColAIndex
	 *            the numTableColAIndex to set
	 */
	public void setNumTableColAIndex(int[] numTableColAIndex) {
		this.numTableColAIndex = numTableColAIndex;
	}

	/**
	 * @return the numTableColBIndex
	 */
	public int[] getNumTableColBIndex() {
		return this.numTableColBIndex;
	}

	/**
	 * @param numTableColBIndex
	 *            the numTableColBIndex to set
	 */
	public void setNumTableColBIndex(int[] numTableColBIndex) {
		this.numTableColBIndex = numTableColBIndex;
	}

	/**
	 * @return the numTableColCIndex
	 */
	public int[] getNumTableColCIndex() {
		return this.numTableColCIndex;
	}

	/**
	 * @param numTableColCIndex
	 *            the numTableColCIndex to set
	 */
	public void setNumTableColCIndex(int[] numTableColCIndex) {
		this.numTableColCIndex = numTableColCIndex;
	}

	/**
	 * @return the numTable100Set1Index
	 */
	public int[] getNumTable100Set1Index() {
		return this.numTable100Set1Index;
	}

	/**
	 * @param numTable100Set1Index
	 *            the numTable100Set1Index to set
	 */
	public void setNumTable100Set1Index(int[] numTable100Set1Index) {
		this.numTable100Set1Index = numTable100Set1Index;
	}

	/**
	 * @return the numTable100Set2Index
	 */
	public int[] getNumTable100Set2Index() {
		return this.numTable100Set2Index;
	}

	/**
	 * @param numTable100Set2Index
	 *            the numTable100Set2Index to set
	 */
	public void setNumTable100Set2Index(int[] numTable100Set2Index) {
		this.numTable100Set2Index = numTable100Set2Index;
	}

	/**
	 * @return the workoutValuesToNumTableMapIndex
	 */
	public int[] getWorkoutValuesToNumTableMapIndex() {
		return this.workoutValuesToNumTableMapIndex;
	}

	/**
	 * @param workoutValuesToNumTableMapIndex
	 *            the workoutValuesToNumTableMapIndex to set
	 */
	public void setWorkoutValuesToNumTableMapIndex(
			int[] workoutValuesToNumTableMapIndex) {
		// The array is stored as given, with no copy and no length check against the workout value
		// ids.
		this.workoutValuesToNumTableMapIndex = workoutValuesToNumTableMapIndex;
	}

	/**
	 * @return the workoutValueStrs
	 */
	public String[] getWorkoutValueStrs() {
		return this.workoutValueStrs;
	}

	/**
	 * @param workoutValueStrs
	 *            the workoutValueStrs to set
	 */
	public void setWorkoutValueStrs(String[] workoutValueStrs) {
		this.workoutValueStrs = workoutValueStrs;
	}

	/**
	 * @return the workoutValueValues
	 */
	public int[] getWorkoutValueValues() {
		return this.workoutValueValues;
	}

	/**
	 * @param workoutValueValues
	 *            the workoutValueValues to set
	 */
	public void setWorkoutValueValues(int[] workoutValueValues) {
		this.workoutValueValues = workoutValueValues;
	}

	/**
	 * @return the chineseZeroOffset
	 */
	public int getChineseZeroOffset() {
		return this.chineseZeroOffset;
	}

	/**
	 * @param chineseZeroOffset the chineseZeroOffset to set
	 */
	public void setChineseZeroOffset(int chineseZeroOffset) {
		this.chineseZeroOffset = chineseZeroOffset;
	}

	/**
	 * @return the chineseOneOffset
	 */
	public int getChineseOneOffset() {
		return this.chineseOneOffset;
	}

	/**
	 * @param chineseOneOffset the chineseOneOffset to set
	 */
	public void setChineseOneOffset(int chineseOneOffset) {
		this.chineseOneOffset = chineseOneOffset;
	}

	/**
	 * @return the germanOneForEin
	 */
	public int getGermanOneForEin() {
		return this.germanOneForEin;
	}

	/**
	 * @param germanOneForEin the germanOneForEin to set
	 */
	public void setGermanOneForEin(int germanOneForEin) {
		this.germanOneForEin = germanOneForEin;
	}

}
