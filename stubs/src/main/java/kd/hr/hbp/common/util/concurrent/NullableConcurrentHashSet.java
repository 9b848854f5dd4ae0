/*
 * Stand-in for the HR base module's NullableConcurrentHashSet: a concurrent set that also holds null.
 */
package kd.hr.hbp.common.util.concurrent;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class NullableConcurrentHashSet<E> extends AbstractSet<E> {

    private final Map<E, Boolean> map = new NullableConcurrentHashMap<>();

    @Override
    public boolean add(E element) {
        return map.put(element, Boolean.TRUE) == null;
    }

    @Override
    public boolean contains(Object element) {
        return map.containsKey(element);
    }

    @Override
    public Iterator<E> iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}
