/*
 * Stand-in for the HR base module's HRBaseServiceHelper: reads and saves one entity's records in the
 * in-memory store. A select list only says what the caller reads: whole records come back, except from
 * the queryOriginal methods, which give flat rows keyed by the select list.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.impl.MemoryDataStore;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(filters);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        List<DynamicObject> records = MemoryDataStore.select(entityName, filters, null);
        return records.isEmpty() ? null : records.get(0);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        return queryOne(filters);
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query(null, filters, null);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        return MemoryDataStore.select(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return MemoryDataStore.selectFlat(entityName, fields, filters, null).toArray(new DynamicObject[0]);
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        List<DynamicObject> rows = MemoryDataStore.selectFlat(entityName, fields, filters, null);
        DynamicObjectCollection collection = new DynamicObjectCollection(
            rows.isEmpty() ? MemoryDataStore.typeOf(entityName) : rows.get(0).getDataEntityType(), null);
        collection.addAll(rows);
        return collection;
    }

    public void save(DynamicObject[] records) {
        MemoryDataStore.save(entityName, records);
    }
}
