/*
 * Checks the refresh service's rounds: each REFRESH_INTERVAL of looper time it asks the station
 * again for the upcoming list, and the new list reaches both the Now Playing tab and the player's
 * notification. After cancelCallService no further round reaches the station.
 */
package com.lorvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvenex.activities.HomeActivity;
import com.lorvenex.services.UpdateProgramNamesService;
import com.lorvenex.station.StationServer;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    /**
     * One refresh round, as an amount of looper time to advance.
     */
    private static final Duration ROUND = Duration.ofMillis(UpdateProgramNamesService.REFRESH_INTERVAL);

    @Rule
    public final Device device = new Device();

    @Test
    public void aRefreshRoundHandsTheStationsNewListToTheTabAndThePlayer() throws Exception {
        device.startStation(Device.clockAt(14, 10, 30));
        HomeActivity home = device.launchHome();
        View tab = Device.tab(home);
        TextView next = tab.findViewById(R.id.nextProgramTextView);
        assertEquals("Next: Afternoon Talk", next.getText().toString());
        // Playback is started so there is a foreground notification whose text the refresh round
        // can change.
        tab.findViewById(R.id.play_pause_view).performClick();
        device.deliverServiceIntents();
        Device.idleUntil(() -> shadowOf(device.player).getLastForegroundNotification() != null);

        // The station's day moves on: Afternoon Talk is on air, Youth Hour comes next.
        device.startStation(Device.clockAt(14, 14, 0));
        shadowOf(Looper.getMainLooper()).idleFor(ROUND);

        Device.idleUntil(() -> next.getText().toString().equals("Next: Youth Hour"));
        assertEquals("13:00   -   18:00",
                ((TextView) tab.findViewById(R.id.programTimeTextView)).getText().toString());
        assertTrue(shadowOf(device.player).getLastForegroundNotification().extras
                .getString(Notification.EXTRA_TEXT).endsWith("Afternoon Talk"));
    }

    @Test
    public void afterCancelNoFurtherRequestReachesTheStation() throws Exception {
        StationServer station = device.startStation(Device.clockAt(14, 10, 30));
        device.launchHome();
        // The splash screen's request and the service's first round.
        Device.idleUntil(() -> station.upcomingRequests() == 2);

        // Cancelling after the first round should leave the count at the two requests already
        // seen.
        device.refresher.cancelCallService();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ROUND);
            // Each sleep gives a request that a round may have started on another thread time to
            // reach the station before the count is read.
            Thread.sleep(100);
        }

        assertEquals(2, station.upcomingRequests());
    }
}
