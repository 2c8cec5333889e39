/*
 * Stores and reads one statistic of type S per enum constant.
 */
package com.lorvidex.micoach.speedcell.model.statistics;

public interface EnumStatistics<K extends Enum<?>, S> {
    S getStatistic(K key);
    
    void setStatistic(K key, S statistic);
}
