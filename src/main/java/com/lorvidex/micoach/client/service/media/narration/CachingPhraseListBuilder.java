/*
 * Joins several narration sounds into one cached mp3 so they can play as a single file. build
 * takes offsets into the narration file, asks Mp3Slicer to locate each sound, appends their bytes
 * in list order to a file in the app cache directory, and returns that file's absolute path. It
 * returns null when caching is off, when the list has fewer than two entries, or when any step
 * fails.
 */
package com.lorvidex.micoach.client.service.media.narration;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachingPhraseListBuilder {

	private static final Logger LOGGER = LoggerFactory.getLogger(CachingPhraseListBuilder.class);

	private static final String PHRASE_SEPARATOR = "_";
	public static final String EXTENSION = ".mp3";
	private static final int MINIMUM_SUPPORTED_API = 16;

	private File outputDir;
	private String narrationFilePath;
	private final boolean enabled;
	private Mp3Slicer mp3Slicer;

	public CachingPhraseListBuilder(Context context, String narrationFilePath) {
		this.outputDir = context.getCacheDir();
		this.narrationFilePath = narrationFilePath;
		mp3Slicer = new Mp3Slicer();
		// Computed once at construction; below API level 16, build always returns null.
		enabled = Build.VERSION.SDK_INT >= MINIMUM_SUPPORTED_API;
	}

	public boolean isEnabled() {
		return enabled;
	}

	private boolean isAvailableFor(List<Integer> phraseList) {
		// Only lists of two or more sounds qualify; an empty or single-entry list is left
		// uncached.
		return phraseList.size() > 1;
	}

	public String build(List<Integer> offsetList) {
		String retval = null;
		if (isEnabled() && isAvailableFor(offsetList)) {
			LOGGER.debug("Create cached phraselist. Size:{}", offsetList.size());
			try {
				RandomAccessFile inputFile = getInputFile();
				String outputFileName = createOutputFileName(offsetList);
				OutputStream os = openOutputStream(outputFileName);

				for (int offset : offsetList) {
					mp3Slicer.slice(inputFile, offset).appendTo(os);
				}

				os.close();
				inputFile.close();

				// The path is assigned only after every slice is written and both files are
				// closed; any exception leaves retval null.
				retval = getCacheFileAbsolutePath(outputFileName);
				LOGGER.debug("Created phraselist saved to {}", retval);
			} catch (Exception e) {
				LOGGER.error("Error while creating cached phraselist", e);
			}
		} else {
			LOGGER.debug("Caching is disabled for phraselist. isEnabled:{} size:{}", isEnabled(), offsetList.size());
		}
		return retval;
	}

	private RandomAccessFile getInputFile() throws FileNotFoundException {
		return new RandomAccessFile(narrationFilePath.substring("file://".length()), "r");
	}

	private String getCacheFileAbsolutePath(String outputFileName) {
		return outputDir.getAbsolutePath() + "/" + outputFileName;
	}

	/**
	 * The name is built from the offsets, so the same list always maps to the same file: [120,
	 * 4500] gives "120_4500_.mp3".
	 */
	private String createOutputFileName(List<Integer> offsetList) {
		StringBuilder builder = new StringBuilder();
		for (int offset : offsetList) {
			builder.append(offset)
				.append(PHRASE_SEPARATOR);
		}
		builder.append(EXTENSION);
		return builder.toString();
	}

	private OutputStream openOutputStream(String outputFileName) throws FileNotFoundException {
		File f = new File(getCacheFileAbsolutePath(outputFileName));
		// FileOutputStream truncates any existing file of that name, so rebuilding the same list
		// overwrites it.
		return new FileOutputStream(f);
	}
}
