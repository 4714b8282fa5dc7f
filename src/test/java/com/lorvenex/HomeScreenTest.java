package com.lorvenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvenex.activities.HomeActivity;
import com.lorvenex.customviews.SeekArc;
import com.lorvenex.services.UpdateProgramNamesService;
import com.lorvenex.station.StationServer;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Parallel to CONTACT_ACTIONS: the button at index i must send the action at index i, and
     * assertContacts walks both arrays with one index, so reordering one array without the other
     * breaks every later assertion.
     */
    private static final int[] CONTACT_BUTTONS = {R.id.open_facebook, R.id.open_twitter, R.id.open_phone,
            R.id.open_website, R.id.open_email, R.id.open_share};
    private static final String[] CONTACT_ACTIONS = {Intent.ACTION_VIEW, Intent.ACTION_VIEW, Intent.ACTION_DIAL,
            Intent.ACTION_VIEW, Intent.ACTION_SENDTO, Intent.ACTION_SEND};

    @Rule
    public final Device device = new Device();

    /**
     * Read when JUnit builds the instance, before any test body runs, so it holds the zone to
     * restore even after a test calls TimeZone.setDefault.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Casts without checking, so the view must be a TextView or a subclass of it; any other view
     * throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void homeShowsTheProgrammeOnAirAndTheNowPlayingTab() throws Exception {
        // The fixed clock puts the station at 10:30 on Monday the 14th, which decides the
        // programme on air and the one after it.
        device.startStation(Device.clockAt(14, 10, 30));

        HomeActivity home = device.launchHome();

        // The activity's name label is filled after the fetch returns, so it is polled through
        // idleUntil rather than asserted right after launch.
        Device.idleUntil(() -> text(home.findViewById(R.id.programNameTextView)).equals("Community Notices"));
        TabLayout tabs = home.findViewById(R.id.homeActivityTab);
        assertEquals("Now Playing", tabs.getTabAt(0).getText().toString());
        // The tab joins start and end with three spaces, a dash and three spaces; 10:30 falls
        // inside the 09:00 to 13:00 slot.
        assertEquals("09:00   -   13:00", text(Device.tab(home).findViewById(R.id.programTimeTextView)));
        assertEquals("Next: Afternoon Talk", text(Device.tab(home).findViewById(R.id.nextProgramTextView)));
        assertEquals("Masjid Live", text(Device.tab(home).findViewById(R.id.programNameTextView)));
    }

    /**
     * Etc zone names invert the sign, so Etc/GMT-14 is UTC+14, 26 hours ahead of UTC-12: whenever
     * it is Sunday at UTC-12 it is Monday or Tuesday there, and otherwise UTC-12 itself is not
     * Sunday.
     */
    @Test
    public void withTheStationDownTheTabFallsBackToTheBundledScheduleAndTheNameToTheDefault() throws Exception {
        // The bundled schedule ends with Sunday; in a zone where it is another day, today's is not the last.
        TimeZone.setDefault(TimeZone.getTimeZone(ZonedDateTime.now(ZoneOffset.ofHours(-12)).getDayOfWeek()
                == DayOfWeek.SUNDAY ? "Etc/GMT-14" : "Etc/GMT+12"));
        HomeActivity home = device.launchHome();

        Device.idleUntil(() -> text(home.findViewById(R.id.programNameTextView)).equals("Community Radio"));
        // The expected times come from the bundled schedule read through a StationServer on the
        // real clock in the zone just set, so the assertion follows whatever day the test runs on;
        // the first upcoming entry is taken as the one on air.
        JsonObject onAir = new StationServer(Device.bundledSchedule(), Clock.systemDefaultZone())
                .upcoming().get(0).getAsJsonObject();
        assertEquals(onAir.get("show_time").getAsString() + "   -   " + onAir.get("show_time_end").getAsString(),
                text(Device.tab(home).findViewById(R.id.programTimeTextView)));
        View nowPlaying = Device.tab(home).findViewById(R.id.labelNowPlaying);
        // Kept so the same view can be checked again after the empty refresh round below.
        assertEquals(View.VISIBLE, nowPlaying.getVisibility());

        // A refresh round with an empty list falls back to the schedule too.
        StationServer emptyStation = device.startStation("{\"schedule\":[]}", Clock.systemDefaultZone());
        // Advancing the looper clock by one refresh interval makes the refresh service start its
        // next round against the station with the empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UpdateProgramNamesService.REFRESH_INTERVAL));
        Device.idleUntil(() -> emptyStation.upcomingRequests() > 0);
        // The sleep gives work still running off the main thread time to post its result, which
        // the idle() that follows then runs before the check.
        Thread.sleep(200);
        Device.idle();
        assertEquals(View.VISIBLE, nowPlaying.getVisibility());
    }

    /**
     * The plain server sends this page for every path, but only requests for "/" count as
     * status-page requests.
     */
    @Test
    public void aStatusPageWithoutTheProgrammeShowsTheDefaultNameAndTheFetchesGoOn() throws Exception {
        AtomicInteger statusPageRequests = device.startPlainServer(200, "<html><body><b>Community Radio</b></body></html>");
        HomeActivity home = device.launchHome();
        Device.idleUntil(() -> text(home.findViewById(R.id.programNameTextView)).equals("Community Radio"));

        // The activity's poller, then the tab's fetch, each ask again after such a page.
        View play = home.findViewById(R.id.play_pause_view);
        // The first tap on the activity's button starts its poller, which fetches the status page
        // repeatedly.
        play.performClick();
        int polled = statusPageRequests.get();
        // Waiting for at least two more requests than the snapshot shows that the poller asks
        // again after a page without the programme, rather than stopping after one.
        Device.idleUntil(() -> statusPageRequests.get() > polled + 1);
        // The second tap stops the poller; the wait below lets each GetDataThread end so its
        // requests do not count toward the tab's fetches.
        play.performClick();
        Device.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof HomeActivity.GetDataThread));
        Device.tab(home).findViewById(R.id.play_pause_view).performClick();
        int fetched = statusPageRequests.get();
        // As with the poller, two requests past the snapshot show that the tab's fetch retries.
        Device.idleUntil(() -> statusPageRequests.get() > fetched + 1);
    }

    @Test
    public void barsArcAndVolumeKeysFollowTheMusicVolume() {
        HomeActivity home = device.launchHome();
        AudioManager audio = home.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        ((SeekBar) home.findViewById(R.id.volume_seek_bar)).setProgress(3);
        // The activity's bar writes straight to STREAM_MUSIC, and the tab's bar below writes to
        // the same stream.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ((SeekBar) Device.tab(home).findViewById(R.id.volume_seek_bar)).setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A touch at the arc's right edge is a quarter of the way round.
        SeekArc arc = Device.tab(home).findViewById(R.id.seekArc);
        TextView volView = Device.tab(home).findViewById(R.id.volView);
        long now = SystemClock.uptimeMillis();
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, arc.getWidth(), arc.getHeight() / 2f, 0));
        // The right edge of the arc is a quarter turn, so the volume is max / 4 rounded: with a
        // max of 15, 3.75 rounds to 4.
        int quarter = Math.round(max / 4f);
        assertEquals(quarter, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, volView.getVisibility());
        // The percentage is truncated, not rounded: with a quarter of 4 and a max of 15, 4 / 15 *
        // 100 = 26.67 gives "Vol 26%".
        assertEquals("Vol " + (int) ((float) quarter / max * 100) + "%", volView.getText().toString());
        // Lifting the finger hides the label again with INVISIBLE.
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, arc.getWidth(), arc.getHeight() / 2f, 0));
        assertEquals(View.INVISIBLE, volView.getVisibility());

        // The volume is set on the AudioManager directly, so after the key event both bars are
        // expected to show the stream's value of 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(7, ((SeekBar) home.findViewById(R.id.volume_seek_bar)).getProgress());
        assertEquals(7, ((SeekBar) Device.tab(home).findViewById(R.id.volume_seek_bar)).getProgress());
    }

    @Test
    public void contactButtonsOfTheActivityAndTheTabSendTheirIntents() {
        HomeActivity home = device.launchHome();

        // The activity's contact buttons are found from its content root; the tab below has its
        // own buttons with different targets.
        assertContacts(home.findViewById(android.R.id.content), "https://www.facebook.com/ExampleRadio/",
                "https://twitter.com/exampleradio", "tel:+15550100100", "http://radio.example/",
                "mailto:info@radio.example", "https://play.google.com/store/apps/details?id=com.lorvenex");
        assertContacts(Device.tab(home),
                "https://www.facebook.com/ExampleRadioPage/", "https://twitter.com/exampleradiopage",
                "tel:+440000000000", "http://radio.example/", "mailto:info@radio.example",
                "https://play.google.com/store/apps/details?id=YOUR_APP_ID");
    }

    /**
     * The targets must follow the CONTACT_BUTTONS order, and each click must start exactly one
     * activity, because getNextStartedActivity takes that intent off the queue. The share intent
     * carries no data URI, so its EXTRA_TEXT is compared instead.
     */
    private void assertContacts(View screen, String... targets) {
        for (int i = 0; i < CONTACT_BUTTONS.length; i++) {
            screen.findViewById(CONTACT_BUTTONS[i]).performClick();
            Intent intent = shadowOf(device.app).getNextStartedActivity();
            assertEquals(CONTACT_ACTIONS[i], intent.getAction());
            assertEquals(targets[i], intent.getData() != null ? intent.getData().toString()
                    : intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
