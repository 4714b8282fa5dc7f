/*
 * Runs the sleep timer through TimerActivity and Timer_Service as the home screen uses them.
 * useTimerScreen opens the timer screen, taps a button there, returns its result to the home
 * screen and hands the resulting service intents over; the countdown then runs on looper time
 * advanced by passSeconds, and the Now Playing tab's label shows the time left.
 */
package com.lorvenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorvenex.activities.HomeActivity;
import com.lorvenex.activities.TimerActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    @Rule
    public final Device device = new Device();

    private HomeActivity home;
    private TextView runningTime;

    @Before
    public void setUp() throws Exception {
        device.startStation(Device.clockAt(14, 10, 30));
        // runningTime is read from the first launch's tab, and later steps check that same view.
        home = device.launchHome();
        runningTime = Device.tab(home).findViewById(R.id.running_time);
    }

    /** Opens the timer screen from the home screen, taps a button there and hands the result back. */
    private void useTimerScreen(int minutes, int button) {
        home.findViewById(R.id.timerButton).performClick();
        // The intent is taken off the queue here and passed back with the result, so receiveResult
        // pairs the result with the request the home screen made.
        Intent request = device.nextStartedActivity();
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, request).setup().get();
        ((NumberPicker) timer.findViewById(R.id.minutesPicker)).setValue(minutes);
        timer.findViewById(button).performClick();
        shadowOf(home).receiveResult(request, shadowOf(timer).getResultCode(), shadowOf(timer).getResultIntent());
        // The result makes the home screen queue service intents for the timer, which only run
        // once delivered.
        device.deliverServiceIntents();
        Device.idle();
    }

    /**
     * Moves only the main looper's clock; nothing outside the looper waits for it.
     */
    private static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aOneMinuteTimerCountsDownOnTheTabAndPausesTheStream() {
        TextView playPauseText = home.findViewById(R.id.playPauseText);
        Device.tab(home).findViewById(R.id.play_pause_view).performClick();
        device.deliverServiceIntents();
        Device.idleUntil(() -> playPauseText.getText().toString().equals("Pause"));

        useTimerScreen(1, R.id.startTimerButton);
        assertEquals(View.VISIBLE, runningTime.getVisibility());
        // The time left shows as hours, minutes and seconds, so one minute is 00:01:00.
        assertEquals("Timer running: 00:01:00", runningTime.getText().toString());

        passSeconds(30);
        assertEquals("Timer running: 00:00:30", runningTime.getText().toString());
        assertEquals("Pause", playPauseText.getText().toString());

        // After 30 + 29 = 59 seconds in all, the stream is already paused and the label is gone.
        passSeconds(29);
        assertEquals("Play", playPauseText.getText().toString());
        assertEquals(View.GONE, runningTime.getVisibility());
    }

    @Test
    public void stoppingARunningTimerHidesTheLabel() {
        useTimerScreen(1, R.id.startTimerButton);
        passSeconds(5);
        assertEquals("Timer running: 00:00:55", runningTime.getText().toString());

        // Stopping with 0 minutes ends the countdown, so five more seconds leave the label hidden
        // with INVISIBLE, not GONE, and its text frozen at 00:00:55.
        useTimerScreen(0, R.id.stopTimerButton);
        passSeconds(5);

        assertEquals(View.INVISIBLE, runningTime.getVisibility());
        assertEquals("Timer running: 00:00:55", runningTime.getText().toString());
    }
}
