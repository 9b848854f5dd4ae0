/*
 * Stand-in for the attendance base module's WTCSerializationUtils, over fastjson.
 */
package kd.wtc.wtbs.common.util;

import com.alibaba.fastjson.JSON;

public class WTCSerializationUtils {

    private WTCSerializationUtils() {
    }

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }
}
