package com.lorvenex.utils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class BasicUtils {

    /**
     * An English day name, in any case ("Monday"), to its Calendar.DAY_OF_WEEK value
     * (Calendar.MONDAY); -1 for any other text.
     */
    public static int getDay(String day) {
        String[] weekdays = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            if (weekdays[i].equalsIgnoreCase(day)) {
                return i;
            }
        }
        return -1;
    }
}
