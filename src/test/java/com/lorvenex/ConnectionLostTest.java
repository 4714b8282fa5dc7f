/*
 * Checks in Robolectric what happens when the network drops during playback: a dialog shows and
 * MediaPlayerService is stopped. When the network returns, the dialog closes and HomeActivity is
 * recreated, and the recreated screen's refreshed programme list reaches the restored Now Playing
 * tab. Device, used as a JUnit rule, supplies the station server, the network switch and the
 * running of started services.
 */
package com.lorvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.lorvenex.activities.HomeActivity;
import com.lorvenex.services.MediaPlayerService;
import com.lorvenex.station.StationServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionLostTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void losingTheNetworkStopsPlaybackAndItsReturnRecreatesTheScreen() throws Exception {
        // The station clock is fixed at 14:10:30, so the programme on air and the next one are
        // known.
        StationServer station = device.startStation(Device.clockAt(14, 10, 30));
        HomeActivity home = device.launchHome();
        TextView playPauseText = home.findViewById(R.id.playPauseText);
        Device.tab(home).findViewById(R.id.play_pause_view).performClick();
        // Runs the services the click asked to start, so the stream is actually prepared and
        // played.
        device.deliverServiceIntents();
        // The label reads Pause only after playback has started.
        Device.idleUntil(() -> playPauseText.getText().toString().equals("Pause"));

        device.setNetwork(false);
        Device.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(device.app).getNextStoppedService().getComponent().getClassName());

        device.setNetwork(true);
        Device.idle();

        assertFalse(dialog.isShowing());
        HomeActivity recreated = HomeActivity.getInstance();
        // A different instance shows that the activity was recreated, not just resumed.
        assertNotSame(home, recreated);

        // The recreated screen starts the refresh again; its list reaches the restored tab.
        int requests = station.upcomingRequests();
        device.deliverServiceIntents();
        // A new request reaching the station shows that the recreated screen started the refresh
        // again.
        Device.idleUntil(() -> station.upcomingRequests() > requests);
        // Gives the asynchronous answer time to come back before the main looper is idled to
        // deliver it.
        Thread.sleep(200);
        Device.idle();
        assertEquals("Next: Afternoon Talk",
                ((TextView) Device.tab(recreated).findViewById(R.id.nextProgramTextView)).getText().toString());
    }
}
