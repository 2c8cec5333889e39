/*
 * Holds usage statistics as a map of StatMetric records keyed by string, together with a
 * TimeProvider. It also defines the statistic kind names and a store format version number for
 * that data.
 */
package com.lorvidex.micoach.client.store.domain.data;

import com.lorvidex.micoach.client.store.TimeProvider;

import java.util.HashMap;
import java.util.Map;

public class StatMetricsEntity {

    /** current version of serialization code */
    public static final int STORE_FORMAT_VERSION = 1;

    /** statistic kind constants */
    public static final String STAT_KIND_MK_EXPLORE_ICON = "mk_expl_icon";
    public static final String STAT_KIND_MK_EXPLORE_LIST = "mk_expl_list";
    public static final String STAT_KIND_MK_EXPLORE_URL = "mk_expl_url";
    public static final String STAT_KIND_MK_EXPLORE_VIEW = "mk_expl_view";

    /** initial hash table capacity */
    public static final int INITIAL_HASH_TABLE_CAPACITY = 100;

    /** actual stat data */
    private Map<String, StatMetric> hashTable = new HashMap<String, StatMetric>(
            INITIAL_HASH_TABLE_CAPACITY);

    /** time provider */
    private TimeProvider timeProvider;

    // ------------------------------------------------------------------
    // public accessors

    public Map<String, StatMetric> getHashTable() {
        // Returns the map itself, not a copy, so puts and removes by callers change this entity.
        return this.hashTable;
    }

    public TimeProvider getTimeProvider() {
        return this.timeProvider;
    }

    // ------------------------------------------------------------------
    // public modifiers

    public void setHashTable(Map<String, StatMetric> hashTable) {
        // Replaces the map outright; the initial capacity of 100 applies only to the map created
        // with the entity.
        this.hashTable = hashTable;
    }

    /**
     * No provider is set by default, so getTimeProvider returns null until this is called.
     */
    public void setTimeProvider(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }
}
