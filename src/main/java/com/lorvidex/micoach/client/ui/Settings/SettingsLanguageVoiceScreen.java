/*
 * Lets the user pick a narration voice from those stored locally, then switches the app's language
 * and locale to match through a chain of sub-activities. onCreate loads the narrations into
 * parallel arrays of names, ids and language codes and checks the active one. A click stores the
 * requested narration and then either asks the user to accept metric-only units or goes straight
 * to downloading the narration file. onActivityResult drives the rest: a successful download
 * records the file length, applies language, locale and any unit constraint, reloads narrations
 * and starts a full sync. When that sync returns, the home screen opens and this screen finishes.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.InfoScreen;
import com.lorvidex.micoach.client.ui.common.Popup_Question;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.SettingsCopyHelper;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsLanguageVoiceScreen extends BaseListActivity {

	private Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Set on each click and read in setLanguageAndLocale after the download returns, so it carries
	 * the chosen code across the activity results.
	 */
	private String selectedNarrationLangCode = "";

	/** TriggerManager */
	@Inject
	private TriggerManager triggerManager;

	/** IntentFactory */
	@Inject
	private IntentFactory intentFactory;
	
	@Inject
	private LoadingScreenIntentFactory syncIntentFactory;

	/**
	 * languageNames, languageIds and languageCodes are parallel arrays: index i in each describes
	 * the same narration and equals the list position shown to the user.
	 */
	private String[] languageNames;
	private Integer[] languageIds;
	private String[] languageCodes;
	/** Currently selected narration id */
	private int lastSelectedNarrationId;
	/**
	 * Pixel text size shared by every row. It stays 0, the field default, until the first getView
	 * call computes it.
	 */
	private float usedFontSize;
	
	private static final int SYNC_REQUEST_CODE = 100;
	private static final int DOWNLOAD_NARRATION_FILE_REQUEST_CODE = 101;
	private static final int SHOW_USER_CONSTRAIN_REQUEST_CODE = 102;
	
	/**
	 * Set only when the user accepts the units popup, then cleared by setLanguageAndLocale, so
	 * metric units are applied once and only after a successful download.
	 */
	private boolean needToApplyUnitConstrains;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private GlobalSettingsService globalSettingsService;

	@Inject
	private NarrationDescriptionService narrationDescriptionService;

	@Inject
	private NarrationService narrationService;

	@Inject
	private ImageCacheService cacheService;

	@Inject
	private LanguageCodeProvider languageCodeProvider;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.old_settings_lang_voice_select_screen);

		AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader), R.string.kSettingsVoiceStr);


		// Read all available narrations
		List<String> names = new ArrayList<String>();
		List<Integer> ids = new ArrayList<Integer>();
		List<String> langCodes = new ArrayList<String>();
		// If the narrations cannot be read, the lists stay empty, which gives zero-length arrays
		// and an empty list instead of an error.
		try {
			List<NarrationDescription> narrationFiles = narrationDescriptionService.listEntities();
			for (int idx = 0; idx < narrationFiles.size(); idx++) {
				NarrationDescription nextNarration = narrationFiles.get(idx);
				names.add(nextNarration.getName());
				ids.add(nextNarration.getNarrationId());
				langCodes.add(nextNarration.getLanguageCode());
			}
		} catch (DataAccessException e) {
			logger.debug("Can not read narration data.", e);
		}
		
		
		// Configure list header
		View container = findViewById(R.id.ViewListHeader1);
		TextView tv = (TextView)container.findViewById(R.id.list_header_title);
		tv.setText(R.string.kSettingsLanguageVoiceStr);
		
		container.findViewById(R.id.rightImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentInfo = new Intent(Client.getInstance().getContext(), InfoScreen.class);
				intentInfo.putExtra("titleTextID", R.string.kSettingsLanguageVoiceStr);
				intentInfo.putExtra("bodyTextID", R.string.kInfoVoiceBody);
				SettingsLanguageVoiceScreen.this.startActivity(intentInfo);
			}
		});

		// Initialize list
		int len = names.size();
		languageNames = new String[len];
		names.toArray(languageNames);
		languageIds = new Integer[len];
		ids.toArray(languageIds);
		languageCodes = new String[len];
		languageCodes = langCodes.toArray(languageCodes);

		setListAdapter(new LanguageAdapter(this, R.layout.old_startup_voice_gender_select_list_item, R.id.CheckedTextView01, languageNames));
		Utilities.preventExcessScrollHack(getListView());

		// Highlight currently selected narration
		lastSelectedNarrationId = localSettingsService.getActiveNarration();
		
		// An id of zero or below means no active narration, so no row is checked; otherwise the
		// first row with an equal id is checked. languageIds holds Integer objects, so the
		// comparison with the int unboxes and compares values.
		if (lastSelectedNarrationId > 0) {
			for (int i = 0; i < languageIds.length; i++) {
				if (lastSelectedNarrationId == languageIds[i]) {
					getListView().setItemChecked(i, true);
					break;
				}
			}
		}
	}

	/**
	 * Called when list item is clicked
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// position indexes the parallel arrays directly; for example, clicking the third row reads
		// languageCodes[2] and languageIds[2].
		selectedNarrationLangCode = languageCodes[position];
		int selectedNarrationID = languageIds[position];
		
		// Clicking the narration that is already requested does nothing, so no download or sync is
		// repeated.
		if (localSettingsService.getRequestedNarration() != selectedNarrationID) {
			NarrationDescription narrationDescription = narrationDescriptionService
					.findNarrationDescriptionById(selectedNarrationID);

			String langCode = null;
			String langName = null;
			if (narrationDescription != null) {
				// The requested narration must be stored before showFetchingScreen runs, because
				// that method reads the id back from localSettingsService instead of taking it as
				// an argument.
				localSettingsService.setRequestedNarration(narrationDescription);
				langCode = narrationDescription.getLanguageCode();
				langName = narrationDescription.getName();
			}

			// Log this voice change event
			String flurryLogParam = langName + ", " + Integer.toString(selectedNarrationID);
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("NarrationDescription", flurryLogParam);
			parameters.put("from", "settings");
			FlurryAgent.onEvent("voice_selection", parameters);

			// The units popup appears only when the language restricts units and the user
			// currently has a non-metric unit; every other case starts the download at once.
			if (languageCodeProvider.doesLanguageConstrainUnits(langCode)) {
				if (localSettingsService.hasNonMetricUnit()) {
					showUserConstrainedUnitsScreen();
				} else {
					showFetchingScreen();
				}
			} else {
				showFetchingScreen();
			}
		}
	}

	private void showUserConstrainedUnitsScreen() {

		// Popup_Question receives its button and message texts as resource ids; its answer returns
		// under SHOW_USER_CONSTRAIN_REQUEST_CODE.
		Intent intent = new Intent(this, Popup_Question.class);
		intent.putExtra("oktext", R.string.kOKCmndStr);
		intent.putExtra("bailtext", R.string.kCancelStr);

		intent.putExtra("maintext", R.string.kSettingsConstrainedUnitsStr);

		// prepare intent to goto next screen after it has finished
		intent.putExtra("GotoScreen", 611);
		// use "-1" to cancel
		intent.putExtra("GotoScreenCancel", -1);
		startActivityForResult(intent, SHOW_USER_CONSTRAIN_REQUEST_CODE);
	}
	
	private void showFetchingScreen() {
		int narrationId = localSettingsService.getRequestedNarration();
		// With no requested id above zero, nothing is started and the flow stops here.
		if (narrationId > 0) {
			Intent intent = syncIntentFactory.createDownloadNarrationFile(narrationId, false);
			startActivityForResult(intent, DOWNLOAD_NARRATION_FILE_REQUEST_CODE);
		}
	}

	/**
	 * Handle result of activity started with startActivityForResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The length is saved and the language applied only on RESULT_OK; any other download
		// result leaves language and locale unchanged.
		if (requestCode == DOWNLOAD_NARRATION_FILE_REQUEST_CODE && resultCode == RESULT_OK) {
			// File has been successfully downloaded
			saveNarrationFileLength();
			FlurryAgent.logEvent("voice_selection_download_success");
			setLanguageAndLocale();
			onDownloadCompleted();
		}
		else if (requestCode == SYNC_REQUEST_CODE) {
			// Synchronization activity ends, we should start home activity
			startActivity(intentFactory.createHomeScreen());
			// Any sync result code leads here; this screen closes after starting the home screen.
			finish();
		}
		else if (requestCode == SHOW_USER_CONSTRAIN_REQUEST_CODE && resultCode == RESULT_OK) {
			// User confirmed that settings will be constrained
			// so, lets fetch voice narration
			needToApplyUnitConstrains = true;
			// Only an OK from the popup reaches here; a cancel matches no branch and starts
			// nothing.
			showFetchingScreen();
		}
	}
	
	/**
	 * Save length of narration archive file 
	 */
	private void saveNarrationFileLength() {
		FileConnection fc = null;
		try {
			// Any failure while opening the file or reading its size is caught below and only
			// logged.
			fc = (FileConnection)Connector.open(narrationService.getNarrationFilePath());
			// The length is stored only when the file exists, under key "NarrFileLen" in the
			// private "PrefsFile" preferences, and commit writes it synchronously.
			if (fc.exists())
			{
				long fileLen = fc.fileSize();
				
				SharedPreferences prefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
				SharedPreferences.Editor e = prefs.edit();
				e.putLong("NarrFileLen", fileLen);
				e.commit();
			}

		} catch (Exception e) {
			logger.warn("Unable to save narration file len",e);
		}

		// Closing sits outside the try, so an opened connection is still closed when reading its
		// size failed.
		if (fc != null) {
			try {
				fc.close();
			} catch (IOException e) {
				logger.warn("Unable to close file", e);
			}
		}
	}

	/**
	 * Language selection handler
	 */
	private void setLanguageAndLocale() {

		// The metric constraint is applied here, after the download succeeded, not when the popup
		// was accepted.
		if (needToApplyUnitConstrains) {
			needToApplyUnitConstrains = false;
			localSettingsService.constrainUnits(UnitsOfMeasurement.METRIC);
		}
		String androidLangCode = getAndroidLangCode(selectedNarrationLangCode);
		languageCodeProvider.setLangCode(androidLangCode);
		
		// The locale comes from the same narration code; for example, "br" gives pt_BR and "hk"
		// gives Locale.TAIWAN.
		Locale locale = getAndroidLocale(selectedNarrationLangCode);
		OurApplication.s_Locale = locale;

		// A fresh default Configuration with only the locale set is applied to the base context's
		// resources, so resources resolve in the new language.
		Configuration config = new Configuration();
		config.setToDefaults();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(
				config,
				getBaseContext().getResources().getDisplayMetrics());

		// Store language code in device&metric storage
		localSettingsService.setLanguageCode(languageCodeProvider.getLanguageCode());
	}

	/**
	 * Handler for narration file download complete
	 */
	private void onDownloadCompleted() {

		// Re-read any narration data
		try {
			narrationService.reload();
		} catch (DataAccessException e) {
			logger.debug("Can not reload narrations.", e);
		}

		// Fire welcome voice trigger
		triggerManager.fireTrigger(Trigger.WELCOME_TO_MICOACH);

		// Refresh image library cache
		cacheService.purgeCache(0);

		// Transfer narration speed from global storage into device&metric storage
		// Update the voice narration speed value
		SettingsCopyHelper.globalSpeedPrefToLocal(globalSettingsService, localSettingsService);

		// run sync activity.
		Intent intent = syncIntentFactory.createCompleteSyncIntent(getApplicationContext());
		// The sync is started for a result, so that onActivityResult can open the home screen when
		// it ends.
		startActivityForResult(intent, SYNC_REQUEST_CODE);
	}

	/**
	 * Get android-specific language code for adidas language code
	 * 
	 * @param adidasLangCode
	 * @see {@link LanguageCodeProvider}
	 */
	private String getAndroidLangCode(String adidasLangCode) {
		// Returns the code unchanged, except that "es" in any case becomes lower case; for
		// example, "ES" gives "es".
		String retval = adidasLangCode;
		if ("es".equalsIgnoreCase(adidasLangCode)) {
			retval = "es";
		}
		return retval;
	}

	/**
	 * Get {@link Locale} object for adidas language code
	 * 
	 * @param adidasLangCode
	 * @see {@link LanguageCodeProvider}
	 * @see {@link Locale}
	 */
	private Locale getAndroidLocale(String adidasLangCode) {
		// us uk de fr it es ja ko cn hk br ru
		Locale retval = Locale.US;
		
		// Matching ignores case, and any unlisted or null code keeps the Locale.US default; for
		// example, "xx" gives en_US.
		if ("us".equalsIgnoreCase(adidasLangCode)) {
			retval = Locale.US;
		} else if("uk".equalsIgnoreCase(adidasLangCode)) {
			retval = Locale.UK;
		} else if ("de".equalsIgnoreCase(adidasLangCode)) {
			retval = Locale.GERMAN;
		} else if ("fr".equalsIgnoreCase(adidasLangCode)) {
			retval = Locale.FRENCH;
		} else if("it".equalsIgnoreCase(adidasLangCode)) {
			retval = Locale.ITALIAN;
		} else if ("es".equalsIgnoreCase(adidasLangCode)) {
			retval = new Locale("es");
		} else if ("ja".equalsIgnoreCase(adidasLangCode)) {
			retval = Locale.JAPANESE;
		} else if ("ko".equalsIgnoreCase(adidasLangCode)) {
			retval = Locale.KOREAN;
		} else if ("cn".equalsIgnoreCase(adidasLangCode)) {
			retval = Locale.CHINA;
		} else if("hk".equalsIgnoreCase(adidasLangCode)) {
			retval = Locale.TAIWAN;
		} else if ("br".equalsIgnoreCase(adidasLangCode)) {
			retval = new Locale("pt", "BR");
		} else if ("ru".equalsIgnoreCase(adidasLangCode)) {
			retval = new Locale("ru");
		}
		
		return retval;
	}

	/** Language list items adapter */
	private class LanguageAdapter extends ArrayAdapter<String> {

		/**Constructor*/
		public LanguageAdapter(Context context,
				int resource,
				int textViewResourceId,
				String[] objects) {
			
			super(context, resource, textViewResourceId, objects);
		}

		/**Returns custom view for list item*/
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedTextView ctv = (CheckedTextView) super.getView(position,
					convertView, parent);
			
			/**Init used font size (will be init one time)*/
			if (usedFontSize == 0) {
				// The size is computed on the first row drawn and then reused, so every row shares
				// one size.
				initFontSize(ctv);
			}
			
			/**One font size for all list items*/
			ctv.setTextSize(TypedValue.COMPLEX_UNIT_PX, usedFontSize);
			
			return ctv;
		}
		
		/**
		 * Calculates font size for list items. 
		 * All items must have one font size
		 * */
		private void initFontSize(CheckedTextView ctv) {
			
			// For example, a screen 480 px wide with 16 px padding on each side gives a maximum
			// text width of 448 px.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			//Max text width (in pixels) is screen width minus padding
			int maxTextWidth = dm.widthPixels - ctv.getPaddingLeft() - ctv.getPaddingRight();
			//Start font size (in pixels)
			usedFontSize = ctv.getTextSize();
			
			TextPaint tp = ctv.getPaint();

			// For each name the size shrinks by 1 px until the name fits. Because the size only
			// goes down, later names are measured at the reduced size and the final size fits
			// every name. For example, a name measuring 460 px at 30 px drops to 29 px, 28 px and
			// so on until it measures at most 448 px.
			for (String name : languageNames) {
				float width = tp.measureText(name);
				while (width > maxTextWidth) {
					usedFontSize -= 1;
					// setTextSize updates the TextView's paint, which tp refers to, so the next
					// measureText uses the smaller size.
					ctv.setTextSize(TypedValue.COMPLEX_UNIT_PX, usedFontSize);
					width = tp.measureText(name);
				}
			}
		}
	}
}
