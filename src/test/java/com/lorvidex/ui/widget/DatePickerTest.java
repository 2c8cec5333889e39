/*
 * A Robolectric test that follows the plan chooser from the home screen to the schedule's date
 * picker. It then turns the picker's wheels past both ends of its range. The StubServer runs
 * through the rule for the whole test. The screen is reached by logging in, choosing running and
 * an objective, and adding both plans. Each wheel is turned one value at a time through
 * NumberPicker's private setValueInternal with notification on, as a settling scroll would. After
 * each sequence the picker's date must be clamped to today, or to the same day 15 years ahead.
 */
package com.lorvidex.ui.widget;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserHomeScreen;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserIntroFragment;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.PlansTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

/** The plan schedule's start date: the wheels cannot take it before today or more than 15 years ahead. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    private final StubServer server = new StubServer();

    /**
     * The rule starts and stops the server around the test.
     */
    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void scheduleStartDateStaysWithinTodayAndFifteenYears() throws Exception {
        PlansTestSupport.logIn(server);
        HomeActivity home = PlansTestSupport.openHome(server, PlanChooserIntroFragment.TAG).get();
        idle();
        home.findViewById(R.id.planchooser_intro_running).performClick();
        final Activity screen = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ((ListView) screen.findViewById(R.id.planChooser_listObjectives)).performItemClick(null, 1, 0);
        idle();
        screen.findViewById(R.id.planChooser_targetNextBtn).performClick();
        idle();
        // The button is enabled later, not at once after the click, so the test polls for it.
        AppTestSupport.waitUntil(() -> screen.findViewById(R.id.planChooser_addBothPlansBtn).isEnabled());
        screen.findViewById(R.id.planChooser_addBothPlansBtn).performClick();
        idle();
        DatePicker picker = (DatePicker) screen.findViewById(R.id.planChooser_scheduleDatePicker);
        // The day, month and year wheels are taken as the picker's first three children, in that
        // order.
        NumberPicker day = (NumberPicker) picker.getChildAt(0);
        NumberPicker month = (NumberPicker) picker.getChildAt(1);
        NumberPicker year = (NumberPicker) picker.getChildAt(2);

        // 1 January of next year, then the year wheel back: before today, so it stops on today
        scrollTo(year, year.getValue() + 1);
        scrollTo(month, month.getMinValue());
        scrollTo(day, day.getMinValue());
        scrollTo(year, year.getMinValue());
        assertDate(Calendar.getInstance(), picker);

        // 31 December of next year, then the year wheel to its end: after the limit, so it stops on it
        scrollTo(year, year.getValue() + 1);
        scrollTo(month, month.getMaxValue());
        scrollTo(day, day.getMaxValue());
        scrollTo(year, year.getMaxValue());
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, 15);
        assertDate(max, picker);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the wheel notch by notch, as a scroll that settles on each value reports it. */
    private static void scrollTo(NumberPicker wheel, int target) throws Exception {
        // Private in NumberPicker, so it is reached by reflection; passing true makes the wheel
        // report each value to its listener, which lets the picker check the range at every step.
        Method settle = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        settle.setAccessible(true);
        while (wheel.getValue() != target) {
            // Moves one value at a time toward the target, so the picker sees every value in
            // between, not one jump.
            settle.invoke(wheel, wheel.getValue() + (target > wheel.getValue() ? 1 : -1), true);
        }
    }

    private static void assertDate(Calendar expected, DatePicker picker) {
        assertEquals(expected.get(Calendar.YEAR), picker.getYear());
        // Compared with Calendar.MONTH, which counts January as 0.
        assertEquals(expected.get(Calendar.MONTH), picker.getMonth());
        assertEquals(expected.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
    }
}
