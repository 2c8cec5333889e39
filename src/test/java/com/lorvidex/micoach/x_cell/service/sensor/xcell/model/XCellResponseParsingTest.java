/*
 * Parses X_Cell directory data from fixed 20-byte packets. The first test reads the directory's
 * counter and size from a CustomResponse. It then sizes a Transport by that size and feeds it two
 * sequential packets. Each sequential's payload becomes one DirectoryData entry, and the model
 * built from response and entries answers session questions. The second test goes the other way,
 * building an entry from a SessionMarker and checking its bytes and year.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session.DirectoryData;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session.DirectoryModel;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.transport.Sequential;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.transport.Transport;

/** The X_Cell's directory as its data transfer reads it: the directory response, then the entries streamed as sequential packets. */
public class XCellResponseParsingTest {

    /**
     * Zero-fills up to 20 bytes and narrows each int to a byte, so values above 0x7F are stored as
     * negatives; more than 20 arguments throw.
     */
    private static byte[] packet(int... bytes) {
        byte[] packet = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            packet[i] = (byte) bytes[i];
        }
        return packet;
    }

    @Test
    public void directoryFromResponseAndSequentialPackets() {
        CustomResponse directory = new CustomResponse(packet(0x83, 0x02, 0x24));
        assertEquals(2, directory.getSessionCounter());
        assertEquals(36, directory.getDataSize());

        // The transport is sized by the directory's data size, so the response must be read before
        // any sequential is added.
        Transport transport = new Transport(directory.getDataSize());
        transport.addSequentialAsBytes(packet(0x00, 0x00, 0x00, 0x02, 0x00, 0x30, 0x08, 0x01, 0x14, 0x12, 0x26, 0x20));
        transport.addSequentialAsBytes(packet(0x01, 0x00, 0x80, 0x00, 0x10, 0x00, 0x18, 0x02, 0x15, 0x12, 0x26, 0x20));
        List<DirectoryData> entries = new ArrayList<DirectoryData>();
        // The entries keep the packets' order, and the model takes them in that order.
        for (Sequential sequential : transport.getSequentials()) {
            entries.add(new DirectoryData(sequential.getEncapsulatedRawData()));
        }
        DirectoryModel model = new DirectoryModel(directory, entries);

        assertEquals(2, model.getNumberOfSessions());
        // The expected total is written as a sum of two session lengths, 512 plus 128, giving 640.
        assertEquals(0x200 + 0x80, model.getAllSessionLength());
        assertEquals(8, model.getSessionStart(0).getHours());
        assertEquals(15, model.getSessionStart(1).getDay());
        // Index 2 is past the two sessions, and the model is expected to answer 0 rather than
        // throw.
        assertEquals(0, model.getSessionLength(2));
    }

    @Test
    public void directoryEntryBuiltFromASetMarkerCarriesItsTimeStamp() {
        SessionMarker marker = new SessionMarker();
        marker.set(2026, 12, 14, 8, 30, 0);
        DirectoryData entry = new DirectoryData.Builder().set(marker).build();

        assertArrayEquals(new byte[] { 0x00, 0x30, 0x08, 0x00, 0x14, 0x12, 0x26, 0x20 }, entry.getAsBCDBytes());
        // Reading the entry back as a marker returns the year that was set, so the byte form
        // round-trips.
        assertEquals(2026, entry.getAsSessionMarker().getYear());
    }
}
