package com.lorvidex.micoach.persistency.util;

import com.j256.ormlite.dao.CloseableIterator;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This utility class will append method to iterators coming from the persistency layer.
 */
public final class IteratorUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(IteratorUtil.class);

    private IteratorUtil() {

    }

    /**
     * Closes the given iterator. If it is a CloseableIterator it will be closed, and errors will be
     * logged as warnings; otherwise a warning is logged and nothing is closed.
     * 
     * @param iterator
     *            Iterator to be close.
     */
    public static void close(Iterator<?> iterator) {
        // The instanceof test is false for null, so the null check only documents intent; null
        // falls to the warning branch.
        if (iterator != null && iterator instanceof CloseableIterator<?>) {
            try {
                ((CloseableIterator<?>) iterator).close();
            } catch (SQLException e) {
                // A close failure is logged and swallowed, so callers never see the SQLException.
                LOGGER.warn("Error closing iterator.", e);
            }
        } else {
            // The concatenation has no space before "instead", so the message reads like
            // "...ArrayListinstead of CloseableIterator".
            LOGGER.warn("Iterator class is " + (iterator == null ? "null" : iterator.getClass())
                    + "instead of CloseableIterator");
        }
    }

    /**
     * Determines if a collection is empty.
     * 
     * @param lazyCollection
     *            Lazy Collection to be validated.
     * @return True if the collection is null or has no elements. False if it contains something.
     */
    public static boolean isEmpty(Collection<?> lazyCollection) {
        boolean result = true;
        if (lazyCollection != null) {
            Iterator<?> iterator = lazyCollection.iterator();
            if (iterator.hasNext()) {
                result = false;
            }
            // Closes the iterator right after peeking at one element, so a lazy collection does
            // not keep a cursor open.
            close(iterator);
        }
        return result;
    }

}
