/*
 * Reads sounds stored one after another in a single file, each written as a decimal byte count on
 * its own line followed by that many bytes. slice parses the header at a given offset, and the
 * returned Mp3Slice copies the body to a stream.
 */
package com.lorvidex.micoach.client.service.media.narration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class Mp3Slicer {
	private static final String NEW_LINE = "\n";

	public Mp3Slice slice(RandomAccessFile inputFile, int offset) throws IOException {
		inputFile.seek(offset);
		String strLen = inputFile.readLine();
		int soundLen = Integer.parseInt(strLen);
		// Assumes a single "\n" terminator: offset 100 with header "2048" puts the data at 105,
		// with length 2048.
		int actualIdx = offset + strLen.length() + NEW_LINE.length();
		return new Mp3Slice(inputFile, actualIdx, soundLen);
	}

	public static class Mp3Slice {
		private RandomAccessFile file;
		private int offset;
		private int len;

		public Mp3Slice(RandomAccessFile file, int offset, int len) {
			this.file = file;
			this.offset = offset;
			this.len = len;
		}

		public void appendTo(OutputStream os) throws IOException {
			file.seek(offset);
			// The whole sound is buffered at once, so memory use grows with the length of the
			// sound.
			byte[] buffer = new byte[len];
			int readBytes = 0;
			while (readBytes < len) {
				int actRead = file.read(buffer);
				os.write(buffer, 0, actRead);
				readBytes += actRead;
			}
		}

		public int getOffset() {
			return offset;
		}

		public int getLen() {
			return len;
		}

	}

}
