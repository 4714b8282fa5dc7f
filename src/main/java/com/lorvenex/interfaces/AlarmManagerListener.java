package com.lorvenex.interfaces;

public interface AlarmManagerListener {
    /**
     * Implementers receive the int setting, start time, station name and show name.
     */
    void setAlarm(int _alarmSetToRingEveryHour, String _alarmStartTime, String _stationName, String _showName);

    /**
     * The int argument selects which alarm to cancel.
     */
    void cancelAlarm(int _stopHourlyAlarm);
}
