/*
 * Drives playback through the home screen, its Now Playing tab and the player service's foreground
 * notification, with the Device rule standing in for the system. Every test starts from the state
 * setUp leaves: a station at Monday 10:30 and a home screen whose name label shows the programme
 * on air. Service intents queued by a tap or a notification action reach the services only through
 * deliverServiceIntents, so tests call it before they check the state that the services set.
 */
package com.lorvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.view.View;
import android.widget.TextView;

import com.lorvenex.activities.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public final Device device = new Device();

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        device.startStation(Device.clockAt(14, 10, 30));
        home = device.launchHome();
        // Waiting for the name keeps the activity's first fetch from overlapping the playback
        // steps of each test.
        Device.idleUntil(() -> label(R.id.programNameTextView).equals("Community Notices"));
    }

    private String label(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Returns the notification from the player service's latest startForeground call, so it
     * follows each change of play state; it is null before playback first starts.
     */
    private Notification notification() {
        return shadowOf(device.player).getLastForegroundNotification();
    }

    /** Taps the activity's play button; the stream starts and the dialog goes. */
    private void startPlaying() {
        home.findViewById(R.id.play_pause_view).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog has to be up before the service gets the start intent; once the
        // dialog is gone the stream is playing.
        assertTrue(loading.isShowing());
        device.deliverServiceIntents();
        Device.idleUntil(() -> !loading.isShowing());
    }

    @Test
    public void tapsPlayPauseAndResumeTheStream() {
        startPlaying();
        assertEquals("Pause", label(R.id.playPauseText));
        // The notification's text ends with the programme on air that the station served at 10:30.
        assertTrue(notification().extras.getString(Notification.EXTRA_TEXT).endsWith("Community Notices"));
        // The first action toggles playback, so its title names the step it would take next.
        assertEquals("Pause", notification().actions[0].title.toString());

        home.findViewById(R.id.play_pause_view).performClick();
        Device.idle();
        assertEquals("Play", label(R.id.playPauseText));
        assertEquals("Play", notification().actions[0].title.toString());

        View tab = Device.tab(home);
        tab.findViewById(R.id.play_pause_view).performClick();
        // Asserted without delivering intents or idling; the tab's tap changes both the label and
        // the notification at once.
        assertEquals("Pause", label(R.id.playPauseText));
        assertEquals("Pause", notification().actions[0].title.toString());
        // The tab's button also fetches the programme name from the status page.
        Device.idleUntil(() -> ((TextView) tab.findViewById(R.id.programNameTextView)).getText().toString()
                .equals("Community Notices"));
    }

    @Test
    public void aScreenRecreatedWhilePlayingStopsItsPollerAndPlaysAgainOnTap() {
        startPlaying();

        // Recreating the activity queues service stops and starts, which are delivered before
        // waiting for the old poller threads to end.
        home.recreate();
        device.deliverServiceIntents();
        Device.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof HomeActivity.GetDataThread));
        // getInstance is expected to return the recreated activity, not the one this test
        // launched.
        HomeActivity recreated = HomeActivity.getInstance();
        Device.tab(recreated).findViewById(R.id.play_pause_view).performClick();
        // A tap on the new tab starts loading again, showing its dialog as the first play did.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        device.deliverServiceIntents();
        Device.idleUntil(() -> ((TextView) recreated.findViewById(R.id.playPauseText)).getText().toString().equals("Pause"));
    }

    @Test
    public void notificationActionsPauseResumeAndClose() throws Exception {
        startPlaying();

        // Each action's PendingIntent is sent as the system would, and the service only acts on it
        // once deliverServiceIntents hands it over.
        notification().actions[0].actionIntent.send();
        device.deliverServiceIntents();
        assertEquals("Play", label(R.id.playPauseText));

        notification().actions[0].actionIntent.send();
        device.deliverServiceIntents();
        assertEquals("Pause", label(R.id.playPauseText));

        assertEquals("Close", notification().actions[1].title.toString());
        notification().actions[1].actionIntent.send();
        device.deliverServiceIntents();
        // The Close action ends playback and finishes the activity.
        assertTrue(home.isFinishing());
        // The activity's button started the name polling; a second tap stops it.
        home.findViewById(R.id.play_pause_view).performClick();
    }

    @Test
    public void withoutAStreamUrlATapOnlySaysSo() {
        // An empty stream URL is passed to navigate, which starts the HomeActivity that the next
        // line builds.
        new HomeActivity().navigate(device.app, null, null, "");
        HomeActivity noUrlHome = Robolectric.buildActivity(HomeActivity.class, device.nextStartedActivity()).setup().get();

        Device.tab(noUrlHome).findViewById(R.id.play_pause_view).performClick();

        assertEquals("No URL for the radio stream", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Either no service start is queued or the queued one carries no "media" extra, so no
        // stream was asked for.
        assertTrue(shadowOf(device.app).peekNextStartedService() == null
                || !shadowOf(device.app).peekNextStartedService().hasExtra("media"));
    }
}
