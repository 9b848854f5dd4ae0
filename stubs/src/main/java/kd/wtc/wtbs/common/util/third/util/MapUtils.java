/*
 * Stand-in for the attendance base module's MapUtils.
 */
package kd.wtc.wtbs.common.util.third.util;

import java.util.Collections;
import java.util.Map;

public class MapUtils {

    @SuppressWarnings("rawtypes")
    public static final Map EMPTY_MAP = Collections.EMPTY_MAP;

    private MapUtils() {
    }
}
