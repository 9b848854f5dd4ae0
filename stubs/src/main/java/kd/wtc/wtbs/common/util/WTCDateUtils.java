/*
 * Stand-in for the attendance base module's WTCDateUtils, in the JVM's time zone.
 */
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public class WTCDateUtils {

    private WTCDateUtils() {
    }

    /**
     * The date at 00:00:00.000.
     */
    public static Date getZeroDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String date2Str(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(text);
    }

    /**
     * Whole calendar days from the first date to the second (negative when the second is earlier).
     */
    public static int daysBetween(Date from, Date to) {
        return (int) ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Seconds of the day as a time: the pattern's h/H stand for the hours and m for the minutes, each
     * two digits ("h:m" gives 09:00); s, where present, for the seconds. Seconds past a day wrap round.
     */
    public static String secondToTime(int seconds, String pattern) {
        int inDay = Math.floorMod(seconds, 24 * 3600);
        StringBuilder text = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == 'h' || c == 'H') {
                text.append(String.format("%02d", inDay / 3600));
            } else if (c == 'm') {
                text.append(String.format("%02d", inDay % 3600 / 60));
            } else if (c == 's') {
                text.append(String.format("%02d", inDay % 60));
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
