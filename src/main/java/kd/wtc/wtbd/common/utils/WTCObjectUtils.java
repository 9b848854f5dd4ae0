/*
 * Null-tolerant equality via Objects.equals: two nulls are equal, and otherwise a.equals(b)
 * decides when a is not null.
 */
package kd.wtc.wtbd.common.utils;

import java.util.Objects;

/**
 * 对象工具
 */
public class WTCObjectUtils {

    private WTCObjectUtils() {
    }

    /**
     * 两个对象是否相等，均为null时相等
     */
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
