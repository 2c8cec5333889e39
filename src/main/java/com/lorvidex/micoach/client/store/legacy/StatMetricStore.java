package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.data.StatMetric;
import com.lorvidex.micoach.client.store.domain.data.StatMetricsEntity;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.microedition.rms.RecordStoreException;

public class StatMetricStore extends BaseStore {
    private static final String kStatMetricStoreName = "stat_metrics.dat"; //$NON-NLS-1$

    private final StatMetricsEntity entity = new StatMetricsEntity();

    /**
     * Constructor
     * 
     * @param client
     *            clients service
     * @param timeProvider
     *            the time provider to determine 'now'
     * @throws RecordStoreException
     *             if there was a problem with the record store
     */
    @Inject
    public StatMetricStore(FilePathProvider client, TimeProvider timeProvider)
            throws RecordStoreException {
        super(client, kStatMetricStoreName);
        this.entity.setTimeProvider(timeProvider);

        // perform file initialization
        createDataStoreFile();
    }

    /**
     * Increment the metric count in this object for the kind and item and add
     * the metric if it does not yet exist
     * 
     * @param statKind
     *            the metric kind
     * @param statItem
     *            the metric item
     */
    public void bumpStat(String statKind, String statItem) {
        // find the stat
        StatMetric stat = entity.getHashTable().get(statKind + statItem);

        // if it is not found, create a new one
        if (stat == null) {
            stat = new StatMetric();
            stat.setStatKind(statKind);
            stat.setStatItem(statItem);
            stat.setCount(1);
            // Timestamps are stored in seconds; now() is divided by 1000, e.g. 1500 ms becomes 1.
            stat.setLastUpdated(entity.getTimeProvider().now() / 1000);
            entity.getHashTable().put(statKind + statItem, stat);
        }
        else {
            // otherwise, just bump the count
            stat.setCount(stat.getCount() + 1);
            stat.setLastUpdated(entity.getTimeProvider().now() / 1000);
        }
    }

    /**
     * Build a string representation of the metrics contained in this object up
     * to the length specified
     * 
     * @param maxLen
     *            the maximum length for the output to allow
     * @return the string representation
     */
    public String toString(int maxLen) {
        String stats = ""; //$NON-NLS-1$

        // Hash table iteration order is unspecified, so which metrics fit under maxLen can vary.
        Iterator<StatMetric> iter = entity.getHashTable().values().iterator();
        int strLen = 0;
        while (iter.hasNext()) {
            StatMetric obj = iter.next();
            String s = obj.toString();
            strLen += s.length();
            // Stops at the first metric that would push the total past maxLen, so the result never
            // exceeds maxLen, even if later, shorter metrics would fit.
            if (strLen > maxLen){
                break;
            }
            stats += s;        
        }

        return stats;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void clearStatsData() throws RecordStoreException {
        entity.getHashTable().clear();
        // Persists the emptied table at once so cleared stats do not reappear on the next load.
        saveData();
    }

    /**
     * Removes the store file from the device
     */
    public void removeStatMetricFile() {
        removeStoreFile();
    }

    /**
     *{@inheritDoc}
     */
    @Override
    protected void writeToStream(DataOutputStream stream) throws IOException {
        // version number
        stream.writeInt(1);

        // total number of objects
        stream.writeInt(entity.getHashTable().size());

        // write objects to store
        Iterator<StatMetric> iterator = entity.getHashTable().values().iterator();
        while (iterator.hasNext()) {
            LegacySerializable obj = iterator.next();
            obj.serialize(stream);
        }
    }

    /**
     *{@inheritDoc}
     */
    @Override
    protected void readFromStream(DataInputStream stream) throws IOException {
        // version number
        stream.readInt();

        // number of stat metrics to read
        int numItems = stream.readInt();
        // read in the specified number of metrics
        for (int i = 0; i < numItems; i++) {
            StatMetric obj = new StatMetric();
            obj.unserialize(stream);
            // Rebuilds the key the same way bumpStat does; metrics with the same combined key
            // overwrite each other, the last one read wins.
            entity.getHashTable().put(obj.getStatKind() + obj.getStatItem(), obj);
        }

    }

}
