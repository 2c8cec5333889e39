package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.SessionMarkerIf;

/**
 * DirectoryData. line in CustomResponse with SessionMarker info.
 * 
 * 2+8 bytes:
 * sessionLength + timeStamp (BCD)
 */
public interface DirectoryDataIf extends SessionMarkerIf {
    /**
     * Length of the session this entry describes, kept as two bytes in the record.
     */
    public int getSessionLength();

    /**
     * Values outside the two-byte range are truncated once the record is composed.
     */
    public void setSessionLength(int sessionLength);
}
