/*
 * Formats second counts and ISO-8601 style timestamps as display strings. The timestamp methods
 * all parse through parseDate, which first makes the given zone the JVM default. Formatting then
 * runs in that zone, and a failed parse is reported to ErrorReporter and yields null. The callers
 * turn that null into "". splitSeconds breaks a count into hours, minutes and seconds for the two
 * duration formatters.
 */
package app.calls;

import kotlin.Triple;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {

    public static String formatClockTime(int seconds) {
        Triple<Integer, Integer, Integer> result = splitSeconds(seconds);
        int hours = result.getFirst();
        // Each part is zero-padded to two digits; 3725 gives "01:02:05", while 125 has no hours
        // and gives "02:05".
        String hoursText = hours < 10 ? "0" + hours : "" + hours;
        int minutes = result.getSecond();
        String minutesText = minutes < 10 ? "0" + minutes : "" + minutes;
        int secs = result.getThird();
        String secondsText = secs < 10 ? "0" + secs : "" + secs;
        if (hours == 0)
            return "" + minutesText + ":" + secondsText;
        return "" + hoursText + ":" + minutesText + ":" + secondsText;
    }

    public static String formatDuration(int seconds) {
        Triple<Integer, Integer, Integer> result = splitSeconds(seconds);
        int hours = result.getFirst();
        int mins = result.getSecond();
        int secs = result.getThird();
        // Leading zero units are dropped: 45 gives "45s", 125 gives "2m 5s", 3725 gives "1h 2m
        // 5s".
        if (hours == 0 && mins == 0)
            return "" + secs + "s";
        if (hours == 0)
            return "" + mins + "m " + secs + "s";
        return "" + hours + "h " + mins + "m " + secs + "s";
    }

    public static String formatFullDateTime(String timestamp, String timezoneValue) {
        Date date = parseDate(timestamp, timezoneValue);
        if (date != null) {
            Date current = new Date();
            // Yields a leading space, "on", the month abbreviation, day, year, "at" and the time;
            // the result is lowercased, so the month and am/pm marker come out in lowercase.
            String format = " 'on' MMM d, yyyy 'at' h:mm a";
            String result = formatDate(date, format);
            return result.toLowerCase();
        }

        return "";
    }

    public static Date parseDate(String timestamp, String timezoneValue) {

        if (timezoneValue == null || timezoneValue.isEmpty()) {
            timezoneValue = TimeZone.getDefault().getID();
        }

        // Changes the process-wide default time zone, which the formatters below, and any other
        // default-zone code, then use.
        TimeZone.setDefault(TimeZone.getTimeZone(timezoneValue));

        String format;
        // Length 29 fits milliseconds plus a "+hh:mm" offset; without a dot there are no
        // milliseconds; otherwise milliseconds with a short offset such as "Z" or "+hh".
        if (timestamp.length() == 29) {
            format = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
        }
        else if (!timestamp.contains(".")){
            format = "yyyy-MM-dd'T'HH:mm:ssX";
        }
        else {
            format = "yyyy-MM-dd'T'HH:mm:ss.SSSX";
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            Date date = sdf.parse(timestamp);
            // Formats the parsed instant and parses it back with the same formatter, which works
            // in the default zone just set.
            String standardTime = sdf.format(date); // conversion to local timezone
            return sdf.parse(standardTime);
        } catch (ParseException e) {
            e.printStackTrace();
            ErrorReporter.recordException(e);
        }
        return null;
    }

    private static String formatDateKey(Date date)  {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String formatShortDateTime(String timestamp, String timezoneValue) {
        Date date = parseDate(timestamp, timezoneValue);
        if (date == null) {
            return "";
        }
        String pattern = "MMM d h:mma";
        String result = formatDate(date, pattern);
        return result.replace("AM", "am").replace("PM", "pm");
    }

    public static int secondsBetween(Date date, Date date2){
        long diff = date.getTime() - date2.getTime();
        // Positive when the first date is later; integer division truncates, so 1999 ms gives 1.
        return (int)(diff / 1000);
    }

    public static String formatTime(String timestamp, String timezoneValue) {
        Date date = parseDate(timestamp, timezoneValue);
        if (date != null) {
            Date current = new Date();
            String format = "h:mm a";
            String result = formatDate(date, format);
            return result.toLowerCase();
        }

        return "";
    }

    private static Triple<Integer, Integer, Integer> splitSeconds(int seconds)
    {
        // 3725 seconds splits into 1 hour, 2 minutes and 5 seconds.
        int hours = seconds / 3600;
        seconds -= (hours * 3600);
        int minutes = seconds / 60;
        seconds -= (minutes * 60);
        return  new Triple<Integer, Integer, Integer>(hours, minutes, seconds);
    }

    public static String formatSmartDate(String timestamp, String timezoneValue) {
        Date date = parseDate(timestamp, timezoneValue);
        if (date != null) {
            // Compares calendar days in the default zone, so a timestamp from today shows its time
            // and any other day shows month and day.
            if (formatDateKey(new Date()).equals(formatDateKey(date))) {
                return formatDate(date, "h:mm a").toLowerCase();
            } else {
                return formatDate(date, "MMM d");
            }
        }

        return "";
    }

    public static Boolean isInPast(String dateString) {
        try {
            // Expects an RFC 822 offset such as "+0000"; an unparsable string is reported and
            // treated as not past.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
            Date current = new Date(System.currentTimeMillis());
            Date relDate = sdf.parse(dateString);
            return current.after(relDate);
        } catch (ParseException e) {
            ErrorReporter.recordException(e);
            return false;
        }
    }
}
