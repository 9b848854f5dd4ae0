/*
 * Reads and updates fetch items in wtbd_scenefieldcfg: it finds groups that hold items, reads and
 * rewrites an item's owning config, detects items used by formula sets in wtp_formulaset and
 * wtp_qtformulaset, and checks names and codes for uniqueness. All methods are static and share
 * the helpers held in the static fields; each call runs its own queries and saves.
 */
package kd.wtc.wtbd.business.retrieval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.util.WTCCollections;

/**
 * @description 检索项辅助类
 */
public class RetrievalItemHelper {

    /** 取数项实体服务助手，不要直接使用，需要使用时可提供公共方法 */
    private static final HRBaseServiceHelper itemHelper = new HRBaseServiceHelper("wtbd_scenefieldcfg");
    /**
     * These are the formula-set entities scanned by checkUsedByFormula; the plain set is searched
     * before the qt set.
     */
    private static final HRBaseServiceHelper formulaSetServiceHelper = HRBaseServiceHelper.create("wtp_formulaset");
    private static final HRBaseServiceHelper qtFormulaSetServiceHelper = HRBaseServiceHelper.create("wtp_qtformulaset");

    private RetrievalItemHelper() {
    }

    /**
     * 获取已保存了取数项的分组ID
     * @return 分组ID集合
     */
    public static List<Long> getGroupIdsHasItems() {
        // Loads every item of category "1" and keeps the distinct parent ids; the list order
        // follows the hash set, not the stored data.
        QFilter[] qFilters = new QFilter[1];
        QFilter filter = new QFilter("category", "=", "1");
        qFilters[0] = filter;
        DynamicObject[] retrievalItems = itemHelper.loadDynamicObjectArray(qFilters);
        Set<Long> hasItemGroups = Arrays.stream(retrievalItems).map(item -> item.getLong("parent.id")).collect(Collectors.toSet());
        return new ArrayList<>(hasItemGroups);
    }

    /**
     * 查询取数项所属的取数类型
     * @param id 取数项id
     * @return 来源的取数类型的id
     */
    public static long getConfigIdById(Long id) {
        String fields = "id,config";
        QFilter[] qFilters = new QFilter[1];
        // The returned row is read without a null check, so the id must belong to a stored item.
        QFilter qFilter = new QFilter("id", "in", id);
        qFilters[0] = qFilter;
        DynamicObject dy = itemHelper.queryOne(fields, qFilters);
        return dy.getLong("config.id");
    }

    /**
     * 更新取数项的所属取数类型(传入空则清空已有的关联)，清空后置空来源的取数类型
     * @param configId 修改取数项所属取数类型的ID
     * @param newestItemIds 最新的取数项ID集合
     */
    public static void updateItemConfigIdField(Long configId, List<Long> newestItemIds) {
        // Runs in two steps, in this order. First, every item now owned by configId is unlinked
        // and saved. Then the newest ids are linked to it and saved. Items dropped from the list
        // end up with no owner, kept ones are relinked, and items owned by another config are
        // taken over. An empty list only unlinks.
        QFilter qFilter = new QFilter("config.id", "=", configId);
        QFilter[] qFilters = new QFilter[1];
        qFilters[0] = qFilter;
        DynamicObject[] itemDys = itemHelper.loadDynamicObjectArray(qFilters);
        if (itemDys.length > 0) {
            // 置空来源取数类型
            Arrays.stream(itemDys).forEach(item -> item.set("config", null));
            itemHelper.save(itemDys);
        }

        if (WTCCollections.isNotEmpty(newestItemIds)) {
            QFilter uqFilter = new QFilter("id", "in", newestItemIds);
            QFilter[] uqFilters = new QFilter[1];
            uqFilters[0] = uqFilter;
            DynamicObject[] upItemDys = itemHelper.loadDynamicObjectArray(uqFilters);
            Arrays.stream(upItemDys).forEach(item -> item.set("config", configId));
            itemHelper.save(upItemDys);
        }

    }

    /**
     * 判断取数项是否被公式使用
     * @param idToUnicodeMap 取数项数据 key-value=取数项ID,唯一编码
     * @return 返回使用了此字段的公式名称 key-value=取数项ID,公式名称
     */
    public static Map<Long, String> checkUsedByFormula(Map<Long, String> idToUnicodeMap) {
        Map<Long, String> idToFormulaSetNameMap = new HashMap<>(idToUnicodeMap.size());
        String fields = "name,dependentcalitem,dependentcalitemforfunc";
        // The empty filter array loads every formula set of both kinds once; each item is then
        // matched in memory.
        QFilter[] qFilters = new QFilter[0];
        DynamicObject[] formulaSetDys = formulaSetServiceHelper.queryOriginalArray(fields, qFilters);
        DynamicObject[] qtFormulaSetDys = qtFormulaSetServiceHelper.queryOriginalArray(fields, qFilters);
        for (Map.Entry<Long, String> entry : idToUnicodeMap.entrySet()) {
            // A hit in wtp_formulaset skips the qt search; only the first matching formula's name
            // is kept for each item.
            DynamicObject matchedDy = checkUsedByFormula(entry.getValue(), formulaSetDys);
            if (matchedDy != null) {
                idToFormulaSetNameMap.put(entry.getKey(), matchedDy.getString("name"));
                continue;
            }
            matchedDy = checkUsedByFormula(entry.getValue(), qtFormulaSetDys);
            if (matchedDy != null) {
                idToFormulaSetNameMap.put(entry.getKey(), matchedDy.getString("name"));
            }
        }
        return idToFormulaSetNameMap;
    }

    private static DynamicObject checkUsedByFormula(String unicode, DynamicObject[] formulaSetDys) {
        for (DynamicObject formulaSetDy : formulaSetDys) {
            String dependentCalItemStr = formulaSetDy.getString("dependentcalitem");
            // Matching is substring containment of the unique code; dependentcalitem is checked
            // before dependentcalitemforfunc.
            if (HRStringUtils.isNotEmpty(dependentCalItemStr) && dependentCalItemStr.contains(unicode)) {
                return formulaSetDy;
            }
            String dependentCalItemForFuncStr = formulaSetDy.getString("dependentcalitemforfunc");
            if (HRStringUtils.isNotEmpty(dependentCalItemForFuncStr) && dependentCalItemForFuncStr.contains(unicode)) {
                return formulaSetDy;
            }
        }
        return null;
    }

    /**
     * 根据取数项名称唯一校验，返回已存在的取数项信息
     * @param names 取数项名称集合
     * @param categories 取数项分类集合
     * @return 已存在的取数项 key-value=取数项名称,取数项动态对象
     */
    public static Map<String, DynamicObject> checkNameUnique(List<String> names, List<String> categories) {
        // Both lists must be non-empty. Otherwise, or when nothing matches, an immutable empty map
        // is returned. A name found in several categories keeps the last row read.
        if (WTCCollections.isNotEmpty(names) && WTCCollections.isNotEmpty(categories)) {
            QFilter qFilter = new QFilter("name", "in", names);
            qFilter.and("category", "in", categories);
            DynamicObject[] itemDys = itemHelper.queryOriginalArray("id,name", new QFilter[]{qFilter});
            if (itemDys.length == 0) {
                return Collections.emptyMap();
            } else {
                Map<String, DynamicObject> nameToDyMap = new HashMap<>(itemDys.length);
                for (DynamicObject dy : itemDys) {
                    nameToDyMap.put(dy.getString("name"), dy);
                }
                return nameToDyMap;
            }
        }
        return Collections.emptyMap();
    }

    /**
     * 根据取数项编码唯一校验，返回已存在的取数项信息
     * @param codes 取数项编码集合
     * @return 已存在的取数项
     */
    public static Map<String, DynamicObject> checkCodeUnique(Set<String> codes) {
        // Works like the name check, but is keyed by numberx and has no category filter; an empty
        // set or no match gives an immutable empty map.
        if (WTCCollections.isNotEmpty(codes)) {
            QFilter qFilter = new QFilter("numberx", "in", codes);
            DynamicObject[] itemDys = itemHelper.queryOriginalArray("id,numberx,name", new QFilter[]{qFilter});
            if (itemDys.length == 0) {
                return Collections.emptyMap();
            } else {
                Map<String, DynamicObject> codeToDyMap = new HashMap<>(itemDys.length);
                for (DynamicObject dy : itemDys) {
                    codeToDyMap.put(dy.getString("numberx"), dy);
                }
                return codeToDyMap;
            }
        }
        return Collections.emptyMap();
    }
}
