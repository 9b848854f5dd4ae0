/*
 * Stand-in for the attendance base module's Sets.
 */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashSet;

public class Sets {

    private Sets() {
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<>();
    }

    public static <E> HashSet<E> newHashSet(Iterable<? extends E> elements) {
        HashSet<E> set = new HashSet<>();
        elements.forEach(set::add);
        return set;
    }

    public static <E> HashSet<E> newHashSetWithExpectedSize(int size) {
        return new HashSet<>(Math.max(16, size * 4 / 3 + 1));
    }
}
