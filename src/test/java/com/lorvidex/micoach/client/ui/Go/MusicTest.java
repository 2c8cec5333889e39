/*
 * Checks that the recording screens reach the music player. A free workout's music menu entry
 * starts the playlist picker for a result and binds MediaPlayerService by its interface action. A
 * strength workout's music entry opens MusicOverlay, whose playlist button starts the same picker.
 * Each test creates the service with Robolectric, hands its binder to the waiting connection by
 * hand, and destroys the service at the end. The screens come from the setup helpers of
 * RecordingScreenTest and StrengthCircuitTest, and the server rule wraps every test.
 */
package com.lorvidex.micoach.client.ui.Go;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface;
import com.lorvidex.micoach.client.service.media.music.MediaPlayerService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.stubserver.StubServer;

/** Music during a workout: the music entry binds the player by its action and opens the playlist picker or the overlay. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Server that the rule runs for each test; the strength test also passes it to the helper that
     * logs in and syncs.
     */
    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void musicEntryBindsPlayerAndOpensPicker() throws Exception {
        RecordingScreen screen = RecordingScreenTest.openFreeWorkout();
        // A RoboMenuItem carrying only the id is enough, because the screen's selection handler is
        // called directly instead of through a real menu.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.recording_screen_music));
        assertEquals(MusicPlaylistPickerScreen.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Same action-plus-package intent the screen binds with; resolving it shows that the
        // manifest routes the action to MediaPlayerService.
        Intent bind = new Intent(IMediaPlayerInterface.class.getName()).setPackage(screen.getPackageName());
        assertEquals(MediaPlayerService.class.getName(),
                screen.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        ServiceController<MediaPlayerService> started = Robolectric.buildService(MediaPlayerService.class).create();
        MediaPlayerService player = started.get();
        // The screen's bind was recorded but not connected; index 0 assumes it is the first
        // connection recorded in this test.
        ServiceConnection connection = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
        connection.onServiceConnected(new ComponentName(screen, MediaPlayerService.class), player.onBind(bind));
        // A freshly created player has no source loaded, so getSourceInfo comes back null.
        assertEquals(null, IMediaPlayerInterface.Stub.asInterface(player.onBind(bind)).getSourceInfo());
        // Destroying ends the service's lifecycle so it does not outlive the test.
        started.destroy();
    }

    @Test
    public void strengthRecordingOpensOverlayAndItsPicker() throws Exception {
        RecordingScreenSF screen = StrengthCircuitTest.startFromGoScreen(server);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.recording_screen_music));
        // The music entry starts the overlay as a plain activity, not for a result, so its intent
        // is taken from getNextStartedActivity.
        MusicOverlay overlay = Robolectric.buildActivity(MusicOverlay.class,
                Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        Intent bind = new Intent(IMediaPlayerInterface.class.getName()).setPackage(screen.getPackageName());
        ServiceController<MediaPlayerService> started = Robolectric.buildService(MediaPlayerService.class).create();
        // The overlay is itself the connection, so the binder is passed to it directly rather than
        // through the recorded bindings.
        overlay.onServiceConnected(new ComponentName(screen, MediaPlayerService.class), started.get().onBind(bind));
        // With nothing playing, the overlay's text1 line is empty.
        assertEquals("", ((TextView) overlay.findViewById(android.R.id.text1)).getText().toString());

        overlay.findViewById(R.id.ButtonPlaylist).performClick();
        // The overlay starts the picker for a result, and that intent is used to build the picker
        // activity.
        MusicPlaylistPickerScreen picker = Robolectric.buildActivity(MusicPlaylistPickerScreen.class,
                Shadows.shadowOf(overlay).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(picker.getString(R.string.kPickMusicStr),
                ((TextView) picker.findViewById(R.id.TextViewHeaderText)).getText().toString());
        // no playlist on the phone: the picker says so
        assertEquals(View.VISIBLE, picker.findViewById(R.id.TextView01).getVisibility());
        started.destroy();
    }
}
