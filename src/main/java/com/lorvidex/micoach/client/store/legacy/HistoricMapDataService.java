package com.lorvidex.micoach.client.store.legacy;

/**
 * provides map data service for a recorded workout's historical map data
 * @deprecated uses MapPointSet which is Deprecated
 */
@Deprecated
public class HistoricMapDataService
{
    private MapPointSet historicMapPointSet;

    /**
     * retrieves the historic recording map point set, currently open
     * @return map point set for the current record
     */
    public MapPointSet getHistoricRecordingMapPointSet()
    {
        return this.historicMapPointSet;
    }

    /**
     * clears current historic map data
     */
    public void clearHistoricRecordingMapData()
    {
        if (this.historicMapPointSet != null)
        {
            this.historicMapPointSet.clear();
            this.historicMapPointSet = null;
        }
    }

    /**
     * loads the path data store for data view in the edit workout controller
     * @param path to the historic workout map file
     */
    public void loadHistoricMapPointFile(String path)
    {
        this.clearHistoricRecordingMapData();
        MapPointSet mps = new MapPointSet();
        mps.readFromFile(path);
        this.historicMapPointSet = mps;
    }

}
