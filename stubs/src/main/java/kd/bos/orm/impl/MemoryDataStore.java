/*
 * Stand-in plumbing for the platform's database: one in-memory store per JVM, by entity number.
 * An entity's preset rows, where a file data/<entity>.json on the classpath holds them (a JSON array
 * of records; references as bare ids, entries as arrays of rows, dates as yyyy-MM-dd), are in the
 * store from its first use.
 */
package kd.bos.orm.impl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

public final class MemoryDataStore {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private static final AtomicLong NEXT_ID = new AtomicLong(1_000_000L);

    private MemoryDataStore() {
    }

    /**
     * Empties the store; preset rows come back at the next use.
     */
    public static void clear() {
        TABLES.clear();
    }

    /**
     * The entity's record type: its metadata, or an open type for an entity without metadata.
     */
    public static DynamicObjectType typeOf(String entity) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        return type != null ? type : new DynamicObjectType(entity);
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, MemoryDataStore::loadPreset);
    }

    /**
     * Stores copies of the records; one whose id is 0 gets a new id first.
     */
    public static void save(String entity, DynamicObject[] records) {
        Map<Long, DynamicObject> table = table(entity);
        synchronized (table) {
            for (DynamicObject record : records) {
                if (record.getLong("id") == 0L) {
                    record.set("id", NEXT_ID.incrementAndGet());
                }
                table.put(record.getLong("id"), record.copy());
            }
        }
    }

    /**
     * A copy of the stored record that a reference holding a bare id names, as the database joins it; null
     * where the property is no reference of the record's metadata or the store holds no such record.
     */
    public static DynamicObject referenced(DynamicObject record, String name, Object value) {
        DynamicProperty property = record.getDataEntityType().getProperty(name);
        if (!(property instanceof BasedataProp) || !(value instanceof Number)) {
            return null;
        }
        Map<Long, DynamicObject> table = table(((BasedataProp) property).getBaseEntityId());
        synchronized (table) {
            DynamicObject stored = table.get(((Number) value).longValue());
            return stored == null ? null : stored.copy();
        }
    }

    /**
     * Copies of the whole records that match every filter, sorted by orderBy ("a asc, b desc") where given.
     */
    public static List<DynamicObject> select(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject record : snapshot(entity)) {
            if (matches(filters, path -> resolve(record, path, null, null))) {
                result.add(record.copy());
            }
        }
        sort(result, orderBy);
        return result;
    }

    /**
     * Flat rows keyed by the select list (a reference gives its id), one per entry row where the select
     * list or a filter names a field of an entry.
     */
    public static List<DynamicObject> selectFlat(String entity, String fields, QFilter[] filters, String orderBy) {
        List<String> keys = Arrays.stream(fields.split(",")).map(String::trim).filter(k -> !k.isEmpty())
            .collect(Collectors.toList());
        DynamicObjectType rowType = new DynamicObjectType(entity);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject record : snapshot(entity)) {
            String entry = entryNamed(record, keys, filters);
            List<DynamicObject> entryRows = entry == null ? Collections.singletonList(null)
                : record.getDynamicObjectCollection(entry);
            if (entryRows.isEmpty()) {
                entryRows = Collections.singletonList(null);
            }
            for (DynamicObject entryRow : entryRows) {
                if (!matches(filters, path -> resolve(record, path, entry, entryRow))) {
                    continue;
                }
                DynamicObject row = new DynamicObject(rowType);
                for (String key : keys) {
                    List<Object> values = resolve(record, key, entry, entryRow);
                    Object value = values.isEmpty() ? null : values.get(0);
                    row.set(key, value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
                }
                result.add(row);
            }
        }
        sort(result, orderBy);
        return result;
    }

    private static List<DynamicObject> snapshot(String entity) {
        Map<Long, DynamicObject> table = table(entity);
        synchronized (table) {
            return new ArrayList<>(table.values());
        }
    }

    private static boolean matches(QFilter[] filters, java.util.function.Function<String, List<Object>> resolver) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(resolver)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String entryNamed(DynamicObject record, List<String> keys, QFilter[] filters) {
        Set<String> paths = new LinkedHashSet<>(keys);
        if (filters != null) {
            Arrays.stream(filters).filter(f -> f != null).forEach(f -> paths.addAll(f.getAllProperties()));
        }
        for (String path : paths) {
            int dot = path.indexOf('.');
            if (dot > 0) {
                String head = path.substring(0, dot);
                DynamicProperty property = record.getDataEntityType().getProperty(head);
                if (property instanceof EntryProp || record.get(head) instanceof DynamicObjectCollection) {
                    return head;
                }
            }
        }
        return null;
    }

    /**
     * The values a property path holds in a record: several where it runs through entry rows, the bound
     * row's alone for the bound entry. A bare id reference runs through the stored record it names, and an
     * empty reference answers "<ref>.id" with 0, as the database does.
     */
    public static List<Object> resolve(DynamicObject record, String path, String boundEntry, DynamicObject boundRow) {
        String[] segments = path.split("\\.");
        List<Object> current = Collections.singletonList(record);
        for (int i = 0; i < segments.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object holder : current) {
                Object value;
                if (holder instanceof DynamicObject) {
                    value = i == 0 && segments[0].equals(boundEntry) ? boundRow : ((DynamicObject) holder).get(segments[i]);
                    DynamicObject stored = i < segments.length - 1 ? referenced((DynamicObject) holder, segments[i], value) : null;
                    value = stored != null ? stored : value;
                } else if (holder instanceof Number && "id".equals(segments[i])) {
                    value = holder;
                } else {
                    value = null;
                }
                if (value == null && i > 0 && "id".equals(segments[i])) {
                    value = 0L;
                }
                if (value instanceof DynamicObjectCollection) {
                    next.addAll((DynamicObjectCollection) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    /**
     * Sorts records by an order string such as "index asc, name desc".
     */
    public static void sort(List<DynamicObject> records, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> comparator = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> one = Comparator.comparing(r -> first(r, words[0]), MemoryDataStore::compareValues);
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                one = one.reversed();
            }
            comparator = comparator == null ? one : comparator.thenComparing(one);
        }
        records.sort(comparator);
    }

    private static Object first(DynamicObject record, String path) {
        if (record.getDataEntityType().getProperties().isEmpty() && record.get(path) != null) {
            return record.get(path);
        }
        List<Object> values = resolve(record, path, null, null);
        return values.isEmpty() ? null : values.get(0);
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return QFilter.compare(a, b);
    }

    private static Map<Long, DynamicObject> loadPreset(String entity) {
        Map<Long, DynamicObject> table = new LinkedHashMap<>();
        try (InputStream in = MemoryDataStore.class.getClassLoader().getResourceAsStream("data/" + entity + ".json")) {
            if (in != null) {
                JSONArray rows = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (Object row : rows) {
                    DynamicObject record = fromJson(typeOf(entity), (JSONObject) row);
                    table.put(record.getLong("id"), record);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the preset rows of " + entity, e);
        }
        return table;
    }

    private static DynamicObject fromJson(DynamicObjectType type, JSONObject json) {
        DynamicObject record = new DynamicObject(type);
        json.forEach((key, value) -> {
            DynamicProperty property = type.getProperty(key);
            if (value instanceof JSONArray) {
                DynamicObjectCollection rows = record.getDynamicObjectCollection(key);
                ((JSONArray) value).forEach(row -> rows.add(fromJson(rows.getDynamicObjectType(), (JSONObject) row)));
            } else if (property instanceof DateProp && value instanceof String) {
                try {
                    record.set(key, new SimpleDateFormat("yyyy-MM-dd").parse((String) value));
                } catch (ParseException e) {
                    throw new IllegalStateException("Bad date " + value + " in the preset rows of " + type.getName(), e);
                }
            } else {
                record.set(key, value);
            }
        });
        return record;
    }
}
