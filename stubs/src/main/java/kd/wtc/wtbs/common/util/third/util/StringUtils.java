/*
 * Stand-in for the attendance base module's StringUtils.
 */
package kd.wtc.wtbs.common.util.third.util;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for a non-empty text of digits alone.
     */
    public static boolean isNumeric(String text) {
        return text != null && !text.isEmpty() && text.chars().allMatch(Character::isDigit);
    }
}
