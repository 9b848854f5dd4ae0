/*
 * Stand-in for the platform's ORM: queries over the in-memory store (MemoryDataStore.selectFlat).
 * A result has the selected columns in order, typed from the entity's metadata; its rows are filtered,
 * sorted by orderBy and cut at top. Reading each row checks the thread's open time limit (DB.timeout).
 * To make queries slow on purpose (for a time-out test), the system property
 * "kd.bos.orm.rowCostMillis" gives the milliseconds each row read costs (default 0).
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.lang.Lang;
import kd.bos.orm.impl.MemoryDataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.xdb.QueryTimeout;

public class ORM {

    private final Hint hint = new Hint();

    public static ORM create() {
        return new ORM();
    }

    public Hint hint() {
        return hint;
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                String orderBy, int top) throws InterruptedException {
        DynamicObjectType entityType = EntityMetadataCache.getDataEntityType(entityName);
        if (entityType == null) {
            throw new IllegalArgumentException("No entity " + entityName);
        }
        String[] keys = Arrays.stream(selectFields.split(",")).map(String::trim).toArray(String[]::new);
        Field[] fields = new Field[keys.length];
        for (int i = 0; i < keys.length; i++) {
            fields[i] = new Field(keys[i], DataType.of(javaTypeOf(entityType, keys[i])), true);
        }
        long rowCost = Long.getLong("kd.bos.orm.rowCostMillis", 0L);
        List<Row> rows = new ArrayList<>();
        for (DynamicObject record : MemoryDataStore.selectFlat(entityName, selectFields, filters, orderBy)) {
            if (top > 0 && rows.size() == top) {
                break;
            }
            Thread.sleep(rowCost);
            QueryTimeout.check();
            rows.add(new Row(Arrays.stream(keys).map(record::get).toArray()));
        }
        return new DataSet(new RowMeta(fields), rows);
    }

    private static Class<?> javaTypeOf(DynamicObjectType entityType, String path) {
        DynamicObjectType type = entityType;
        DynamicProperty property = null;
        for (String segment : path.split("\\.")) {
            property = type == null ? null : type.getProperty(segment);
            type = property instanceof EntryProp ? ((EntryProp) property).getItemType()
                : property instanceof BasedataProp ? ((BasedataProp) property).getDynamicComplexPropertyType() : null;
        }
        if (property instanceof BasedataProp) {
            return Long.class;
        }
        if (!(property instanceof DynamicSimpleProperty)) {
            throw new IllegalArgumentException("Entity " + entityType.getName() + " has no field " + path);
        }
        return ((DynamicSimpleProperty) property).getPropertyType();
    }

    /**
     * Query hints.
     */
    public static class Hint {

        private Lang lang;

        /**
         * The language text fields are read in (the stand-in store holds one text per field).
         */
        public void setLang(Lang lang) {
            this.lang = lang;
        }
    }
}
