/*
 * Stand-in for the attendance base module's WTCDynamicObjectUtils.
 */
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {

    private WTCDynamicObjectUtils() {
    }

    /**
     * The id under the key: a referenced record's id, or the bare id the key holds (0 when empty).
     */
    public static long getBaseDataId(DynamicObject dynamicObject, String key) {
        return dynamicObject.getLong(key);
    }
}
