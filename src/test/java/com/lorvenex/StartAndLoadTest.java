/*
 * Checks the splash screen's start paths, each of which should end with HomeActivity being
 * started: a station that answers, no station or one that answers 500, and no network until the
 * system reports it back.
 */
package com.lorvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.lorvenex.activities.HomeActivity;
import com.lorvenex.activities.SplashScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
    public void failedOrRefusedUpcomingCallStillOpensHome() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class, device.launcherIntent()).setup();

        assertEquals(HomeActivity.class.getName(), device.nextStartedActivity().getComponent().getClassName());

        // A server answering 500 with an empty body is the refused case.
        device.startPlainServer(500, "");
        Robolectric.buildActivity(SplashScreenActivity.class, device.launcherIntent()).setup();

        assertEquals(HomeActivity.class.getName(), device.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkShowsDialogAndReloadsWhenItReturns() throws Exception {
        device.setNetwork(false);

        Robolectric.buildActivity(SplashScreenActivity.class, device.launcherIntent()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no network the dialog stays up and idling starts no activity.
        Device.idle();
        assertNull(shadowOf(device.app).peekNextStartedActivity());

        // The station starts before the network comes back so the reload can reach it.
        device.startStation(Device.clockAt(14, 10, 30));
        // The sticky connectivity broadcast is what tells the splash screen to load again, which
        // starts HomeActivity and dismisses the dialog.
        device.setNetwork(true);

        assertEquals(HomeActivity.class.getName(), device.nextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}
