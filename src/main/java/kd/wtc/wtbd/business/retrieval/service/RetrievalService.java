/*
 * Holds the inputs of one retrieval run in final, package-private fields that services of this
 * package read, such as RetrievalDataFromDatabaseService. final fixes which collections are held,
 * not what they contain.
 */
package kd.wtc.wtbd.business.retrieval.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 取数服务的上下文：待取数的维度、取数项ID对应的唯一编码、本次需要取数的取数项ID
 */
public class RetrievalService {

    final List<RetrievalDimension> dims;

    final Map<Long, String> retrievalItemIdUnicodeMap;

    final Set<Long> retrievalItems;

    /**
     * 各集合按引用保存，取数结果写回到dims中的维度上
     *
     * @param dims 取数维度
     * @param retrievalItemIdUnicodeMap 取数项ID-唯一编码
     * @param retrievalItems 需要取数的取数项ID
     */
    public RetrievalService(List<RetrievalDimension> dims, Map<Long, String> retrievalItemIdUnicodeMap,
                            Set<Long> retrievalItems) {
        this.dims = dims;
        this.retrievalItemIdUnicodeMap = retrievalItemIdUnicodeMap;
        this.retrievalItems = retrievalItems;
    }
}
