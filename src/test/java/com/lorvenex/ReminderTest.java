/*
 * Sets two weekly reminders through HomeActivity and checks each one's trigger time and weekly
 * interval. It then fires one alarm, checks the notification it posts and where that notification
 * leads, and cancels the other reminder by its request code.
 */
package com.lorvenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.lorvenex.activities.HomeActivity;
import com.lorvenex.activities.SplashScreenActivity;

import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Rule
    public final Device device = new Device();

    /** The next time, from now on, that the week reaches the day and time. */
    private static long next(DayOfWeek day, int hour, int minute) {
        // Example: on a Monday at 09:00 nextOrSame keeps today, 08:15 is already past, so a week
        // is added; truncation drops seconds and nanos.
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime next = now.with(TemporalAdjusters.nextOrSame(day)).withHour(hour).withMinute(minute)
                .truncatedTo(ChronoUnit.MINUTES);
        return (next.isAfter(now) ? next : next.plusWeeks(1)).toInstant().toEpochMilli();
    }

    @Test
    public void weeklyRemindersAreSetFireTheirNotificationAndCancel() {
        HomeActivity home = device.launchHome();
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));

        home.setAlarm(1, "08:15", "Monday", "Morning Remembrance");
        // The day is passed in lower case, yet the alarm is expected on Friday.
        home.setAlarm(2, "19:30", "friday", "Family Hour");

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The order of the scheduled alarms is not relied on; each is picked by the request code
        // of its PendingIntent.
        ShadowAlarmManager.ScheduledAlarm monday = shadowOf(scheduled.get(0).operation).getRequestCode() == 1
                ? scheduled.get(0) : scheduled.get(1);
        ShadowAlarmManager.ScheduledAlarm friday = scheduled.get(0) == monday ? scheduled.get(1) : scheduled.get(0);
        assertEquals(next(DayOfWeek.MONDAY, 8, 15), monday.getTriggerAtMs());
        assertEquals(next(DayOfWeek.FRIDAY, 19, 30), friday.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY * 7, monday.getIntervalMs());

        alarms.fireAlarm(friday);
        Device.idle();
        // The reminder posted when the Friday alarm fires is looked up under notification id 1.
        Notification notification = shadowOf(device.app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("It's time to start Family Hour.", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the splash screen with ACTION_MAIN, as the launcher does.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, opens.getAction());

        // Cancelling by request code 1 removes only the Monday alarm and leaves request code 2
        // scheduled.
        home.cancelAlarm(1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(2, shadowOf(alarms.getScheduledAlarms().get(0).operation).getRequestCode());
    }
}
