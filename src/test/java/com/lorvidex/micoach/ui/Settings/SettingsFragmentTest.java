/*
 * Robolectric tests of the settings reached through the home drawer, each with the rule running
 * the server. openSettingsRow is the shared path: it switches home to the settings fragment,
 * clicks a row and returns the intent that row started. openPersonalInfoRow goes one level further
 * into SettingsPersonalInfoScreen and returns the intent of the dialog it starts for a result. The
 * tests then build the started activity themselves and check the effect: on a screen rowValue
 * builds afresh, on the stored activation code, or on the alert intents a dialog starts.
 */
package com.lorvidex.micoach.ui.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.Settings.SettingsAccountScreen;
import com.lorvidex.micoach.client.ui.Settings.SettingsPersonalInfoScreen;
import com.lorvidex.micoach.client.ui.common.Popup_Question;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.micoach.client.ui.common.CustomNumberPicker;
import com.lorvidex.micoach.client.ui.common.EnterDateOfBirthDialog;
import com.lorvidex.micoach.client.ui.common.EnterWeightDialog;
import com.lorvidex.micoach.client.ui.common.PopupAlert;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.HomeStart;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

/** Settings from the drawer: a personal value is kept and shown again; a value out of range is refused. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Positions count from 0. SETTINGS_ROW is in the drawer, PERSONAL_INFO_ROW and ACCOUNT_ROW are
     * in the settings list, and WEIGHT_ROW and DATE_OF_BIRTH_ROW are in the personal info list.
     * Each must follow its list's order.
     */
    private static final int SETTINGS_ROW = 8;
    private static final int PERSONAL_INFO_ROW = 3;
    private static final int ACCOUNT_ROW = 5;
    private static final int WEIGHT_ROW = 0;
    private static final int DATE_OF_BIRTH_ROW = 3;

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void eachSettingsRowOpensItsScreen() throws Exception {
        // startSynced logs in and runs the complete sync before home opens, so the settings
        // screens have synced data to show.
        ActivityController<HomeActivity> home = HomeStart.startSynced(server);
        // The help screen shows the top tips that the sync brought.
        for (int row = 0; row < 7; row++) {
            // Each round clicks the drawer again through openSettingsRow, so every row is reached
            // from a fresh settings page.
            Intent screen = openSettingsRow(home, row);
            // The class to build is read from the intent's component, so the test follows whatever
            // screen the row starts and requires only that it does not finish during setup.
            Activity opened = Robolectric.buildActivity(activityClass(screen), screen).setup().get();
            assertEquals(false, opened.isFinishing());
        }
    }

    @Test
    public void accountResetRestartsTheAppThroughTheLauncher() {
        SettingsAccountScreen account = Robolectric.buildActivity(SettingsAccountScreen.class,
                openSettingsRow(HomeStart.start(server), ACCOUNT_ROW)).setup().get();
        // Reset asks for confirmation through a Popup_Question started for a result. The test
        // plays both sides: it builds the popup, presses OK, and passes the result back.
        account.findViewById(R.id.resetButton).performClick();
        Intent question = Shadows.shadowOf(account).getNextStartedActivityForResult().intent;
        Popup_Question popup = Robolectric.buildActivity(Popup_Question.class, question).setup().get();
        popup.findViewById(R.id.okButton).performClick();
        // receiveResult hands the popup's result code and data to the account screen, as the
        // system would after the popup closed.
        Shadows.shadowOf(account).receiveResult(question, Shadows.shadowOf(popup).getResultCode(),
                Shadows.shadowOf(popup).getResultIntent());

        // The restart is waited for rather than read at once, since it may follow work posted to
        // the looper.
        Intent restart = AppTestSupport.waitForStarted(account);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(account.isFinishing());
        // After the reset, the activation code that HomeStart.start stored must be empty.
        assertTrue(TextUtils.isEmpty(AppTestSupport.inject(LocalSettingsService.class).getActivationCode()));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A class name that the test classpath cannot load turns into an AssertionError, so
            // the helper needs no checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the drawer's settings and taps the row; returns the intent of the settings screen it opens. */
    private static Intent openSettingsRow(ActivityController<HomeActivity> home, int row) {
        HomeStart.clickDrawer(home, SETTINGS_ROW);
        SettingsFragment settings = (SettingsFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.TAG);
        Shadows.shadowOf(settings.getListView()).performItemClick(row);
        return Shadows.shadowOf(home.get()).getNextStartedActivity();
    }

    /** Opens personal info from the drawer's settings, then the row's dialog; returns the dialog's intent. */
    private Intent openPersonalInfoRow(int row) {
        // Each call starts a fresh home with an activated user before reaching personal info.
        Intent personalInfo = openSettingsRow(HomeStart.start(server), PERSONAL_INFO_ROW);
        assertEquals(SettingsPersonalInfoScreen.class.getName(), personalInfo.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SettingsPersonalInfoScreen.class, personalInfo).setup().get();
        Shadows.shadowOf(((SettingsPersonalInfoScreen) screen).getListView()).performItemClick(row);
        // The row's dialog is started for a result. Only its intent is returned; the personal info
        // screen that started it is not kept.
        return Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private static String rowValue(int row) {
        // A new SettingsPersonalInfoScreen is built on each call, so the value is read from what
        // was stored, not from a screen that saw the change.
        SettingsPersonalInfoScreen screen = Robolectric.buildActivity(SettingsPersonalInfoScreen.class).setup().get();
        ListView list = screen.getListView();
        // getView with no recycled view makes a fresh row; its text2 holds the shown value.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(android.R.id.text2)).getText().toString();
    }

    @Test
    public void weightChangeIsKeptAndShownOnReopening() {
        Intent dialogIntent = openPersonalInfoRow(WEIGHT_ROW);
        // The shown weight is split at the space into number and unit, for example "75 kg" gives
        // "75" and "kg".
        String[] shown = rowValue(WEIGHT_ROW).split(" ");
        EnterWeightDialog dialog = Robolectric.buildActivity(EnterWeightDialog.class, dialogIntent).setup().get();
        // The picker's top button raises its value by one step, and Button01 confirms the dialog.
        dialog.findViewById(R.id.numberPicker).findViewById(R.id.topButton).performClick();
        dialog.findViewById(R.id.Button01).performClick();

        // The expected text is the old number plus one with the same unit, so "75 kg" becomes "76
        // kg". This relies on the picker stepping by 1 and the shown value being a whole number.
        assertEquals((Integer.parseInt(shown[0]) + 1) + " " + shown[1], rowValue(WEIGHT_ROW));
    }

    @Test
    public void dateOfBirthOutOfRangeIsRefused() {
        Intent dialogIntent = openPersonalInfoRow(DATE_OF_BIRTH_ROW);
        // The value before any change is kept, to show at the end that the refused dates were not
        // stored.
        String shown = rowValue(DATE_OF_BIRTH_ROW);
        EnterDateOfBirthDialog dialog = Robolectric.buildActivity(EnterDateOfBirthDialog.class, dialogIntent).setup().get();
        // Too young: born this year.
        ((CustomNumberPicker) dialog.findViewById(R.id.pickerRight)).setValue(Calendar.getInstance().get(Calendar.YEAR));
        // Confirming starts a PopupAlert whose maintext extra is a string resource id; getIntExtra
        // yields 0 if the extra is missing.
        dialog.findViewById(R.id.Button01).performClick();
        Intent alert = Shadows.shadowOf(dialog).getNextStartedActivity();
        assertEquals(PopupAlert.class.getName(), alert.getComponent().getClassName());
        assertEquals(R.string.kErrStrAgeVerificationFailed, alert.getIntExtra("maintext", 0));
        // No such day: 31 February 1980.
        ((CustomNumberPicker) dialog.findViewById(R.id.pickerRight)).setValue(1980);
        // The language code decides the picker layout. For "us" the month is on the left and the
        // day in the middle; otherwise the two swap. The year stays on the right.
        boolean monthFirst = "us".equals(AppTestSupport.inject(LanguageCodeProvider.class).getLanguageCode());
        ((CustomNumberPicker) dialog.findViewById(monthFirst ? R.id.pickerLeft : R.id.pickerMiddle)).setValue(2);
        ((CustomNumberPicker) dialog.findViewById(monthFirst ? R.id.pickerMiddle : R.id.pickerLeft)).setValue(31);
        // The first alert was already taken off the list by getNextStartedActivity, so the next
        // started activity read here is the one from this second confirm.
        dialog.findViewById(R.id.Button01).performClick();
        assertEquals(R.string.kErrStrBadUserInput, Shadows.shadowOf(dialog).getNextStartedActivity().getIntExtra("maintext", 0));
        // Neither refused confirm changed the date shown in the row.
        assertEquals(shown, rowValue(DATE_OF_BIRTH_ROW));
    }
}
