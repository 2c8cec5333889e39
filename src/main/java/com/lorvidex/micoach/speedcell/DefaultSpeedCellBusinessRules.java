/*
 * Bridges session analysis to a native library loaded when the class is initialised. parseRawData
 * hands the raw bytes and a per-instance cache file path to native parsing and wraps the returned
 * records in a SessionData. Each statistics method turns that SessionData's records back into an
 * array and passes it to its own native routine, together with the zone, the age and the gender as
 * an int.
 */
package com.lorvidex.micoach.speedcell;

import android.content.Context;

import com.lorvidex.micoach.speedcell.model.BurstAndFastBreakStatistics;
import com.lorvidex.micoach.speedcell.model.Gender;
import com.lorvidex.micoach.speedcell.model.GeneralStatistics;
import com.lorvidex.micoach.speedcell.model.RallyAndPlayStatistics;
import com.lorvidex.micoach.speedcell.model.SessionData;
import com.lorvidex.micoach.speedcell.model.SessionDataFactory;
import com.lorvidex.micoach.speedcell.model.SessionRecord;
import com.lorvidex.micoach.speedcell.model.ZoneInfo;
import com.google.inject.Inject;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class DefaultSpeedCellBusinessRules implements SpeedCellBusinessRules {

    static {
        // Runs once at class initialisation, so every native method below can be called from any
        // instance; an absent library makes class initialisation fail with UnsatisfiedLinkError.
        System.loadLibrary("micoach-sensor-speedcell-native");
    }
    
    private String tempFilePath;

    private SessionDataFactory sessionFactory;
    
    @Inject
    public DefaultSpeedCellBusinessRules(Context context) {
        // The file name is a random int in decimal, possibly negative such as -42, under the app
        // cache directory; only the path is kept and no file is created here.
        Random r = new Random();
        String subFilePath = r.nextInt() + "";        
        File tmpFile = new File(context.getCacheDir(), subFilePath);
        tempFilePath = tmpFile.getPath();
    }
    
    @Override
    public SessionData parseRawData(byte[] rawData) {
        
        System.out.println("TempFilePath: " + tempFilePath);
        SessionRecord[] sessionRecords = parseRawDataNative(tempFilePath, rawData);
        
        // Arrays.asList wraps the native array without copying, as a fixed-size list.
        List<SessionRecord> sessionRecordList = Arrays.asList(sessionRecords);
        
        SessionDataFactory asd = new SessionDataFactory();
        
        return asd.create(sessionRecordList);
    }

    @Override
    public BurstAndFastBreakStatistics getBurstAndFastBreaksStatistics(SessionData sessionData, ZoneInfo zoneInfo, int age,
        Gender gender) {
    
        // gender.ordinal() is what reaches native code, so reordering the Gender constants changes
        // the number each statistics routine receives; a null gender throws NullPointerException
        // here.
        return getBurstAndFastBreaksStatistics(sessionData, zoneInfo, age, gender.ordinal());
    }

    private BurstAndFastBreakStatistics getBurstAndFastBreaksStatistics(SessionData sessionData, ZoneInfo zoneInfo, int age, int gender) {
    
        // Copies the session records into an array of exactly their size, the form the native
        // routines take.
        SessionRecord[] sessionRecords = sessionData.getSessionRecords().toArray(new SessionRecord[sessionData.getSessionRecords().size()]);
        return createStatisticsForBasketballNative(sessionRecords, zoneInfo, age, gender);
    }

    @Override
    public RallyAndPlayStatistics getRallyAndPlayStatistics(SessionData sessionData, ZoneInfo zoneInfo, int age, Gender gender) {
        return getRallyAndPlayStatistics(sessionData, zoneInfo, age, gender.ordinal());
    }

    private RallyAndPlayStatistics getRallyAndPlayStatistics(SessionData sessionData, ZoneInfo zoneInfo, int age, int gender) {
        
        SessionRecord[] sessionRecords = sessionData.getSessionRecords().toArray(new SessionRecord[sessionData.getSessionRecords().size()]);
        return createStatisticsForTennis(sessionRecords, zoneInfo, age, gender);
    }

    @Override
    public GeneralStatistics getGeneralStatistics(SessionData sessionData, ZoneInfo zoneInfo, int age, Gender gender) {
        return getGeneralStatistics(sessionData, zoneInfo, age, gender.ordinal());
    }

    private GeneralStatistics getGeneralStatistics(SessionData sessionData, ZoneInfo zoneInfo, int age, int gender) {
        
        SessionRecord[] sessionRecords = sessionData.getSessionRecords().toArray(new SessionRecord[sessionData.getSessionRecords().size()]);
        return createStatisticsForFootballNative(sessionRecords, zoneInfo, age, gender);
    }
    
    // Only logs the number of parsed records
    @SuppressWarnings("unused")
    private void parseRawDataCallback(SessionRecord[] records){
        System.out.println("- - - - - - - - -");
        System.out.println("parseRawDataCallback");
        System.out.println("RECORDS LENGTH: " + records.length);
        System.out.println("- - - - - - - - -");
    }
    
    /**
     * A null result would make Arrays.asList in parseRawData throw NullPointerException.
     */
    private native SessionRecord[] parseRawDataNative(String filePath, byte[] byteBuffer);
    
    private native BurstAndFastBreakStatistics createStatisticsForBasketballNative(SessionRecord[] sessionRecords, ZoneInfo zoneInfo, int age, int gender);

    private native RallyAndPlayStatistics createStatisticsForTennis(SessionRecord[] sessionRecords, ZoneInfo zoneInfo, int age, int gender);

    private native GeneralStatistics createStatisticsForFootballNative(SessionRecord[] sessionRecords, ZoneInfo zoneInfo, int age, int gender);
}
