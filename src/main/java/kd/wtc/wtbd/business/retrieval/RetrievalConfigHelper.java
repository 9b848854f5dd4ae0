/*
 * Supports the retrieval config screens: it checks whether fetch items may be deleted, detects
 * circular references between configs, converts field data types per entry kind, and finds
 * encrypted fields among a config's filter and sort fields. The cycle check builds three
 * structures from two queries: config id to referenced item ids from wtbd_retrievalconfig, item id
 * to owning config from wtbd_scenefieldcfg, and the set of configs that reference any item. It
 * then overlays the unsaved state of the current config and walks the resulting graph depth-first.
 * Encryption matching goes from config to field identifiers, then to (entity, real field) pairs,
 * then to the encrypted-field sets returned by WtcPrivacyService.
 */
package kd.wtc.wtbd.business.retrieval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.common.enums.retrieval.ConditionFieldTypeEnum;
import kd.wtc.wtbd.common.enums.retrieval.ConditionValueTypeEnum;
import kd.wtc.wtbd.common.vo.retrieval.RetrievalItemCheckResultVo;
import kd.wtc.wtbs.business.privacy.WtcPrivacyService;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * @description 检索类型辅助类
 */
public class RetrievalConfigHelper {
    /**
     * 取数项是否批量删除校验
     * @param fetchItemIds 取数项id
     * @param fetchConfigId 当前取数类型id
     * @return result
     */
    public static RetrievalItemCheckResultVo checkBatchFetchItemEnableByIds(List<Long> fetchItemIds, long fetchConfigId) {
        // 1、查询已被取数类型使用的取数项列表
        DynamicObjectCollection fetchConfigItems = RetrievalConfigHelper.selectRetrievalItemUsedByIds(fetchItemIds);
        // None of the given items has an owning config, so the result code is "0" with no names.
        if (WTCCollections.isEmpty(fetchConfigItems)) {
            return new RetrievalItemCheckResultVo("0");
        }
        // 2、校验引用并返回
        List<String> relatedItemList = new ArrayList<>(10);
        for (DynamicObject obj : fetchConfigItems) {
            long configId = obj.getLong("config.id");
            // Items owned by the config being checked don't count; only items owned by another
            // config are reported. For example, item A (config 5) and item B (config 7) checked
            // for config 5 give code "3" with [B].
            if (configId > 0 && configId != fetchConfigId) {
               relatedItemList.add(obj.getString("name"));
            }
        }
        if (WTCCollections.isEmpty(relatedItemList)) {
            return new RetrievalItemCheckResultVo("0");
        }
        return new RetrievalItemCheckResultVo("3", relatedItemList);
    }


    /**
     * 根据取数项的type和是哪类的分录
     * @param dataType 数据类型
     * @param entryType 分录类型
     * @return 转换后的数据类型
     */
    public static String getSwitchDataType(String dataType,String entryType){
        // Only two combinations convert: in fetchfieldentry an enum type becomes text, and in
        // relationentry a boolean type becomes enum; every other combination returns dataType
        // unchanged.
        if(WTCStringUtils.equals(entryType, "fetchfieldentry")){
            if(WTCStringUtils.equals(dataType, ConditionFieldTypeEnum.TYPE_ENUM.getCode())){
                dataType=ConditionFieldTypeEnum.TYPE_TEXT.getCode();
            }
        }else if(WTCStringUtils.equals(entryType, "relationentry")){
            if(WTCStringUtils.equals(dataType, ConditionFieldTypeEnum.TYPE_BOOLEAN.getCode())){
                dataType=ConditionFieldTypeEnum.TYPE_ENUM.getCode();
            }
        }

        return dataType;
    }

    /**
     * 检查引用新增或修改取数项时引用的的取数项之间等是否有循环引用
     * @param configId 当前取数项的ID
     * @param configName 当前取数项的名称
     * @param relationItemIdList 取数项ID集合
     * @param fetchItemIds 已有的取数项ID集合
     * @return 校验结果
     */
    public static RetrievalItemCheckResultVo checkFetchConfigItemCycle(long configId,String configName,  List<String> relationItemIdList, List<Long> fetchItemIds) {
        // 1、查询其它分类下已被使用的取数项
        DynamicObjectCollection fetchConfigItems = RetrievalConfigHelper.selectAllRetrievalItemUsed(configId);
        // An unsaved config arrives as 0 and is given a fixed non-zero id, so it gets its own key
        // in the maps and its own node in the path. The query above still ran with 0, so it covers
        // items owned by every config.
        if (configId == 0L) {
            configId = 123456789123456789L;
        }

        // 2、从所有被使用的取数项中获取分类关联集合和分类下的取数项集合
        Set<Long> configIdSet = new HashSet<>(16);
        // 记录引用了取数项的分类
        Set<Long> enableConfigList = new HashSet<>(10);
        Map<Long, String> configNameMap = new HashMap<>(16);

        // 将当前分类放入其中
        configIdSet.add(configId);
        // The current config is always marked as referencing items, so the walk never skips it.
        enableConfigList.add(configId);
        configNameMap.put(configId, configName);
        // 取取数项的关联取数类型
        Map<Long, List<String>> allConfigFilterItemMap = RetrievalConfigHelper.assembleAllConfigFilterItemMap(configIdSet, enableConfigList, configNameMap);
        // 将当前分类引用的取数项id放入其中
        allConfigFilterItemMap.put(configId, relationItemIdList);

        // 3、取数项与分类交叉关联集合
        Map<String, Long> itemConfigMap = RetrievalConfigHelper.assembleItemConfigMap(fetchConfigItems, configIdSet);
        // 将当前分类的取数项id放入其中
        long finalConfigId = configId;
        // Overlays the unsaved edit. Together with the replacement of this config's references
        // just above, each item id now listed under the current config maps to it, overriding the
        // owner read from the database.
        fetchItemIds.forEach(item -> itemConfigMap.put(String.valueOf(item), finalConfigId));

        // 4、依次执行循环判断
        Set<Long> curFilterConfigSet = assembleConfigItemMap(relationItemIdList, itemConfigMap);

        // Edges run from a config to the configs owning the items it references. Example: config 1
        // references item "10" owned by config 2, and config 2 references item "20" that config 1
        // now owns. The start set is then {2}, the walk builds "1#2", finds 2 pointing back to 1,
        // and code "1" is returned with the names of configs 1 and 2.
        List<String> configPathList = new ArrayList<>(10);
        List<Long> errConfigList = new ArrayList<>(10);
        // errConfigList receives the ids of the path on which a cycle is found, in path order, and
        // is then turned into names.
        boolean checkFlag = execCheckCycle(true, configId, configPathList,null, curFilterConfigSet, allConfigFilterItemMap, itemConfigMap, errConfigList, enableConfigList);
        if (!checkFlag) {
            return new RetrievalItemCheckResultVo("1",getConfigNameById(errConfigList,configNameMap));
        }
        return new RetrievalItemCheckResultVo("0");
    }

    /**
     * 循环执行分类引用有无循环引用判断
     * @param isFirst 是否第一次执行
     * @param configId 分类ID
     * @param configPathList 分类路径列表
     * @param configPathSb 分类路径
     * @param curFilterConfigSet 当前分类下的子类
     * @param allConfigFilterItemMap 记录所有已存在的取数项引用集合
     * @param itemConfigMap 取数项与分类的映射关系
     * @param errConfigList 记录错误数据集合
     * @param enableConfigList 引用了取数项的分类集合
     * @return boolean
     */
    private static boolean execCheckCycle(boolean isFirst, long configId, List<String> configPathList, StringBuilder configPathSb, Set<Long> curFilterConfigSet, Map<Long, List<String>> allConfigFilterItemMap, Map<String, Long> itemConfigMap, List<Long> errConfigList, Set<Long> enableConfigList) {
        // 遍历子分类
        for (Long filterConfigId : curFilterConfigSet) {
            // 第一次执行时初始化
            if (isFirst) {
                // At the top level every branch restarts the path from the root id; deeper calls
                // reuse the builder passed down, cut back after each branch.
                configPathSb = new StringBuilder(String.valueOf(configId));
            }
            // 判断是否形成循环（自己引用自己）
            if (filterConfigId == configId) {
                addErrConfig(configPathSb, errConfigList);
                return false;
            }

            // 跳过未引用取数项的分类
            if (!enableConfigList.contains(filterConfigId)) {
                continue;
            }

            // 判断是否形成循环（是否已经在当前分类路径中）
            if (("#" + configPathSb + "#").contains("#" + filterConfigId + "#")) {
                addErrConfig(configPathSb, errConfigList);
                return false;
            }

            int pathLength = configPathSb.length();
            configPathSb.append('#').append(filterConfigId);
            List<String> filterItemList = allConfigFilterItemMap.get(filterConfigId);

            // A config whose reference list is empty ends this path; the path is recorded and the
            // loop moves on.
            if (WTCCollections.isEmpty(filterItemList)) {
                configPathList.add(configPathSb.toString());
                configPathSb.setLength(pathLength);
                continue;
            }
            Set<Long> filterConfigSet = assembleConfigItemMap(filterItemList, itemConfigMap);
            // The first cycle found stops the whole walk, so errConfigList holds a single path.
            boolean flag = execCheckCycle(false, configId, configPathList,configPathSb, filterConfigSet, allConfigFilterItemMap, itemConfigMap, errConfigList, enableConfigList);
            if (!flag) {
                return flag;
            }
            configPathSb.setLength(pathLength);
        }
        return true;
    }

    /**
     * 存不存在循环引用的数据添加到错误数据中
     * @param configPathSb 分类路径
     * @param errConfigList 记录错误数据集合
     */
    private static void addErrConfig(StringBuilder configPathSb, List<Long> errConfigList) {
        // The path holds only decimal ids joined by '#', so each piece parses as a long; for
        // example, "1#2" adds 1 and then 2.
        String[] errConfigArr = configPathSb.toString().split("#");
        List<Long> errConfigs = Arrays.stream(errConfigArr).map(Long::parseLong).collect(Collectors.toList());
        errConfigList.addAll(errConfigs);
    }

    /**
     * 组装取数项与分类的映射关系集合
     * @param configIdSet 分类id集合
     * @param enableConfigList 引用了取数项的分类集合
     * @param configMap 分类id对应分类名称的映射
     * @return 取数项关联分类
     */
    private static Map<Long, List<String>> assembleAllConfigFilterItemMap(Set<Long> configIdSet, Set<Long> enableConfigList, Map<Long, String> configMap) {
        Map<Long, List<String>> allConfigFilterItemMap = new HashMap<>(16);
        // Only relation-entry rows whose value type is a fetch item are read; rows with the same
        // config id are merged under one key.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_retrievalconfig");
        QFilter filter = new QFilter("relationentry.valuetype", "=", ConditionValueTypeEnum.TYPE_FTITEM.getCode());
        DynamicObjectCollection configItemObjs = helper.queryOriginalCollection("id,name,relationentry.comparevalue,enable",
                new QFilter[]{filter});
        for (DynamicObject obj : configItemObjs) {
            long configId = obj.getLong("id");
            String itemId = obj.getString("relationentry.comparevalue");
            String configName = obj.getString("name");
            // The list is created even for an empty compare value, but only a non-empty value
            // marks the config as referencing items and records its name.
            List<String> itemList = allConfigFilterItemMap.computeIfAbsent(configId, list -> new ArrayList<>(10));
            if (WTCStringUtils.isEmpty(itemId)) {
                continue;
            }
            // Several items in one compare value are ';'-separated; for example, "10;20" adds both
            // "10" and "20".
            if (itemId.contains(";")) {
                String[] itemArr = itemId.split(";");
                Collections.addAll(itemList, itemArr);
            } else {
                itemList.add(itemId);
            }
            // configIdSet, configMap and enableConfigList are the caller's collections and are
            // filled here as side effects.
            configIdSet.add(configId);
            configMap.put(configId, configName);
            enableConfigList.add(configId);
        }
        return allConfigFilterItemMap;
    }

    /**
     * 取数项关联分类
     * @param relationItemList 取数列表
     * @param itemConfigMap 记录所有已存在的取数项引用集合
     * @return 关联项对应所属分类
     */
    private static Set<Long> assembleConfigItemMap(List<String> relationItemList, Map<String, Long> itemConfigMap) {
        // Item ids with no owning config in the map are dropped, so they add no edge.
        Set<Long> configSet = new HashSet<>(16);
        for (String itemId : relationItemList) {
            Long configId = itemConfigMap.get(itemId);
            if (configId != null) {
                configSet.add(configId);
            }
        }
        return configSet;
    }

    /**
     * 取数项与分类交叉集合
     * @param fetchConfigItems 所有已存在的取数项
     * @param configIdSet 分类ID集合
     * @return 取数项与分类所属关系
     */
    private static Map<String, Long> assembleItemConfigMap(DynamicObjectCollection fetchConfigItems, Set<Long> configIdSet) {
        Map<String, Long> itemConfigMap = new HashMap<>(16);
        for (DynamicObject obj : fetchConfigItems) {
            // Every owning config is also added to the caller's configIdSet.
            String itemId = obj.getString("id");
            long config = obj.getLong("config.id");
            itemConfigMap.put(itemId, config);
            configIdSet.add(config);
        }
        return itemConfigMap;
    }


    /**
     * 获取除该取数类型外其它取数类型已使用的取数项ID集合
     * @param fetchConfigId 取数类型ID
     * @return 取数项ID集合
     */
    public static List<Long> getRelatedFetchItemIdByFetchConfigId(Long fetchConfigId) {
        // Items with id 0 are skipped; a null or 0 fetchConfigId makes the query return items of
        // every config.
        List<Long> codeList = new ArrayList<>(10);
        DynamicObjectCollection dynamicObjects = RetrievalConfigHelper.selectAllRetrievalItemUsed(fetchConfigId);
        if (WTCCollections.isEmpty(dynamicObjects)) {
            return codeList;
        }
        for (DynamicObject obj : dynamicObjects) {
            long fetchItemId = obj.getLong("id");
            if (fetchItemId != 0) {
                codeList.add(fetchItemId);
            }
        }
        return codeList;
    }

    /**
     * 记录循环引用的取数类型名称
     * @param idList 记录循环主要的分类id集合
     * @param configNameMap 分类名称与分类id的Map映射
     * @return 循环分类名称集合
     */
    public static List<String> getConfigNameById(List<Long> idList, Map<Long, String> configNameMap) {
        List<String> nameList = new ArrayList<>(10);
        // Ids missing from configNameMap give null names; there is one name per id, in the same
        // order.
        idList.stream().forEach(single -> nameList.add(configNameMap.get(single)));
        return nameList;
    }

    /**
     * 根据ID查询取数项
     * @param ids 取数项ID的集合
     * @return 取数项集合
     */
    public static DynamicObject[] selectRetrievalItemList(List<Long> ids) {
        // No owning-config condition is applied here; every listed id is returned.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_scenefieldcfg");
        QFilter filter = new QFilter("id", "in", ids);
        return helper.query("id,numberx,name,uniquecode,config.id,config.name,type,way,parent.grouptype,grouptype,isleaf,level", new QFilter[]{filter});
    }

    /**
     * 根据ID查询已被取数类型使用的取数项
     * @param ids 取数项ID的集合
     * @return 取数项集合
     */
    public static DynamicObjectCollection selectRetrievalItemUsedByIds(List<Long> ids) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_scenefieldcfg");
        QFilter filter = new QFilter("id", "in", ids);
        // Only items that have an owning config are returned.
        filter.and("config.id", "!=", 0);
        return helper.queryOriginalCollection("id,numberx,name,uniquecode,config.id,config.name,type,way,parent.grouptype,grouptype,isleaf,level", new QFilter[]{filter});
    }

    /**
     * 查询除指定取数类型外已被取数类型使用的取数项
     * @param configId 取数类型的ID
     * @return 取数项集合
     */
    public static DynamicObjectCollection selectAllRetrievalItemUsed(Long configId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_scenefieldcfg");
        QFilter filter = new QFilter("config.id", "!=", 0);
        // A null or 0 config id skips the exclusion, so items of every config are returned.
        if (configId != null && configId != 0) {
            filter.and("config.id", "!=", configId);
        }
        return helper.queryOriginalCollection("id,numberx,name,uniquecode,config.id,config.name,type,way,parent.grouptype,grouptype,isleaf,level", new QFilter[]{filter});
    }

    /**
     * 返回已有的取数项被使用的分类
     * @param fetchItemIdSet 取数项id
     * @return 使用取数项的分类
     */
    public static Map<String,String> queryUsedItemConfigMap(Set<String> fetchItemIdSet){
        Map<String,String> configItemMap=new HashMap<>(16);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_retrievalconfig");
        // The in-filter compares the whole compare value. When several configs reference the same
        // item, the last row read wins the map entry.
        QFilter filter = new QFilter("relationentry.comparevalue", "in", fetchItemIdSet);
        filter.and(new QFilter("relationentry.valuetype","=",ConditionValueTypeEnum.TYPE_FTITEM.getCode()));
        DynamicObjectCollection configItemObjs = helper.queryOriginalCollection("name,relationentry.comparevalue",
                new QFilter[]{filter});
        if(WTCCollections.isEmpty(configItemObjs)){
            return configItemMap;
        }
        for (DynamicObject configItemObj : configItemObjs) {
            String fetchItemId = configItemObj.getString("relationentry.comparevalue");
            configItemMap.put(fetchItemId, configItemObj.getString("name"));
        }
        return configItemMap;
    }

    /**
     * 查询与取数类型字段匹配的函数
     * @param functionDataTypes 取数类型字段
     * @return 函数的动态数组
     */
    public static DynamicObject[] queryFunctionByType(List<String> functionDataTypes){
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_function");
        // A function matches only when both its return data type and one of its parameter data
        // types are in the given list.
        QFilter filter = new QFilter("funcdatatype", "in", functionDataTypes);
        filter.and("params.paramdatatype","in",functionDataTypes);
        return helper.query("id,number,name,funcdatatype,params.paramdatatype,params.paramname",
                new QFilter[]{filter});
    }

    /**
     * 获取取数类型下的加密字段
     * @param configDys 取数类型动态对象集合
     * @return 取数类型id和加密字段映射Map
     */
    public static Map<Long, List<FieldMappingItem>> getMatchEncryptFields(List<DynamicObject> configDys) {
        // Null or empty input returns an immutable empty map.
        if (configDys == null || configDys.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Long, List<FieldMappingItem>> configEncryptFields = new HashMap<>(16);
        for (DynamicObject configDy : configDys) {
            List<FieldMappingItem> fieldMapping = getFieldMapping(configDy);
            // Entity numbers are gathered per config, so the privacy service is queried once per
            // config with every entity that config's fields touch.
            Set<String> allEntityNumbers = fieldMapping.stream().filter(Objects::nonNull).map(FieldMappingItem::getEntityNumber).filter(Objects::nonNull).collect(Collectors.toSet());
            Map<String, Set<String>> encryptResultMap = new WtcPrivacyService().queryEncryptFields(allEntityNumbers);
            List<FieldMappingItem> encryptFields = getMatchEncryptFields(fieldMapping, encryptResultMap);
            // Every config gets an entry, with an empty list when none of its fields is encrypted.
            configEncryptFields.put(configDy.getLong("id"), encryptFields);
        }
        return configEncryptFields;
    }

    /**
     * 匹配出加密字段
     * @param fieldMapping 取数类型下所有需要判定的字段
     * @param encryptResultMap 加密字段数据
     * @return 匹配到的加密字段
     */
    private static List<FieldMappingItem> getMatchEncryptFields(List<FieldMappingItem> fieldMapping, Map<String, Set<String>> encryptResultMap) {
        List<FieldMappingItem> matchField = new ArrayList<>(10);
        for (FieldMappingItem item : fieldMapping) {
            String entityNumber = item.getEntityNumber();
            // Fields of entities with no encrypted-field set are skipped; otherwise the real field
            // name, not the original dotted identifier, is matched.
            if (encryptResultMap.get(entityNumber) == null) {
                continue;
            }
            Set<String> encryptFields = encryptResultMap.get(entityNumber);
            String realField = item.getRealField();
            if (encryptFields.contains(realField)) {
                matchField.add(item);
            }
        }
        return matchField;
    }

    /**
     * 返回单个取数类型下的所有字段映射
     * @param configDy 单个取数类型
     * @return 字段映射
     */
    private static List<FieldMappingItem> getFieldMapping(DynamicObject configDy) {
        // The fetch source entity is the default owner of every field. sourceMap is looked up by
        // "<key>.id" and its value is used as an entity number, while nameMap supplies display
        // names.
        String entityNumber = configDy.getDynamicObject("fetchsource").getString("number");
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        Map<String, Map<String, String>> propertyClassMap = DataReaderHelper.getPropertyClassMap(entityType.getAllEntities());
        List<FieldMappingItem> fieldMapList = new ArrayList<>(10);
        Set<String> oriFields = collectPrivacyFields(configDy);
        Map<String, String> sourceMap = propertyClassMap.get("sourceMap");
        Map<String, String> nameMap = propertyClassMap.get("nameMap");

        for (String oriField : oriFields) {
            // A missing or blank name becomes an empty description.
            String localDesc = HRStringUtils.isBlank(nameMap.get(oriField)) ? "" : nameMap.get(oriField);
            FieldMappingItem item = new FieldMappingItem(oriField, entityNumber, oriField, localDesc);
            String matchKey = oriField;
            String matchField = oriField;
            // A dotted identifier is split at its last dot: "org.name" gives key "org" and field
            // "name", and "a.b.c" gives "a.b" and "c".
            if (HRStringUtils.isNotBlank(oriField) && oriField.contains(".")) {
                matchKey = oriField.substring(0, oriField.lastIndexOf("."));
                matchField = oriField.substring(oriField.lastIndexOf(".") + 1);
            }
            // 存在外键配置的需转换取值
            String matchEntity = sourceMap.get(matchKey + ".id");
            // If "org.id" is found in sourceMap, the field is checked on that entity under "name";
            // otherwise it stays on the source entity under its full identifier.
            if (matchEntity != null) {
                item.setEntityNumber(matchEntity);
                item.setRealField(matchField);
            }
            fieldMapList.add(item);
        }
        return fieldMapList;
    }

    /**
     * 聚合取数类型里的过滤字段和排序字段，用于办理加密字段校验
     * @param configDy 取数类型的动态对象
     * @return 过滤字段和排序字段
     */
    private static Set<String> collectPrivacyFields(DynamicObject configDy) {
        // Filter fields come first, then sort fields; the linked set drops duplicates and keeps
        // that order.
        Set<String> fieldIdents = new LinkedHashSet<>(16);
        fieldIdents.addAll(extractFieldIdents(configDy, "relationentry", "filterfield"));
        fieldIdents.addAll(extractFieldIdents(configDy, "fetchsortentry", "sortfield"));
        return fieldIdents;
    }

    private static Set<String> extractFieldIdents(DynamicObject configDy, String entryKey, String fieldKey) {
        DynamicObjectCollection entries = configDy.getDynamicObjectCollection(entryKey);
        // A missing entry collection yields an empty set, and empty field values are skipped.
        if (entries == null) {
            return Collections.emptySet();
        }
        Set<String> fieldIdents = new LinkedHashSet<>();
        for (DynamicObject entry : entries) {
            String field = entry.getString(fieldKey);
            if (WTCStringUtils.isNotEmpty(field)) {
                fieldIdents.add(field);
            }
        }
        return fieldIdents;
    }


    /**
     *   实体与原始字段的映射关系数据项
     */
    public static class FieldMappingItem {
        /**
         * oriField is the identifier as written in the config. entityNumber and realField start as
         * the source entity and that same identifier, and getFieldMapping repoints them for fields
         * found in sourceMap. localDesc is the display name, or empty.
         */
        private String oriField;
        private String entityNumber;
        private String realField;
        private String localDesc;

        public FieldMappingItem(String oriField, String entityNumber, String realField, String localDesc) {
            this.oriField = oriField;
            this.entityNumber = entityNumber;
            this.realField = realField;
            this.localDesc = localDesc;
        }

        public String getOriField() {
            return oriField;
        }

        public void setOriField(String oriField) {
            this.oriField = oriField;
        }

        public String getEntityNumber() {
            return entityNumber;
        }

        public void setEntityNumber(String entityNumber) {
            this.entityNumber = entityNumber;
        }

        public String getRealField() {
            return realField;
        }

        public void setRealField(String realField) {
            this.realField = realField;
        }

        public String getLocalDesc() {
            return localDesc;
        }

        public void setLocalDesc(String localDesc) {
            this.localDesc = localDesc;
        }
    }

}
