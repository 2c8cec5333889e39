/*
 * Collects latitude/longitude points in memory and saves or loads them as a small binary file. The
 * file holds an int version (only 1 is written or understood), an int count, then one pair of
 * doubles per point in latitude, longitude order. Loading appends to the points already held
 * rather than replacing them.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MapPointSet
{
	private List<MapPoint> readingsQueue = null;
	

	public MapPointSet() 
	{		
		readingsQueue = new ArrayList<MapPoint>();
	}
	
	/**
	 * The old list is emptied before it is replaced, so a list obtained earlier from getPointSet
	 * or passed to setContents is cleared as well.
	 */
	public void clear()
	{
		readingsQueue.clear();
		// After clear() the set holds a new empty list, ready for further points.
		readingsQueue = new ArrayList<MapPoint>();
	}

	public void read( double lat, double lon)
	{
		MapPoint mp = new MapPoint(lat, lon);
		readingsQueue.add(mp);
	}
	
	public void read( GpsReading reading )
	{
		double lat = reading.getLatitude();
		double lon = reading.getLongitude();
		MapPoint mp = new MapPoint(lat, lon);
		readingsQueue.add(mp);
	}
    
    
    /**
     * Returns the live list, not a copy, so changes made through it affect this set and what
     * saveToFile writes.
     */
    public List<MapPoint> getPointSet()
    {
		return readingsQueue;
    }
    
    /**
     * A file with any version other than 1 adds nothing; a read error is printed, and any points
     * read before it stay in the set.
     */
    public void readFromFile(String path)
    {
    	try
    	{
    		FileInputStream fin = new FileInputStream(path);
    		DataInputStream dis = new DataInputStream(fin);
    		
    		int fileVersion = dis.readInt();
    		if (fileVersion == 1)
    		{
    			int numPoints = dis.readInt();
    			for(int i=0; i < numPoints; i++)
    			{
    				double lat = dis.readDouble();
    				double lon = dis.readDouble();
    				
    				this.read(lat, lon);
    			}
    		}
    		dis.close();
    	}
    	catch ( Exception e )
    	{
    		e.printStackTrace();
    	}
    }
    
    public void saveToFile(String path)
    {
		try
    	{
			int fileVersion = 1;
			int numPoints = readingsQueue.size();
    		
        	FileOutputStream fout = new FileOutputStream(path);
        	DataOutputStream dout = new DataOutputStream(fout);
        	
        	dout.writeInt(fileVersion);
			dout.writeInt(numPoints);
    		
        	for ( MapPoint mp : readingsQueue )
        	{
        		dout.writeDouble(mp.latitude);
        		dout.writeDouble(mp.longitude);
        	}
        	dout.flush();
        	dout.close();
    	}
    	catch ( Exception e )
    	{
    		e.printStackTrace();
    	}
    }

	/**
	 * Keeps the caller's list itself, so later read calls add to that same list.
	 */
	public void setContents(List<MapPoint> contents) 
	{
		readingsQueue = contents;
	}

}
