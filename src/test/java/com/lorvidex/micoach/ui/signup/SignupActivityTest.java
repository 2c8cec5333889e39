/*
 * Drives sign-up end to end against a stub server. Before each test the tour, login and signup
 * activities are built in turn, each from the intent the previous one started. Pages advance
 * through their Next buttons and are detected by the next page's button appearing. Results go into
 * the server's store, and the tests check the created account there. The first test also hands
 * signup's result back to login and checks the log-in request that follows. The other tests cover
 * an Arabic locale and a screen name that is already taken.
 */
package com.lorvidex.micoach.ui.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.login.LoginActivity;
import com.lorvidex.micoach.ui.startup.TourActivity;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;
import com.lorvidex.ui.widget.AdidasDatePicker;
import com.lorvidex.ui.widget.AdidasIndexableSpinner;
import com.lorvidex.utils.UtilsMath;

/** Job 3: sign up from the log-in screen, with a PIN, and log in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /**
     * Each test gets a fresh server, and the rule below runs each test around it.
     */
    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    private LoginActivity login;
    private SignupActivity signup;
    /**
     * Kept so that signup's result can later be delivered to login under the request that started
     * it.
     */
    private Intent signupRequest;

    @Before
    public void openSignup() throws Exception {
        // Starts from the app's launch, then presses through the tour to login and from login to
        // signup.
        Intent tour = AppTestSupport.launch(AppTestSupport.launchIntent(server));
        Activity activity = Robolectric.buildActivity(TourActivity.class, tour).setup().get();
        activity.findViewById(R.id.tour_get_started).performClick();
        login = Robolectric.buildActivity(LoginActivity.class, AppTestSupport.waitForStarted(activity)).setup().get();
        login.findViewById(R.id.signup_button).performClick();
        signupRequest = AppTestSupport.waitForStarted(login);
        signup = Robolectric.buildActivity(SignupActivity.class, signupRequest).setup().get();
    }

    /**
     * Sets text directly without key events, so only the field's contents change.
     */
    private void type(int id, String text) {
        ((TextView) signup.findViewById(id)).setText(text);
    }

    /** Clicks a Next button and waits for the view of the next page. */
    private void next(int button, final int nextView) throws Exception {
        // The next page appears asynchronously, so the click is followed by a poll for a view that
        // only the next page has.
        signup.findViewById(button).performClick();
        AppTestSupport.waitUntil(() -> signup.findViewById(nextView) != null);
    }

    private void fillLoginInfo(String screenName) {
        type(R.id.signup_login_AdidasEditText_email, "bob@example.com");
        type(R.id.signup_login_AdidasEditText_password, "secret12");
        type(R.id.signup_login_AdidasEditText_screenName, screenName);
    }

    @Test
    public void signUpWithPinThenLogIn() throws Exception {
        fillLoginInfo("bobby");
        next(R.id.signup_login_AdidasButton_next, R.id.signup_details_AdidasButton_next);
        type(R.id.signup_details_AdidasEditText_firstName, "Bob");
        signup.findViewById(R.id.signup_details_AdidasSegmentButton_male).performClick();
        ((AdidasIndexableSpinner<?>) signup.findViewById(R.id.signup_details_AdidasIndexableSpinner_country)).setSelection(0);
        ((AdidasDatePicker) signup.findViewById(R.id.signup_details_AdidasDatePicker_birthDate)).updateDate(15, 5, 1980);
        // The last name is left empty on purpose, so this tap must show the error and keep the
        // details page.
        AppTestSupport.tapAtCentre(signup, signup.findViewById(R.id.signup_details_AdidasButton_next));
        TextView lastNameError = (TextView) signup.findViewById(R.id.signup_details_AdidasTextView_lastNameErrorLabel);
        assertEquals(View.VISIBLE, lastNameError.getVisibility());
        assertEquals(signup.getString(R.string.last_name_required), lastNameError.getText().toString());
        // The following page's button is missing, which shows the form did not advance.
        assertTrue(signup.findViewById(R.id.yourdetails_AdidasButton_next) == null);
        type(R.id.signup_details_AdidasEditText_lastName, "Stone");
        next(R.id.signup_details_AdidasButton_next, R.id.yourdetails_AdidasButton_next);

        // Turning on the PIN switch starts the PIN activity, which the test builds from the intent
        // it captured.
        signup.findViewById(R.id.yourdetails_AdidasSwitch_pincode).performClick();
        Intent pinIntent = Shadows.shadowOf(signup).getNextStartedActivity();
        Activity pin = Robolectric.buildActivity(SignupEnterPinActivity.class, pinIntent).setup().get();
        assertEquals(pin.getString(R.string.kPasscodeCreatePasscodeStr),
            ((TextView) pin.findViewById(R.id.signup_enter_pin_AdidasTextView_PinAction)).getText().toString());
        // Two rounds, first creating the PIN and then confirming it; field one gets 4 and the
        // other three get 2, so both rounds enter 4222.
        for (int round = 0; round < 2; round++) {
            for (int id : new int[] { R.id.pin_input_field_1, R.id.pin_input_field_2, R.id.pin_input_field_3, R.id.pin_input_field_4 }) {
                ((TextView) pin.findViewById(id)).setText(String.valueOf(id == R.id.pin_input_field_1 ? 4 : 2));
            }
            pin.findViewById(R.id.signup_enter_pin_next).performClick();
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pin).getResultCode());
        // Stored as the decimal string of the hashed passcode, so 4222 is compared through the
        // same hash.
        assertEquals(String.valueOf(UtilsMath.hashPasscode(4222)),
            AppTestSupport.inject(LocalSettingsService.class).getPasscode());

        // Submits the account; the poll waits until signup finishes, after its server call, before
        // the store is read.
        signup.findViewById(R.id.yourdetails_AdidasButton_next).performClick();
        AppTestSupport.waitUntil(() -> signup.isFinishing());
        Store.Account account = server.getStore().findAccount("bob@example.com");
        assertEquals("bobby", account.screenName);
        // The year comes from the date picker set earlier on the details page.
        assertEquals(1980, account.dobYear);

        ShadowActivity result = Shadows.shadowOf(signup);
        // Login answers signup's result by starting LoadingScreen, which carries the new email and
        // password as its two string arguments.
        Shadows.shadowOf(login).receiveResult(signupRequest, result.getResultCode(), result.getResultIntent());
        Intent loginTask = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(LoadingScreen.class.getName(), loginTask.getComponent().getClassName());
        assertEquals("bob@example.com", loginTask.getStringExtra("StringArg1"));
        assertEquals("secret12", loginTask.getStringExtra("StringArg2"));
    }

    /**
     * The qualifier runs the test under an Arabic (Egypt) locale, where number formatting can
     * yield non-Latin digits; the birth date must still reach the server as 15 and 1980.
     */
    @Test
    @Config(qualifiers = "ar-rEG")
    public void signUpOnAPhoneWithArabicDigitsKeepsTheBirthDate() throws Exception {
        fillLoginInfo("bobby");
        next(R.id.signup_login_AdidasButton_next, R.id.signup_details_AdidasButton_next);
        type(R.id.signup_details_AdidasEditText_firstName, "Bob");
        type(R.id.signup_details_AdidasEditText_lastName, "Stone");
        // Here a tap at the centre selects the gender, not performClick.
        AppTestSupport.tapAtCentre(signup, signup.findViewById(R.id.signup_details_AdidasSegmentButton_male));
        ((AdidasIndexableSpinner<?>) signup.findViewById(R.id.signup_details_AdidasIndexableSpinner_country)).setSelection(0);
        ((AdidasDatePicker) signup.findViewById(R.id.signup_details_AdidasDatePicker_birthDate)).updateDate(15, 5, 1980);
        next(R.id.signup_details_AdidasButton_next, R.id.yourdetails_AdidasButton_next);
        // No PIN is set on this path; the final tap alone submits.
        AppTestSupport.tapAtCentre(signup, signup.findViewById(R.id.yourdetails_AdidasButton_next));
        AppTestSupport.waitUntil(() -> signup.isFinishing());
        Store.Account account = server.getStore().findAccount("bob@example.com");
        assertEquals(1980, account.dobYear);
        assertEquals(15, account.dobDay);
    }

    @Test
    public void takenScreenNameIsRefused() throws Exception {
        // Another account already holds the screen name, so the signup below reuses it and must be
        // refused.
        server.getStore().createAccount("ann@example.com", "secret12", "bobby");
        fillLoginInfo("bobby");
        // The label is looked up before the click, and the poll then waits for the server's answer
        // to show it.
        final TextView error = (TextView) signup.findViewById(R.id.signup_login_AdidasTextView_screenNameErrorLabel);
        signup.findViewById(R.id.signup_login_AdidasButton_next).performClick();
        AppTestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(signup.getString(R.string.screen_name_already_taken), error.getText().toString());
        // The details page never appears, so sign-up stays on its first page.
        assertTrue(signup.findViewById(R.id.signup_details_AdidasButton_next) == null);
    }
}
