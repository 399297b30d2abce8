/*
 * Formats dates and calendars into display strings in the locale from LocaleUtils, and reads the
 * APK's build time. The relative-day helpers clear the time fields of the current moment and shift
 * one Calendar a day at a time to test for today, tomorrow and yesterday, before falling back to a
 * weekday name or a month-and-day string. Every Calendar-based helper returns an empty string for
 * a null Calendar.
 */
package com.elleno.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.elleno.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DateUtils {

    /**
     * @param dateFormat
     *            look at SimpleDateFormat for info
     */
    public static String getDate(String dateFormat) {
        // Formats the current moment with a new SimpleDateFormat on each call, so no formatter
        // state is shared.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat1 = new SimpleDateFormat(dateFormat,
                LocaleUtils.getDefaultLocale());
        return dateformat1.format(c.getTime());
    }

    /**
     * @param dateFormat
     *            look at SimpleDateFormat for info
     */
    public static String getDate(String dateFormat, long currenttimemillis) {
        // Formats a millisecond timestamp; the long is boxed and accepted by
        // Format.format(Object).
        return new SimpleDateFormat(dateFormat, LocaleUtils.getDefaultLocale())
                .format(currenttimemillis);
    }

    /**
     * Uses the modification time of the classes.dex entry inside the installed APK as the build
     * time; any failure, including a missing entry, leaves it at 0.
     */
    public static long getBuildDate(Context context) {
        long buildDate = 0;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            @SuppressWarnings("resource")
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            buildDate = ze.getTime();
        } catch (Exception e) {
        }
        return buildDate;
    }

    public static String getDayName(Calendar c, int length) {
        // length is a Calendar style such as Calendar.SHORT or Calendar.LONG.
        return c == null ? "" : c.getDisplayName(Calendar.DAY_OF_WEEK,
                length, LocaleUtils.getDefaultLocale());
    }

    public static String getMonthName(Calendar c, int length) {
        return c == null ? "" : c.getDisplayName(Calendar.MONTH, length,
                LocaleUtils.getDefaultLocale());
    }

    public static String getMonthNameAndDayNr(Context ctx, Calendar c,
                                              int length) {
        if (c == null) {
            return "";
        } else {
            // The string resource is date_long for Calendar.LONG and date_short for any other
            // length, and the Calendar is passed as both of its format arguments; the result is
            // then run through String.format once more with the default locale.
            return String.format(LocaleUtils.getDefaultLocale(),
                    ctx.getString(length == Calendar.LONG ? R.string.date_long
                            : R.string.date_short, c, c));
        }
    }

    public static String getDayOrDate(Context ctx, Calendar c, int dayLength,
                                      int dateLength) {
        String ret;

        if (c == null) {
            ret = "";
        } else {
            Calendar now = Calendar.getInstance(TimeZone.getDefault());

            // Hours, minutes and seconds are cleared so that later day steps land on midnights,
            // which the upper bound of the week window below relies on.
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                ret = ctx.getResources().getString(R.string.today);
            } else {
                // The same Calendar is shifted in steps: +1 day for tomorrow, -2 for yesterday,
                // then +6, which lands on midnight five days after today.
                now.add(Calendar.DAY_OF_YEAR, 1);
                if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                    ret = ctx.getResources().getString(R.string.tomorrow);
                } else {
                    now.add(Calendar.DAY_OF_YEAR, -2);
                    if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                        ret = ctx.getResources().getString(R.string.yesterday);
                    } else {
                        // Example: on a Monday, Thursday afternoon of that week lies before
                        // Saturday 00:00 and after the current moment, so its weekday name is
                        // shown; Saturday afternoon, or any day before yesterday, falls back to
                        // the month-and-day string.
                        now.add(Calendar.DAY_OF_YEAR, 6);

                        if (now.getTime().after(c.getTime())
                                && c.getTime().after(
                                Calendar.getInstance(TimeZone.getDefault()).getTime())) {
                            ret = c.getDisplayName(Calendar.DAY_OF_WEEK, dayLength,
                                    LocaleUtils.getDefaultLocale());
                        } else {
                            ret = getMonthNameAndDayNr(ctx, c, dateLength);
                        }
                    }
                }
            }
        }

        return ret;
    }

    public static String getDay(Context ctx, Calendar c, int dayLength) {
        String ret;

        if (c == null) {
            ret = "";
        } else {
            Calendar now = Calendar.getInstance(TimeZone.getDefault());

            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                ret = ctx.getResources().getString(R.string.today);
            } else {
                now.add(Calendar.DAY_OF_YEAR, 1);
                if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                    ret = ctx.getResources().getString(R.string.tomorrow);
                } else {
                    now.add(Calendar.DAY_OF_YEAR, -2);
                    if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                        ret = ctx.getResources().getString(R.string.yesterday);
                    } else {
                        // Unlike getDayOrDate, any other date gets its weekday name, however far
                        // away it is.
                        ret = c.getDisplayName(Calendar.DAY_OF_WEEK, dayLength,
                                LocaleUtils.getDefaultLocale());
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Formats with the LocaleUtils locale so numbers match the other helpers in this class.
     */
    public static String format(String format, Object... obj) {
        return String.format(LocaleUtils.getDefaultLocale(), format, obj);
    }
}
