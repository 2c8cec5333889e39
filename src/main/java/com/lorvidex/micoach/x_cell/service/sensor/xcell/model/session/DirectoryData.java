package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.General;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.SessionMarker;

import java.util.Calendar;

/**
 * DirectoryData. line in CustomResponse with SessionMarker info.
 * 
 * 2+8 bytes:
 * sessionLength + timeStamp (BCD)
 */
public class DirectoryData extends General implements DirectoryDataIf {
    /**
     * The session length occupies the first two bytes of the record; the time stamp follows at
     * offset 2.
     */
    public static final int SESSION_LENGTH_OFFSET = 0;
    public static final int SESSION_LENGTH_LENGTH = 2;

    /**
     * Derived from the field before it, so the time stamp starts at 0 + 2 = 2 and runs through
     * byte 9, giving a 10-byte record.
     */
    public static final int TIME_STAMP_OFFSET = SESSION_LENGTH_OFFSET + SESSION_LENGTH_LENGTH;
    public static final int TIME_STAMP_LENGTH = 8;

    // -------------------------------------------------

    private int sessionLength;
    private SessionMarker sessionMarker;

    /**
     * Initializes {@link DirectoryData}. Real content is set by calling setter methods.
     */
    public DirectoryData() {
        // Parses whatever content the base class set up, so sessionLength and sessionMarker are
        // never left unset.
        parse();
    }

    /**
     * @param rawData
     *            - bytes from live sensor.
     */
    public DirectoryData(byte[] rawData) {
        // The base class keeps rawData as content; parse() must run after it so the fields reflect
        // those bytes.
        super(rawData);

        parse();
    }

    /**
     * Copy constructor.
     * 
     * @param directoryData
     *            the {@link DirectoryData} to copy
     */
    public DirectoryData(DirectoryData directoryData) {
        // The copy is made by reparsing the other object's raw bytes, so it carries exactly what
        // the last compose() wrote there.
        this(directoryData.getRawData());
    }

    // --------------------------------------
    // Getters:
    // --------------------------------------
    /**
     * @return the sessionLength
     */
    @Override
    public int getSessionLength() {
        return this.sessionLength;
    }

    /**
     * @return Seconds
     */
    @Override
    public int getSeconds() {
        // All date and time getters delegate to the marker built in parse() or replaced by a
        // setter.
        return this.sessionMarker.getSeconds();
    }

    /**
     * @return Minutes
     */
    @Override
    public int getMinutes() {
        return this.sessionMarker.getMinutes();
    }

    /**
     * @return Hours
     */
    @Override
    public int getHours() {
        return this.sessionMarker.getHours();
    }

    /**
     * @return Day
     */
    @Override
    public int getDay() {
        return this.sessionMarker.getDay();
    }

    /**
     * @return Day of week
     */
    @Override
    public int getDayOfWeek() {
        return this.sessionMarker.getDayOfWeek();
    }

    /**
     * @return Month
     */
    @Override
    public int getMonth() {
        return this.sessionMarker.getMonth();
    }

    /**
     * @return Year
     */
    @Override
    public int getYear() {
        return this.sessionMarker.getYear();
    }

    @Override
    public Calendar getCalendar() {
        return this.sessionMarker.getCalendar();
    }

    /**
     * Get time stamp.
     * 
     * @return Time stamp (8)
     */
    @Override
    public byte[] getAsBCDBytes() {
        return this.sessionMarker.getAsBCDBytes();
    }

    /**
     * @return SessionMarker
     */
    public SessionMarker getAsSessionMarker() {
        // Returns a new marker built from the BCD bytes, so callers that change it do not alter
        // this entry.
        return new SessionMarker(this.sessionMarker.getAsBCDBytes());
    }

    // --------------------------------------
    // Setters:
    // --------------------------------------
    /**
     * @param sessionLength
     *            the sessionLength to set
     */
    @Override
    public void setSessionLength(int sessionLength) {
        // Every setter writes the field and then calls compose(), so content always matches the
        // fields.
        this.sessionLength = sessionLength;

        compose();
    }

    /**
     * @param seconds
     *            the seconds to set
     */
    @Override
    public void setSeconds(int seconds) {
        this.sessionMarker.setSeconds(seconds);
        compose();
    }

    /**
     * @param minutes
     *            the minutes to set
     */
    @Override
    public void setMinutes(int minutes) {
        this.sessionMarker.setMinutes(minutes);
        compose();
    }

    /**
     * @param hours
     *            the hours to set
     */
    @Override
    public void setHours(int hours) {
        this.sessionMarker.setHours(hours);
        compose();
    }

    /**
     * @param day
     *            the day to set
     */
    @Override
    public void setDay(int day) {
        this.sessionMarker.setDay(day);
        compose();
    }

    /**
     * @param dayOfWeek
     *            the day of week to set
     */
    @Override
    public void setDayOfWeek(int dayOfWeek) {
        this.sessionMarker.setDayOfWeek(dayOfWeek);
        compose();
    }

    /**
     * @param month
     *            the month to set
     */
    @Override
    public void setMonth(int month) {
        this.sessionMarker.setMonth(month);
        compose();
    }

    /**
     * @param year
     *            the year to set
     */
    @Override
    public void setYear(int year) {
        this.sessionMarker.setYear(year);
        compose();
    }

    @Override
    public void set(int year, int month, int day, int hour, int minute, int second) {
        this.sessionMarker.set(year, month, day, hour, minute, second);
        compose();
    }

    /**
     * Set time stamp
     * 
     * @param sessionMarker
     *            {@link SessionMarker}
     */
    public void setAsSessionMarker(SessionMarker sessionMarker) {
        // Stores a marker rebuilt from the argument's bytes rather than the argument itself, so
        // later changes by the caller do not leak in; a null argument fails here.
        this.sessionMarker = new SessionMarker(sessionMarker.getAsBCDBytes());
        compose();
    }

    // --------------------------------------
    // Utils
    // --------------------------------------
    @Override
    protected int getDataLength() {
        // Ten bytes in total: 2 for the session length plus 8 for the time stamp.
        return SESSION_LENGTH_LENGTH + TIME_STAMP_LENGTH;
    }

    @Override
    public void parse() {
        // Reads two bytes at offset 0 as the session length.
        this.sessionLength = twoBytesToInt(this.content, SESSION_LENGTH_OFFSET);

        byte[] timeStampBCDBytes = new byte[TIME_STAMP_LENGTH];
        // The time stamp is copied into its own 8-byte array so the marker does not share the
        // content buffer.
        System.arraycopy(this.content, DirectoryData.TIME_STAMP_OFFSET, timeStampBCDBytes, 0, TIME_STAMP_LENGTH);

        this.sessionMarker = new SessionMarker(timeStampBCDBytes);
    }

    @Override
    public void compose() {
        // Only the low two bytes of sessionLength are written, so values above the two-byte range
        // cannot survive a compose and parse.
        System.arraycopy(intToTwoBytes(this.sessionLength), 0, this.content, SESSION_LENGTH_OFFSET, SESSION_LENGTH_LENGTH);
        // Assumes the marker's BCD form is at least 8 bytes long.
        System.arraycopy(this.sessionMarker.getAsBCDBytes(), 0, this.content, TIME_STAMP_OFFSET, TIME_STAMP_LENGTH);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());

        sb.append(", SessionLength [");
        // Prints the length as two hex bytes, followed by its decimal value.
        sb.append(bytesToHexString(intToBytes(this.sessionLength, SESSION_LENGTH_LENGTH)));
        sb.append("] (");
        sb.append(this.sessionLength);
        sb.append("), SessionMarker {");
        sb.append(this.sessionMarker.toString());
        sb.append("}");

        return sb.toString();
    }
    
    // --------------------------------------------------
    // Inner classes:
    // --------------------------------------------------
    /**
     * Builder for DirectoryData.
     */
    public static class Builder {
        /**
         * One instance is created per builder; build() hands back that same object, so further
         * builder calls still change it.
         */
        private DirectoryData directoryData;

        /**
         * Initializes {@link Builder}.
         */
        public Builder() {
            this.directoryData = new DirectoryData();
        }

        /**
         * @param sessionLength
         *            the sessionLength to set
         * @return this build for chaining
         */
        public Builder sessionLength(int sessionLength) {
            this.directoryData.setSessionLength(sessionLength);

            return this;
        }

        /**
         * @param year
         *            the year to set
         * @param month
         *            the month to set
         * @param day
         *            the day to set
         * @param hour
         *            the hour to set
         * @param minute
         *            the minute to set
         * @param second
         *            the second to set
         * @return this builder for chaining
         */
        public Builder set(int year, int month, int day, int hour, int minute, int second) {
            this.directoryData.set(year, month, day, hour, minute, second);
            
            return this;
        }

        /**
         * @param sessionMarker
         *            to set
         * @return this builder for chaining
         */
        public Builder set(SessionMarker sessionMarker) {
            this.directoryData.setAsSessionMarker(sessionMarker);

            return this;
        }

        /**
         * @return initialized object to build
         */
        public DirectoryData build() {
            return this.directoryData;
        }
    }
}
