/*
 * Reads one sort row's field and sort-type string into final fields; the sort type stays a string
 * and nothing here interprets it.
 */
package kd.wtc.wtbd.common.vo.retrieval;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 取数排序（fetchsortentry的一行）
 */
public class RetrievalSortedInfo {

    private final String fieldId;

    /**
     * 0：升序；其他：降序
     */
    private final String sortType;

    public RetrievalSortedInfo(DynamicObject row) {
        this.fieldId = row.getString("sortfield");
        this.sortType = row.getString("sorttype");
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getSortType() {
        return sortType;
    }
}
