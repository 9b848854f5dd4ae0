/*
 * Flattens one fetch-field row and the fetch item it refers to into final fields, with no setters.
 */
package kd.wtc.wtbd.common.vo.retrieval;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 取数字段（fetchfieldentry的一行）及其取数项（wtbd_scenefieldcfg）
 */
public class RetrievalFieldInfo {

    private final String fieldId;

    private final String dataType;

    private final Long fetchItemId;

    private final String uniqueCode;

    private final String fetchItemType;

    public RetrievalFieldInfo(DynamicObject row) {
        this.fieldId = row.getString("fieldid");
        this.dataType = row.getString("datatype");
        // The item's id, unique code and type are read through dotted fetchitem paths on the same
        // row, so all three describe the one referenced item.
        this.fetchItemId = row.getLong("fetchitem.id");
        this.uniqueCode = row.getString("fetchitem.uniquecode");
        this.fetchItemType = row.getString("fetchitem.type");
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getDataType() {
        return dataType;
    }

    public Long getFetchItemId() {
        return fetchItemId;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getFetchItemType() {
        return fetchItemType;
    }
}
