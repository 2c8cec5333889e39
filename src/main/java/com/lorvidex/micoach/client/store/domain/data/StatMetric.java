/*
 * A usage counter for one kind and item pair with a last-update time, written to and read from
 * data streams in a fixed field order and printed as a pipe-separated record.
 */
package com.lorvidex.micoach.client.store.domain.data;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StatMetric implements LegacySerializable {

    private long fLastUpdated;

    /**
     * Starts as an empty string rather than null so serialize can write a fresh instance; writeUTF
     * cannot write null.
     */
    private String statKind = "";

    private String statItem = "";

    private int count;

    // ------------------------------------------------------------------
    // public accessors

    public String getStatKind() {
        return this.statKind;
    }

    public String getStatItem() {
        return this.statItem;
    }

    public int getCount() {
        return this.count;
    }

    public long getLastUpdated() {
        return this.fLastUpdated;
    }

    // ------------------------------------------------------------------
    // public modifiers

    public void setStatKind(String statKind) {
        this.statKind = statKind;
    }

    public void setStatItem(String statItem) {
        this.statItem = statItem;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastUpdated(long lastUp) {
        this.fLastUpdated = lastUp;
    }

    // ************************************************************************
    // LegacySerializable interface

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // The order kind, item, count, time must match unserialize; writeUTF puts a two-byte
        // length before each string and fails on encodings over 65535 bytes.
        dos.writeUTF(this.statKind);
        dos.writeUTF(this.statItem);
        dos.writeInt(this.count);
        dos.writeLong(this.fLastUpdated);
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // Reads in the order serialize wrote; a stream that ends early throws EOFException, with
        // the fields read before it already replaced.
        this.statKind = dis.readUTF();
        this.statItem = dis.readUTF();
        this.count = dis.readInt();
        this.fLastUpdated = dis.readLong();
    }

    // ************************************************************************
    // Object interface

    /**
     * toString()
     */
    @Override
    public String toString() {
        String retval = "";

        // With lastUpdated 1000, kind mk_expl_icon, item a and count 3 this gives
        // 1000|mk_expl_icon|a|3; and the semicolon ends the record.
        retval = retval
                + Long.toString(this.fLastUpdated)
                + "|"
                + this.statKind
                + "|"
                + this.statItem
                + "|"
                + Integer.toString(this.count) + ";";

        return retval;
    }

}
