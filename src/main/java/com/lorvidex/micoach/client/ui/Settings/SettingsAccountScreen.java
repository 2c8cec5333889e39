/*
 * Shows account settings: a linked-account section greeting the user and showing a masked email,
 * or a guest greeting when no account is linked, plus a reset button. The reset button opens a
 * confirmation popup through startActivityForResult. When the popup returns GotoScreen 623 with
 * RESULT_OK, the account is reset, the app locale goes back to the device default, and the two
 * plan calendars are cleared by a removal task while a progress bar shows. When that task reports
 * completion, the app restarts from the splash screen. asterixEmailChars and asterix build the
 * masked email shown in the top section.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.ui.DisplayHelper;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.Popup_Question;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.planchooser.calendar_sync.MultiPlansCalendarRemove;
import com.lorvidex.micoach.planchooser.calendar_sync.PlannedWorkoutCalendarSync;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.ui.widget.AdidasProgressBar;
import com.lorvidex.utils.UtilsString;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class SettingsAccountScreen extends BaseActivity {

	/**
	 * Fixed-length mask put in place of hidden email characters, so the real length is not
	 * revealed.
	 */
	private static final String ASTERIX = "*****";
	private static final String AT = "@";
	private static final String DOT = ".";
	
	private View.OnClickListener mResetButtonClickListener;
	
	@Inject	@Named("AppAccountResetService")
	private AccountResetService accountResetService;
	
	@Inject
    private LocalSettingsService localSettingsService;
	
	@Inject
    private UserProfileService userProfileService;
	
	@Inject
    private ConditionService conditionService;
	
	@Inject
	private DisplayHelper displayHelper;
	
	/**
	 * Both flags are read once in onCreate and are not refreshed while the screen stays open.
	 */
	private boolean isUserLinkedToAccount;
	private boolean isUserCompletedInitSync;
	
	@InjectView(R.id.planchooser_schedule_progressbar)
	private AdidasProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_settings_account_screen);

		AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader),
				R.string.kSettingsWebAccountLinkStr);

		isUserLinkedToAccount = conditionService.isUserLinkedToAccount();
		isUserCompletedInitSync = localSettingsService.isUserCompletedInitialLinkSync();

		// Find the header views and set the section header titles
		LinearLayout combinedAccountLink = (LinearLayout) findViewById(R.id.accountLinkSectionHeader);
		TextView accountLinkSectionHeaderTitleTextView = (TextView) combinedAccountLink
				.findViewById(R.id.list_header_title);
		accountLinkSectionHeaderTitleTextView.setText(R.string.kSettingsWebAccountLinkTitleStr);
		LinearLayout combinedResetAccount = (LinearLayout) findViewById(R.id.resetAccountSectionHeader);
		TextView resetAccountSectionHeaderTitleTextView = (TextView) combinedResetAccount
				.findViewById(R.id.list_header_title);
		resetAccountSectionHeaderTitleTextView.setText(R.string.kClearResetStr);

		// Populate the top section
		TextView topSectionMainText = (TextView) findViewById(R.id.accountLinkMainText);
		TextView emailAddressText = (TextView) findViewById(R.id.accountLinkEmailAddress);

		if (isUserLinkedToAccount) {
			// If the user has an Account, populate the top section with the
			// relevant data from the userProfileService
			String text = this.getString(R.string.kLinkedToWebAccountMsgStr);
			// The first name is filled in only after the initial link sync; before that %1 is
			// replaced with an empty string.
			String message = UtilsString.paramText(text, "%1", isUserCompletedInitSync == true ? userProfileService
					.getUserProfile().getFirstName() : "");
			topSectionMainText.setText(message);

			String emailAddress = asterixEmailChars(userProfileService.getUserProfile().getEmailAddress());
			emailAddressText.setText(emailAddress);

			// check width of email address and resize font if needed
			float dip_multiplier = getResources().getDisplayMetrics().density;
			// 18 dp converted to pixels with rounding, e.g. density 2.0 gives (int)(36 + 0.5) = 36
			// px on each side.
			int margin = (int) (18 * dip_multiplier + 0.5f); 
			float maxViewWidth = displayHelper.getScreenWidth() - (margin * 2);

			float textWidth = 0;
			float fontSize = emailAddressText.getTextSize();

			TextPaint paint = emailAddressText.getPaint();
			// Measures with the view's own paint, which setTextSize updates, so each loop pass
			// measures at the new size.
			textWidth = paint.measureText(emailAddress);
			
			// Steps the font down until the masked email fits the width; the fontSize > 0 guard
			// ends the loop even if it never fits.
			while(textWidth > maxViewWidth && fontSize > 0){
				fontSize = fontSize - 1;
				emailAddressText.setTextSize(fontSize);
				textWidth = paint.measureText(emailAddress);
			}
		} else {
			// The user doesn't have an account, show data for guest
			topSectionMainText.setText(R.string.kLinkToWebHelloGuest);
			emailAddressText.setVisibility(View.GONE);
		}

		mResetButtonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsAccountScreen.this, Popup_Question.class);
				intent.putExtra("oktext", R.string.kOKCmndStr);
				intent.putExtra("bailtext", R.string.kCancelStr);
				intent.putExtra("maintext", R.string.kClearPhoneDataMsgStr);
				// GotoScreen 623 is the value onActivityResult switches on to run the reset; -1 is
				// passed for the cancel path.
				intent.putExtra("GotoScreen", 623);
				intent.putExtra("GotoScreenCancel", -1);
				startActivityForResult(intent, 0);
			}
		};
		Button b = (Button) findViewById(R.id.resetButton);
		b.setOnClickListener(mResetButtonClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Defaults to 403 when the extra is missing, which matches no case, so nothing happens.
		int newState = data.getIntExtra("GotoScreen", 403);
		switch (newState) {
		case 623:
			// Only RESULT_OK proceeds; a 623 result with any other code leaves the account
			// untouched.
			if (resultCode == RESULT_OK) {
				FlurryAgent.logEvent("end_reset_account");
				accountResetService.reset();

				// The stored locale is set to the device default first, because the resource
				// configuration below is rebuilt from it.
				OurApplication.s_Locale = Locale.getDefault();

				// also update the app locale
				Configuration config = new Configuration();
				config.locale = OurApplication.s_Locale;
				this.getBaseContext().getResources()
						.updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());

				// Need to remove calender entries on reset.
				// Show progress bar while removing
				progressBar.show();
				
				// now run the remove async with blocking ui, and on completion we restart app
				List<Integer> ids = new ArrayList<Integer>();
				// Both plan calendar ids go into one task, so a single completion callback covers
				// both removals.
				ids.add(PlannedWorkoutCalendarSync.CALENDAR_CARDIO_PLAN_ID);
				ids.add(PlannedWorkoutCalendarSync.CALENDAR_SF_PLAN_ID);
				MultiPlansCalendarRemove task = new MultiPlansCalendarRemove(getApplicationContext(), ids,
						new MultiPlansCalendarRemove.MultiPlansCalendarRemoveListener() {

							@Override
							public void onCalendarRemoveFinished() {
								
								// hide progress bar                                      
								progressBar.hide();

								// restart app after the reset
								startActivity(SplashActivity.createSplashIntent(getApplicationContext(), true));
								// Finishing after starting the splash intent removes this screen
								// from the back stack.
								finish();
							}
						});
				// start task
				task.start();
			}
			break;
		}
	}
	
	/**
	 * To prevent leaks of email address we asterix chars
	 * 
	 * @param input We expect valid email address
	 */
	private String asterixEmailChars(String input) {		
		String output = "";		
		if(input != null && input.length() > 2) {
			// default
			output = ASTERIX + AT + ASTERIX;
			try {
				// expect only 2 parts (string before @ and after)
				String[] parts = input.split(AT);				
				// split drops trailing empty strings, so "name@" gives one part and "a@b@c" gives
				// three; both keep the default *****@***** mask.
				if(parts.length == 2) {
					// first asterix everything before @ but the first and last char
					String userName = asterix(parts[0], 1);
					// in domain only allow first char (after @) and the part after the last dot (top domain) 
					String domain = ASTERIX;
					// Domains of 2 characters or fewer, or with no dot, stay fully masked as
					// *****; e.g. "a@bc" gives "*****@*****".
					if (parts[1].length() > 2) {
						char first = parts[1].charAt(0);
						// The dot is escaped because String.split takes a regex, in which a bare .
						// matches any character.
						parts = parts[1].split("\\" + DOT);
						if (parts.length > 1) {
							String topDomain = parts[parts.length - 1];
							domain = first + ASTERIX + DOT + topDomain;
						}
					}
					// combine all
					output = userName + AT + domain;
				}
			} catch (Exception e) {
				// On any exception the output keeps whatever was last assigned, normally the
				// default mask.
				LoggerFactory.getLogger(getClass()).error("Unable to create asterix", e);
			}
		}
		return output;
	}
	
	/**
	 * Keeps the character at startAt-1 and the last character and replaces the rest with the fixed
	 * mask; parts of 2 characters or fewer become the mask alone. With startAt 1, "abcdef" gives
	 * "a*****f".
	 */
	private String asterix(String part, int startAt) {
		String output = ASTERIX;
		if(part.length() > 2) {
			char first = part.charAt(startAt-1);
			char last = part.charAt(part.length()-1); // always exist as we check length before hands
			output = first + ASTERIX + last;
		}		
		return output;
	}	
}
