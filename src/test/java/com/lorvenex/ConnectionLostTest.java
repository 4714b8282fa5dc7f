package com.lorvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.lorvenex.activities.HomeActivity;
import com.lorvenex.services.MediaPlayerService;
import com.lorvenex.station.StationServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionLostTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void losingTheNetworkStopsPlaybackAndItsReturnRecreatesTheScreen() throws Exception {
        StationServer station = device.startStation(Device.clockAt(14, 10, 30));
        HomeActivity home = device.launchHome();
        TextView playPauseText = home.findViewById(R.id.playPauseText);
        Device.tab(home).findViewById(R.id.play_pause_view).performClick();
        device.deliverServiceIntents();
        Device.idleUntil(() -> playPauseText.getText().toString().equals("Pause"));
        ConnectivityManager connectivity = device.app.getSystemService(ConnectivityManager.class);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        device.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(device.app).getNextStoppedService().getComponent().getClassName());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        device.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.idle();

        assertFalse(dialog.isShowing());
        HomeActivity recreated = HomeActivity.getInstance();
        assertNotSame(home, recreated);

        // The recreated screen starts the refresh again; its list reaches the restored tab.
        int requests = station.upcomingRequests();
        device.deliverServiceIntents();
        Device.idleUntil(() -> station.upcomingRequests() > requests);
        Thread.sleep(200);
        Device.idle();
        assertEquals("Next: Afternoon Talk",
                ((TextView) Device.tab(recreated).findViewById(R.id.nextProgramTextView)).getText().toString());
    }
}
