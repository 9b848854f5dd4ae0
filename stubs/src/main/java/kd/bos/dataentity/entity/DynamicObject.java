/*
 * Stand-in for the platform's DynamicObject: a record read and written by property name, kept in memory.
 * A dotted name walks through a referenced record; a reference set to a bare id walks through the stored
 * record it names, and where the store holds none answers "<ref>.id" with it.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.impl.MemoryDataStore;

public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObject(DynamicObjectType type, boolean isQueryObj) {
        this(type);
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /**
     * A record whose type declares no property (an entity without metadata) takes any property.
     */
    public boolean containsProperty(String name) {
        return type.getProperties().isEmpty() || type.getProperties().containsKey(name);
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            DynamicObject stored = MemoryDataStore.referenced(this, name.substring(0, dot), head);
            head = stored != null ? stored : head;
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(rest);
            }
            return head instanceof Number && "id".equals(rest) ? head : null;
        }
        DynamicProperty property = type.getProperty(name);
        if (property instanceof EntryProp) {
            return getDynamicObjectCollection(name);
        }
        return property == null ? null : property.getDefaultValue();
    }

    public void set(String name, Object value) {
        DynamicProperty property = type.getProperty(name);
        if (property == null && !containsProperty(name)) {
            throw new IllegalArgumentException("Entity " + type.getName() + " has no property " + name);
        }
        if (value instanceof Number && property instanceof DynamicSimpleProperty) {
            Class<?> kind = ((DynamicSimpleProperty) property).getPropertyType();
            Number number = (Number) value;
            if (kind == Long.class) {
                value = number.longValue();
            } else if (kind == Integer.class) {
                value = number.intValue();
            } else if (kind == BigDecimal.class && !(value instanceof BigDecimal)) {
                value = new BigDecimal(number.toString());
            }
        }
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            return Long.parseLong(((String) value).trim());
        }
        return 0L;
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    /**
     * The referenced record; a reference holding a bare id gives the stored record it names, or else a
     * record of the referenced type with that id.
     */
    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        DynamicObject stored = MemoryDataStore.referenced(this, name, value);
        if (stored != null) {
            return stored;
        }
        if (value instanceof Number && ((Number) value).longValue() != 0L) {
            DynamicProperty property = type.getProperty(name);
            DynamicObject ref = new DynamicObject(property instanceof BasedataProp
                ? ((BasedataProp) property).getDynamicComplexPropertyType() : new DynamicObjectType(name));
            ref.set("id", value);
            return ref;
        }
        return null;
    }

    /**
     * The entry rows under the name, empty at first.
     */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = values.get(name);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        if (value != null) {
            return null;
        }
        DynamicProperty property = type.getProperty(name);
        DynamicObjectType rowType;
        if (property instanceof EntryProp) {
            rowType = ((EntryProp) property).getItemType();
        } else if (property == null && containsProperty(name)) {
            rowType = new DynamicObjectType(name);
        } else {
            return null;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, this);
        values.put(name, rows);
        return rows;
    }

    public void beginInit() {
        // nothing to hold back in memory
    }

    public void endInit() {
        // nothing to release in memory
    }

    /**
     * Stand-in plumbing: stores a value without conversion (used by fast setters).
     */
    public void putValue(String name, Object value) {
        values.put(name, value);
    }

    /**
     * Stand-in plumbing: a copy whose entry rows are copied too, as a fresh load from the store gives.
     */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        values.forEach((key, value) -> {
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection copiedRows = new DynamicObjectCollection(rows.getDynamicObjectType(), copy);
                rows.forEach(row -> copiedRows.add(row.copy()));
                value = copiedRows;
            }
            copy.values.put(key, value);
        });
        return copy;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
