/*
 * Stand-in for the attendance base module's WTCStringUtils.
 */
package kd.wtc.wtbs.common.util;

public class WTCStringUtils {

    private WTCStringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The texts joined with no separator.
     */
    public static String joinStr(String... texts) {
        return String.join("", texts);
    }
}
