/*
 * Stand-in for the platform's QFilter: a condition on a property path, evaluated in memory.
 * and/or join further conditions to this one, left to right.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {"and", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {"or", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    /**
     * Stand-in plumbing: the property paths this filter and the ones joined to it name.
     */
    public List<String> getAllProperties() {
        List<String> properties = new ArrayList<>();
        properties.add(property);
        nests.forEach(nest -> properties.addAll(((QFilter) nest[1]).getAllProperties()));
        return properties;
    }

    /**
     * Stand-in plumbing: whether a record matches, given the values each property path holds in it
     * (several where the path runs through entry rows; any of them may match).
     */
    public boolean test(Function<String, List<Object>> resolver) {
        boolean result = testSelf(resolver);
        for (Object[] nest : nests) {
            boolean other = ((QFilter) nest[1]).test(resolver);
            result = "and".equals(nest[0]) ? result && other : result || other;
        }
        return result;
    }

    private boolean testSelf(Function<String, List<Object>> resolver) {
        List<Object> candidates = "1".equals(property) ? Collections.singletonList(1) : resolver.apply(property);
        if (candidates.isEmpty()) {
            candidates = Collections.singletonList(null);
        }
        for (Object candidate : candidates) {
            if (matches(candidate)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(Object candidate) {
        switch (cp) {
            case "=":
                return same(candidate, value);
            case "!=":
            case "<>":
                return candidate != null && !same(candidate, value);
            case ">":
                return candidate != null && compare(candidate, value) > 0;
            case ">=":
                return candidate != null && compare(candidate, value) >= 0;
            case "<":
                return candidate != null && compare(candidate, value) < 0;
            case "<=":
                return candidate != null && compare(candidate, value) <= 0;
            case "in":
                return valueList().stream().anyMatch(v -> same(candidate, v));
            case "not in":
                return candidate != null && valueList().stream().noneMatch(v -> same(candidate, v));
            case "like":
                return candidate != null && like(candidate);
            case "not like":
                return candidate != null && !like(candidate);
            case "is null":
                return candidate == null;
            case "is not null":
                return candidate != null;
            default:
                throw new IllegalArgumentException("Unknown operator " + cp);
        }
    }

    private List<Object> valueList() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return Collections.singletonList(value);
    }

    private boolean like(Object candidate) {
        StringBuilder regex = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(candidate.toString()).matches();
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return compare(a, b) == 0;
    }

    /**
     * Stand-in plumbing: orders two non-null values as the database does: numbers by value, dates by time,
     * values of one comparable kind by their order, and the rest by their text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        BigDecimal na = number(a);
        BigDecimal nb = number(b);
        if (na != null && nb != null && (a instanceof Number || b instanceof Number)) {
            return na.compareTo(nb);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static BigDecimal number(Object o) {
        if (o instanceof BigDecimal) {
            return (BigDecimal) o;
        }
        if (o instanceof Number) {
            return new BigDecimal(o.toString());
        }
        if (o instanceof String) {
            try {
                return new BigDecimal(((String) o).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("(" + property + " " + cp + " " + value);
        nests.forEach(nest -> text.append(' ').append(nest[0]).append(' ').append(nest[1]));
        return text.append(')').toString();
    }
}
