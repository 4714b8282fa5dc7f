/*
 * The timer screen starts this service after it stores the chosen hours and minutes. Each start
 * works out a new deadline and restarts a once-a-second tick on the main-thread handler. The tick
 * broadcasts the time left until it reaches zero; onDestroy cancels it.
 */
package com.lorvenex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.lorvenex.utils.SharedPrefsUtils;

import java.util.Locale;

/**
 * Sleep timer: counts down the "hours" and "min" preferences from the start time (elapsed
 * realtime) it keeps in "data", broadcasts the time left each second as extra "time"
 * ("HH:mm:ss") and, when it runs out, sets "finish" and stops.
 */
public class Timer_Service extends Service {

    public static final String str_receiver = "com.lorvenex.timer.receiver";

    private final Handler handler = new Handler();
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Rounds up to whole seconds: 1500 ms left gives 2 and 1 ms gives 1. Only zero or less
            // ends the timer.
            long secondsLeft = (endTime - SystemClock.elapsedRealtime() + 999) / 1000;
            if (secondsLeft <= 0) {
                SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "finish", true);
                stopSelf();
                return;
            }
            Intent intent = new Intent(str_receiver);
            // For example, 3725 seconds left gives 01:02:05.
            intent.putExtra("time", String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                    secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60));
            sendBroadcast(intent);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long startTime = SystemClock.elapsedRealtime();
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "data", String.valueOf(startTime));
        // Each value defaults to "0" when unset. Hours "1" and min "30" give 90 minutes, so
        // endTime is 5,400,000 ms after the start. Zero minutes ends the timer on the first tick.
        int minutes = Integer.parseInt(SharedPrefsUtils.getStringPreference(getApplicationContext(), "hours", "0")) * 60
                + Integer.parseInt(SharedPrefsUtils.getStringPreference(getApplicationContext(), "min", "0"));
        endTime = startTime + minutes * 60 * 1000L;
        // Any pending tick is removed first, so starting the timer again keeps a single loop
        // running.
        handler.removeCallbacks(tick);
        handler.post(tick);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the handler would keep posting ticks after the service is gone.
        handler.removeCallbacks(tick);
    }
}
