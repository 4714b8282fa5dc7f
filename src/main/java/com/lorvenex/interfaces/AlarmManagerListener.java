package com.lorvenex.interfaces;

public interface AlarmManagerListener {
    /**
     * Implementers receive the alarm's request code, start time, day and show name.
     */
    void setAlarm(int requestCode, String time, String day, String showName);

    /**
     * The request code selects which alarm to cancel.
     */
    void cancelAlarm(int requestCode);
}
