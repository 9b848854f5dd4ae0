/*
 * Stand-in for the HR base module's ImmutableMapUtil.
 */
package kd.hr.hbp.common.util.guava;

import java.util.Map;

public class ImmutableMapUtil {

    private ImmutableMapUtil() {
    }

    /**
     * An unmodifiable map of the entries (keys distinct, no nulls).
     */
    @SafeVarargs
    public static <K, V> Map<K, V> ofEntries(Map.Entry<? extends K, ? extends V>... entries) {
        return Map.ofEntries(entries);
    }
}
