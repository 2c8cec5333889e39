/*
 * Maps numeric alert ids to string resource ids for alert messages, falling back to a general
 * failure message for ids it does not know. An instance keeps the pairs in a HashMap filled by the
 * constructor, and the static alertIdToMessageId holds the same thirteen pairs in a switch, so
 * adding an id means editing both.
 */
package com.lorvidex.micoach.client.ui.alert;

import com.lorvidex.micoach.R;

import java.util.HashMap;
import java.util.Map;

public class AlertIdDictionary {

	private int defaultMessageId;
	private Map<Integer, Integer> dictionary;

	public AlertIdDictionary() {
		defaultMessageId = R.string.kErrStrGeneralFailure;
		// The map must exist before loadData runs, because add writes into it.
		createDictionary();
		loadData();
	}

	public int getResourceId(Integer key) {
		// For example, key 3 gives kErrStrCantUpload and key 99 gives kErrStrGeneralFailure.
		return getResourceId(key, defaultMessageId);
	}

	public int getResourceId(Integer key, int defaultValue) {
		Integer result = dictionary.get(key);

		// A missing key, including a null key, makes the HashMap return null, which is replaced by
		// the default.
		if (result == null) {
			result = defaultValue;
		}

		return result;
	}

	/**
	 * Maps alert ids to message resources.
	 */
	private void loadData() {
		// Several ids share one message: 3 and 4 both mean a failed upload, and 5 and 6 both mean
		// failed user-data sync.
		add(4, R.string.kErrStrCantUpload);
		add(3, R.string.kErrStrCantUpload);
		add(13, R.string.kErrStrCantDownloadNarrFileComm);
		add(12, R.string.kErrStrCantDownloadNarrFileStorage);
		add(27, R.string.kErrStrVoiceUpdateFailed);
		add(6, R.string.kErrStrCantSyncUserData);
		add(5, R.string.kErrStrCantSyncUserData);
		add(2, R.string.kErrStrCantStoreReadings);
		add(7, R.string.kErrStrCantStoreSyncedUserData);
		add(26, R.string.kErrStrDownForMaintenance);
		add(30, R.string.kWarnSkippedVideoDownload);
		add(31, R.string.kWarnErrorVideoDownload);
		add(32, R.string.kErrStrSDCardMissing);
	}

	private void add(int key, int value) {
		dictionary.put(key, value);
	}

	/**
	 * Create dictionary object
	 */
	private void createDictionary() {
		dictionary = new HashMap<Integer, Integer>();
	}
	 
	
	public static int alertIdToMessageId(int alert_id){
		// Any id without a case below keeps this general failure message.
		int msg_id=R.string.kErrStrGeneralFailure;
		
		switch (alert_id){
		case 13:
			msg_id=R.string.kErrStrCantDownloadNarrFileComm;
			break;
				
		case 12:
			msg_id=R.string.kErrStrCantDownloadNarrFileStorage;
			break;
				
		case 27:
			msg_id=R.string.kErrStrVoiceUpdateFailed;
			break;
		
		case 4:
		case 3:
			msg_id=R.string.kErrStrCantUpload;
			break;
					
		case 6:
		case 5:
			msg_id=R.string.kErrStrCantSyncUserData;
			break;
		
		case 2:
			msg_id=R.string.kErrStrCantStoreReadings;
			break;
					
		case 7:
			msg_id=R.string.kErrStrCantStoreSyncedUserData;
			break;
			
		case 26:
			msg_id=R.string.kErrStrDownForMaintenance;
			break;
						
		case 30:
			msg_id=R.string.kWarnSkippedVideoDownload;
			break;
		case 31:
			msg_id=R.string.kWarnErrorVideoDownload;
			break;
		case 32:
			msg_id=R.string.kErrStrSDCardMissing;
			break;
		}
		
		return msg_id;
	}

}
