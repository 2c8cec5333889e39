/*
 * Walks the app's screens one activity at a time inside Robolectric. Each activity is built and
 * set up from the intent the previous one started; its visible texts are printed and its window is
 * drawn to a PNG file. A StubServer runs for the whole walk and is stopped in a finally. The walk
 * ends when a screen starts no activity in the polling window, or after MAX_SCREENS screens.
 */
package com.lorvidex.micoach;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.stubserver.StubServer;

/**
 * The app's start (not part of the test suite: run it with `mvn test -Dtest=StartApp`): runs the launcher that the
 * manifest names, with the stand-in server up on its default port 8089, follows the activities it starts and prints what each screen shows;
 * a PNG of each screen goes to the build folder's screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Bounds the walk, so screens that keep starting each other cannot run it forever.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        // The start runs the stand-in on its default port, where the blog address of the strings reaches it.
        StubServer server = new StubServer().start(StubServer.DEFAULT_PORT);
        try {
            Intent intent = AppTestSupport.launchIntent(server);
            for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
                // The class comes from the intent's component, so only explicit intents can be
                // followed.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Running the queued main-looper tasks lets work posted during setup fill the
                // screen before it is read.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                show(i, activity);
                intent = next(activity);
            }
        } finally {
            server.stop();
        }
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, idling the looper each time. A finishing activity
        // that has started nothing gives up only once i passes 10, so a start posted shortly after
        // the finish is still seen. For example, an activity that finishes at once and starts
        // nothing returns null at i = 11.
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null || activity.isFinishing() && i > 10) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void show(int index, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("SCREEN " + index + ": " + activity.getClass().getName() + texts);
        // A window of zero size is printed but not drawn.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            // Measured and laid out at its own size first, so every view has its bounds before the
            // draw.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The screens.dir system property overrides the folder.
            File dir = new File(System.getProperty("screens.dir", "target/screens"));
            dir.mkdirs();
            File png = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + png.getPath());
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
