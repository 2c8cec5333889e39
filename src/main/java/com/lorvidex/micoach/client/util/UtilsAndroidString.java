/*
 * Measures text with a Paint to split it into lines no wider than a pixel width, preferring breaks
 * after spaces or hyphens, or to shorten it with a trailing ellipsis. It also holds placeholder
 * strings for missing heart rate, pace and speed values.
 */
package com.lorvidex.micoach.client.util;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for managing Android specific String tasks
 *
 */
public class UtilsAndroidString {

    private static final String kEllipsisString = "...";

    public static final String kZeroHeartrateStr = "--";
    public static final String kInfiniteHeartrateStr = "--";

    public static final String kZeroPaceStr = "-:--";
    public static final String kInfinitePaceStr = "-:--";

    public static final String kInfiniteSpeedStr = "-.-";

    private final static String kPaceSeparator = ":";

    /**
     * Formats the input String using the defined width wrapping the string as
     * needed. The format ensures that no lines wrap mid-word.
     *
     * @param s the text to wrap
     * @param width the maximum line width
     * @param p the paint used to measure the text
     * @return a List of Strings, one per line needed to wrap the input string without breaking words.
     */
    public static List<String> wordWrapString(String s, int width, Paint p) {
        List<String> lines = new ArrayList<String>();
        String scratch = s;
        int subStrWidth = 0;
        int i = 0;
        int nextCharWidth = 0;
        int lastBreakIdx = -1;
        char nextChar;
        String nextLine = "";
        // Scans scratch from index 0, and each time a line is cut, starts again at 0 on the
        // remainder.
        while (i < scratch.length()) {
            nextChar = scratch.charAt(i);
            nextCharWidth = (int) p.measureText(scratch.toCharArray(), i, 1);
            // The i > 0 check keeps at least one character per line, even when that character
            // alone is wider than width.
            if ((nextChar == '\n') || (i > 0 && subStrWidth + nextCharWidth > width)) {
                // Cuts after the last space or hyphen, which stays at the end of the line: with
                // width 4 and one unit per character, "ab cd" overflows at 'd' and gives "ab "
                // then "cd".
                if (nextChar != '\n' && lastBreakIdx != -1) {
                    nextLine = scratch.substring(0, lastBreakIdx + 1);
                    scratch = scratch.substring(lastBreakIdx + 1);
                } else {
                    // With no break point, or at a newline, the cut falls at i and may split a
                    // word; the newline itself is dropped and replaced by a trailing space.
                    nextLine = scratch.substring(0, i);
                    if (nextChar == '\n') {
                        scratch = scratch.substring(i + 1);
                        nextLine += " ";
                    } else {
                        scratch = scratch.substring(i);
                    }
                }
                if (nextChar != '\n') {
                    int j = 0;
                    // Spaces after a width break are moved onto the end of this line, so the next
                    // line never starts with one.
                    while (j < scratch.length() && scratch.charAt(j) == ' ') {
                        nextLine += " ";
                        j++;
                    }
                    scratch = scratch.substring(j);
                    lines.add(nextLine);
                } else {
                    lines.add(nextLine);
                    // A newline that ends the text yields a final empty line.
                    if (scratch.length() == 0) {
                        lines.add("");
                    }
                }
                subStrWidth = 0;
                i = 0;
                lastBreakIdx = -1;
            } else {
                subStrWidth += nextCharWidth;
                if (nextChar == ' ' || nextChar == '-') {
                    lastBreakIdx = i;
                }
                i++;
            }
        }
        // Whatever remains fits within width and becomes the last line; empty input returns an
        // empty list.
        if (scratch.length() > 0) {
            lines.add(scratch);
        }
        return lines;
    }

    public static String fitString(String s, int width, Paint p) {
        String rsltStr;
        int sumWidths, textWidth, ellipsisWidth;
        // Without a Paint every measurement counts as 100, so the text is treated as 100 wide
        // whatever its length.
        textWidth = (p == null) ? 100 : (int) p.measureText(s);
        ellipsisWidth = (p == null) ? 100 : (int) p.measureText(kEllipsisString);

        if (textWidth > width) {
            int i = 0;
            // Starts from the ellipsis width and adds characters until the next one would
            // overflow: with width 50, an ellipsis 12 wide and 10 per character, "abcdefgh"
            // becomes "abc..." (42 wide).
            sumWidths = ellipsisWidth;
            char[] stringAsChars = s.toCharArray();
            while (i < s.length()) {
                sumWidths += (p == null) ? 100 : p.measureText(stringAsChars, i, 1);
                if (sumWidths > width) {
                    break;
                }
                i++;
            }
            // Can return just "..." when not even one character fits beside the ellipsis.
            rsltStr = s.substring(0, i) + kEllipsisString;
        } else {
            rsltStr = s;
        }
        return rsltStr;
    }

}
