package com.lorvidex.micoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/** The build's resources: an app string through the app's own R, and an app layout inflated. */
@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {

    @Test
    public void readsStringAndInflatesLayout() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.app_name), context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        View view = LayoutInflater.from(context).inflate(R.layout.activity_splash, null);
        assertEquals(context.getString(R.string.app_name), ((TextView) view).getText().toString());
        assertNotNull(com.lorvidex.ui.R.string.app_name);
    }
}
