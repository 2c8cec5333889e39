/*
 * Defines session analysis in two steps: parseRawData turns raw bytes into SessionData, and each
 * of the three statistics calls turns SessionData, zone information, age and gender into its own
 * result type.
 */
package com.lorvidex.micoach.speedcell;

import com.lorvidex.micoach.speedcell.model.BurstAndFastBreakStatistics;
import com.lorvidex.micoach.speedcell.model.Gender;
import com.lorvidex.micoach.speedcell.model.GeneralStatistics;
import com.lorvidex.micoach.speedcell.model.RallyAndPlayStatistics;
import com.lorvidex.micoach.speedcell.model.SessionData;
import com.lorvidex.micoach.speedcell.model.ZoneInfo;

public interface SpeedCellBusinessRules {
    
    SessionData parseRawData(byte[] rawData);
    
    BurstAndFastBreakStatistics getBurstAndFastBreaksStatistics(SessionData sessionData, ZoneInfo zoneInfo, int age, Gender gender);
    
    RallyAndPlayStatistics getRallyAndPlayStatistics(SessionData sessionData, ZoneInfo zoneInfo, int age, Gender gender);
    
    GeneralStatistics getGeneralStatistics(SessionData sessionData, ZoneInfo zoneInfo, int age, Gender gender);
}
