/*
 * Read-only view of a retrieval config built from its DynamicObject: scalar fields are read once,
 * and each of the three entries is turned row by row into field, filter or sort info objects. The
 * lists are final and filled only in the constructor, and the getters hand them out as they are.
 */
package kd.wtc.wtbd.common.vo.retrieval;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 取数配置（wtbd_retrievalconfig）：取数实体、输出方式、取数字段、过滤条件及排序
 */
public class RetrievalConfigInfo {

    private final String number;

    private final String name;

    /**
     * 取数实体编码（取数来源的number）
     */
    private final String fetchSourceId;

    private final String outputMode;

    private final String groupType;

    /**
     * Capacity 10 is only a starting size; each list grows to its entry's row count.
     */
    private final List<RetrievalFieldInfo> fieldInfoList = new ArrayList<>(10);

    private final List<RetrievalFilterInfo> filterInfoList = new ArrayList<>(10);

    private final List<RetrievalSortedInfo> sortedInfoList = new ArrayList<>(10);

    /**
     * @param configDy 取数配置
     */
    public RetrievalConfigInfo(DynamicObject configDy) {
        this.number = configDy.getString("number");
        this.name = configDy.getString("name");
        // Read through the dotted path fetchsource.number on the referenced source.
        this.fetchSourceId = configDy.getString("fetchsource.number");
        this.outputMode = configDy.getString("outputmode");
        this.groupType = configDy.getString("grouptype");
        // Rows are added in collection order, so each list mirrors the order of its entry.
        configDy.getDynamicObjectCollection("fetchfieldentry").forEach(row -> fieldInfoList.add(new RetrievalFieldInfo(row)));
        configDy.getDynamicObjectCollection("relationentry").forEach(row -> filterInfoList.add(new RetrievalFilterInfo(row)));
        configDy.getDynamicObjectCollection("fetchsortentry").forEach(row -> sortedInfoList.add(new RetrievalSortedInfo(row)));
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getFetchSourceId() {
        return fetchSourceId;
    }

    public String getOutputMode() {
        return outputMode;
    }

    public String getGroupType() {
        return groupType;
    }

    public List<RetrievalFieldInfo> getFieldInfoList() {
        return fieldInfoList;
    }

    public List<RetrievalFilterInfo> getFilterInfoList() {
        return filterInfoList;
    }

    public List<RetrievalSortedInfo> getSortedInfoList() {
        return sortedInfoList;
    }
}
