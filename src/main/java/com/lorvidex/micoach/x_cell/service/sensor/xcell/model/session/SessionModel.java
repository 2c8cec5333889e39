package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomResponse;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.SessionMarker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class serves all session data instances.
 * 
 */
public class SessionModel implements SessionModelIf, Parcelable {

	/**
	 * All sessions as they be get from device.
	 */
	private List<SessionData> sessions;

	/**
	 * The session directory model instance. It was filled as first - during
	 * parsing of directory instance of directory model. Or yet it was set up by
	 * user.
	 */
	private DirectoryModel directory;



	/**
	 * Public constructor, builds directory instance and new list of session
	 * data instances.
	 */
	public SessionModel() {
		super();
		// A fresh directory and an empty list mean that the delegating methods and addSession
		// never meet a null field after default construction.
		directory = new DirectoryModel();
		sessions = new ArrayList<SessionData>();
	}

	/**
	 * Constructor which sets new instance to directory instance. The directory
	 * instance has been created from single package of directory information.
	 * Usually, it is a response to sent offer or we received it via some
	 * notification.
	 * 
	 * @param directory the directory instance filled by data of any previous
	 *            operation.
	 */
	public SessionModel(DirectoryModel directory) {
		// This runs the default constructor first, so the session list starts empty even though
		// the directory is replaced.
		this();
		this.directory = directory;
	}

	/**
	 * Constructor which sets all required data of SessionModel.
	 * 
	 * @param directory the directory instance filled from directory parser.
	 * @param sessions the list of session instances filled from session
	 *            parsers.
	 */
	public SessionModel(DirectoryModel directory, List<SessionData> sessions) {
		this(directory);
		// The given list is kept as it is, not copied, so later changes made through either
		// reference are visible to both.
		this.sessions = sessions;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public DirectoryModel getDirectory() {
		return directory;
	}

	@Override
	public void setDirectory(DirectoryModel directory) {
		this.directory = directory;
	}

	@Override
	public void setCustomResponse(CustomResponse directoryResponse) {
		directory.setCustomResponse(directoryResponse);
	}

	@Override
	public void setDirectoryData(List<DirectoryData> directoryData) {
		directory.setDirectoryData(directoryData);
	}

	@Override
	public void addDirectoryData(DirectoryData directoryData) {
		directory.addDirectoryData(directoryData);
	}

	@Override
	public int getNumberOfSessions() {
		return directory.getNumberOfSessions();
	}

	@Override
	public int getSessionLength(int sessionIndex) {
		return directory.getSessionLength(sessionIndex);
	}

	@Override
	public int getAllSessionLength() {
		return directory.getAllSessionLength();
	}

	@Override
	public SessionMarker getSessionStart(int sessionIndex) {
		return directory.getSessionStart(sessionIndex);
	}

	@Override
	public SessionData getSession(int sessionIndex) {
		SessionData result = null;
		// An index outside 0 to size minus one returns null instead of throwing, so callers must
		// check the result.
		if (sessionIndex > -1 && sessionIndex < sessions.size()) {
			result = sessions.get(sessionIndex);
		}
		return result;
	}

	@Override
	public void setSessions(List<SessionData> sessions) {
		this.sessions = sessions;
	}

	@Override
	public void addSession(SessionData session) {
		sessions.add(session);
	}

	@Override
	public int getSessionDurationInSeconds(int sessionIndex) {
		int result = 0;
		// An index out of range yields 0 seconds, which looks the same as a session whose duration
		// is really zero.
		if (sessionIndex > -1 && sessionIndex < sessions.size()) {
			result = sessions.get(sessionIndex).getSessionDurationInSeconds();
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Gson gson = new Gson();
		// The whole model, including the directory and every session, is written as a single JSON
		// string. Reading it back expects exactly that single string.
		String gsonObject = gson.toJson(this);
		dest.writeString(gsonObject);
	}

	  private SessionModel(Parcel in) {
      Gson gson = new Gson();
      // Gson builds a temporary instance, and only its directory and sessions are copied into this
      // one.
      SessionModel sm = gson.fromJson(in.readString(), SessionModel.class);
      setDirectory(sm.getDirectory());
      setSessions(sm.getSessions());
  }

  private List<SessionData> getSessions() {
      return sessions;
  }

  public static final Parcelable.Creator<SessionModel> CREATOR
          = new Parcelable.Creator<SessionModel>() {
      public SessionModel createFromParcel(Parcel in) {
          return new SessionModel(in);
      }

      @Override
      public SessionModel[] newArray(int size) {
          return new SessionModel[size];
      }
  };

}
