/*
 * Stand-in for the attendance base module's WTCInteDateUtil: dates in the system time zone and the
 * user's date format, which here is yyyy-MM-dd.
 */
package kd.wtc.wtbs.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WTCInteDateUtil {

    private WTCInteDateUtil() {
    }

    public static String formatDateBySysTzAndUserFmt(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
