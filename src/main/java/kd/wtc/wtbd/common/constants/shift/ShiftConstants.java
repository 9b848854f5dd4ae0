/*
 * Holds 24 as a BigDecimal; the type is immutable, so no caller can alter the shared value.
 */
package kd.wtc.wtbd.common.constants.shift;

import java.math.BigDecimal;

/**
 * 班次常量
 */
public class ShiftConstants {

    /**
     * 一天的小时数，班次标准工时的上限
     */
    public static final BigDecimal HOUROFDAY = new BigDecimal(24);

    private ShiftConstants() {
    }
}
