/*
 * Compares the year and the day of the year in the default time zone. Times of 23:59 and 00:01 the
 * next morning give false, and so does the same day of the year in two different years.
 */
package com.kevin.core.utils;

import java.util.Calendar;

public final class DateUtil {
    private DateUtil() {
    }

    /**
     * True when both times fall on the same calendar day in this time zone.
     */
    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
