package com.lorvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.lorvenex.activities.HomeActivity;
import com.lorvenex.activities.SplashScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoadTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void launcherOpensHomeWithTheStationsUpcomingProgrammes() throws Exception {
        device.startStation(Device.clockAt(14, 10, 30));

        HomeActivity home = device.launchHome();

        assertEquals("09:00   -   13:00", ((TextView) Device.tab(home).findViewById(R.id.programTimeTextView)).getText().toString());
        assertEquals("Next: Afternoon Talk", ((TextView) Device.tab(home).findViewById(R.id.nextProgramTextView)).getText().toString());
    }

    @Test
    public void failedUpcomingCallStillOpensHome() {
        Robolectric.buildActivity(SplashScreenActivity.class, device.launcherIntent()).setup();

        assertEquals(HomeActivity.class.getName(), device.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkShowsDialogAndReloadsWhenItReturns() throws Exception {
        ConnectivityManager connectivity = device.app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        device.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Robolectric.buildActivity(SplashScreenActivity.class, device.launcherIntent()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Device.idle();
        assertNull(shadowOf(device.app).peekNextStartedActivity());

        device.startStation(Device.clockAt(14, 10, 30));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        device.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals(HomeActivity.class.getName(), device.nextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}
