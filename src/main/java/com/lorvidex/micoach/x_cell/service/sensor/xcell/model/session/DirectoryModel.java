/*
 * Holds the directory read from the sensor: a CustomResponse that supplies the session count, plus
 * one DirectoryData entry per session that supplies its length and start time. Queries take a
 * session index into the entry list and return 0 or a default SessionMarker when the index is out
 * of range. For Android parcelling, the whole object is written as one Gson JSON string and read
 * back through the private constructor.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomResponse;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.SessionMarker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DirectoryModel implements DirectoryModelIf, Parcelable {
    /**
     * Creator required by Parcelable; createFromParcel delegates to the private Parcel
     * constructor, which must read exactly the single string that writeToParcel writes.
     */
    public static final Parcelable.Creator<DirectoryModel> CREATOR = new Parcelable.Creator<DirectoryModel>() {
        public DirectoryModel createFromParcel(Parcel in) {
            return new DirectoryModel(in);
        }

        public DirectoryModel[] newArray(int size) {
            return new DirectoryModel[size];
        }
    };

    private CustomResponse directoryStructure;
    private List<DirectoryData> directoryEntries;

    public DirectoryModel() {
        // Start with an empty list so addDirectoryData and the index queries work before any list
        // is set.
        this.directoryEntries = new ArrayList<DirectoryData>();
    }

    public DirectoryModel(CustomResponse directoryStructure, List<DirectoryData> directoryEntries) {
        this();
        this.setCustomResponse(directoryStructure);
        this.setDirectoryData(directoryEntries);
    }

    private DirectoryModel(Parcel in) {
        Gson gson = new Gson();
        // Gson rebuilds a temporary DirectoryModel from the JSON, and its fields are then copied
        // into this instance; the static CREATOR is not part of the JSON because Gson skips static
        // fields.
        DirectoryModel directoryModelParced = gson.fromJson(in.readString(), DirectoryModel.class);

        this.setCustomResponse(directoryModelParced.getCustomResponse());
        this.setDirectoryData(directoryModelParced.getDirectoryData());
    }

    /**
     * {@inheritDoc}
     */
    public void setCustomResponse(CustomResponse customResponse) {
        this.directoryStructure = customResponse;
    }

    private CustomResponse getCustomResponse() {
        return this.directoryStructure;
    }

    /**
     * {@inheritDoc}
     */
    public void setDirectoryData(List<DirectoryData> dataList) {
        // Copies the given list, so later changes to the caller's list do not change the entries;
        // the DirectoryData objects themselves are still shared, and the list must not be null.
        this.directoryEntries = new ArrayList<DirectoryData>(dataList);
    }

    private List<DirectoryData> getDirectoryData() {
        return this.directoryEntries;
    }

    /**
     * {@inheritDoc}
     */
    public void addDirectoryData(DirectoryData data) {
        this.directoryEntries.add(data);
    }

    /**
     * {@inheritDoc}
     */
    public int getNumberOfSessions() {
        int numberOfSessions = 0;

        if (this.directoryStructure != null) {
            // The count comes from the response's session counter, not from the number of entries,
            // so the two can differ; it is 0 until a response is set.
            numberOfSessions = this.directoryStructure.getSessionCounter();
        }

        return numberOfSessions;
    }

    /**
     * {@inheritDoc}
     */
    public int getSessionLength(int sessionNumber) {
        int sessionLength = 0;

        // An out-of-range index gives 0 instead of throwing.
        if ((sessionNumber >= 0) && (sessionNumber < this.directoryEntries.size())) {
            sessionLength = this.directoryEntries.get(sessionNumber).getSessionLength();
        }

        return sessionLength;
    }

    /**
     * {@inheritDoc}
     */
    public int getAllSessionLength() {
        int totalLength = 0;

        for (DirectoryData directoryData : this.directoryEntries) {
            // Plain int sum; for example, entries of 120 and 300 give 420.
            totalLength += directoryData.getSessionLength();
        }

        return totalLength;
    }

    /**
     * {@inheritDoc}
     */
    public SessionMarker getSessionStart(int sessionNumber) {
        // Default marker returned when the index is out of range.
        SessionMarker sessionStart = new SessionMarker();

        if ((sessionNumber >= 0) && (sessionNumber < this.directoryEntries.size())) {
            // getAsSessionMarker builds a new marker from the entry's BCD bytes, so changing the
            // result leaves the entry unchanged.
            sessionStart = this.directoryEntries.get(sessionNumber).getAsSessionMarker();
        }

        return sessionStart;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("Number of sessions [").append(getNumberOfSessions()).append("]");
        for (DirectoryData de : this.directoryEntries) {
            sb.append(", Entry {").append(de.toString()).append("}");
        }

        return sb.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        Gson gson = new Gson();
        // Serializes both instance fields, directoryStructure and directoryEntries, into one JSON
        // string.
        String parcelContent = gson.toJson(this);

        destination.writeString(parcelContent);
    }
}
