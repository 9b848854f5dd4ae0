/*
 * Stand-in for the attendance base module's RefDateType: the reference day of a time of day, stored
 * by its code: "-1" the day before, "0" the day itself, "1" the next day.
 */
package kd.wtc.wtbs.common.model.shift;

public enum RefDateType {

    PREVDAY("-1", -1),
    TODAY("0", 0),
    NEXTDAY("1", 1);

    private static final int DAY_SECONDS = 24 * 3600;

    public final String code;

    private final int days;

    RefDateType(String code, int days) {
        this.code = code;
        this.days = days;
    }

    /**
     * The reference day of a code; null for a blank or unknown code.
     */
    public static RefDateType from(String code) {
        for (RefDateType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The reference day that seconds counted from the start of the day fall on.
     */
    public static RefDateType fromBySeconds(int seconds) {
        return seconds < 0 ? PREVDAY : seconds < DAY_SECONDS ? TODAY : NEXTDAY;
    }

    /**
     * Seconds of the day moved to seconds counted from the start of the day itself.
     */
    public int getAdjustSecond(int seconds) {
        return seconds + days * DAY_SECONDS;
    }
}
