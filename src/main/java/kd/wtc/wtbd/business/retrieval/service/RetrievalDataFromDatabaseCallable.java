/*
 * Runs one retrieval configuration against the database for a batch of dimensions and writes the
 * matched column values back into each dimension's unicodeValues map. call() checks the configured
 * fields against the entity metadata and works out which dimensions can be queried. It then builds
 * the select, filter and sort clauses, queries through ORM, turns each row into a DynamicObject
 * and matches it against the dimensions in memory. exprMaps and functionResultMaps are per-call
 * caches: initExprMaps rebuilds them and the finally block clears them. dyFieldList is filled by
 * extDynamicFields and read back by writeBackOne for every matched row.
 */
package kd.wtc.wtbd.business.retrieval.service;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.designer.query.QueryEntityParseHelper;
import kd.bos.designer.query.QueryEntityTreeBuildParameter;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.formula.excel.Expr;
import kd.bos.formula.excel.ExprParser;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.impl.ORMUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.xdb.QueryTimeout;
import kd.hr.hbp.business.function.helper.HRFunctionHelper;
import kd.hr.hbp.common.util.concurrent.NullableConcurrentHashMap;
import kd.hr.hbp.common.util.concurrent.NullableConcurrentHashSet;
import kd.hr.hbp.common.util.guava.ImmutableMapUtil;
import kd.wtc.wtbd.business.retrieval.DataReaderHelper;
import kd.wtc.wtbd.business.retrieval.RetrievalConfigHelper;
import kd.wtc.wtbd.business.retrieval.RetrievalKDStringHelper;
import kd.wtc.wtbd.business.retrieval.RetrievalUtil;
import kd.wtc.wtbd.common.enums.retrieval.ConditionFieldTypeEnum;
import kd.wtc.wtbd.common.enums.retrieval.ConditionValueTypeEnum;
import kd.wtc.wtbd.common.enums.retrieval.OutputModeEnum;
import kd.wtc.wtbd.common.enums.retrieval.RuleOperatorEnum;
import kd.wtc.wtbd.common.utils.WTCObjectUtils;
import kd.wtc.wtbd.common.vo.retrieval.RetrievalConfigInfo;
import kd.wtc.wtbd.common.vo.retrieval.RetrievalFieldInfo;
import kd.wtc.wtbd.common.vo.retrieval.RetrievalFilterInfo;
import kd.wtc.wtbd.common.vo.retrieval.RetrievalSortedInfo;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * Returns TRUE once the query has produced at least one row and matching has run, whether or not
 * any dimension matched. Returns FALSE when no dimension has all the keys its filters need, or
 * when the query returns nothing. Failures surface as KDBizException. The dims passed in are
 * changed in place, and so are the filter values inside config.
 */
public class RetrievalDataFromDatabaseCallable implements Callable<Boolean> {

    /**
     * logger
     */
    private static final Log LOG = LogFactory.getLog(RetrievalDataFromDatabaseCallable.class);

    /**
     * map for filter operator<br>
     *     KEY:EQUAL<br>
     *     VALUE:in<br>
     */
    private static final Map<String, String> CONDITION_MATCH_MAP = ImmutableMapUtil.ofEntries(
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.EQUAL.getValue(), "in"),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.NOT_EQUAL.getValue(), "not in"),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.GREATER_THAN.getValue(), ">"),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.GREATER_OR_EQUAL.getValue(), ">="),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.LESS_THAN.getValue(), "<"),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.LESS_OR_EQUAL.getValue(), "<="),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.IN.getValue(), "in"),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.NOT_IN.getValue(), "not in"),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.IS_NULL.getValue(), "is null"),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.IS_NOT_NULL.getValue(), "is not null"),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.CONTAINS.getValue(), "like"),
            new AbstractMap.SimpleEntry<>(RuleOperatorEnum.NOT_CONTAINS.getValue(), "not like")
    );

    /**
     * 取数维度值
     */
    private List<RetrievalDimension> dims;

    /**
     * 取数函数表达式结果集合
     */
    private Map<Long, Expr> exprMaps = new NullableConcurrentHashMap(16);

    /**
     * 取数函数最终值集合
     */
    private Map<String, Object> functionResultMaps = new NullableConcurrentHashMap(16);

    /**
     * 取数项Id对应唯一编码集合
     */
    private Map<Long, String> retrievalItemIdUnicodeMap = new NullableConcurrentHashMap(16);

    /**
     * Fetch item ids wanted in this run; writeBackOne copies a configured field only when its
     * fetch item id is in this set.
     */
    private Set<Long> retrievalItems = new NullableConcurrentHashSet();

    /**
     * Read by almost every method, including those that also take a config parameter; call()
     * rewrites some filter values in it before querying.
     */
    private RetrievalConfigInfo config;

    /**
     * Supplies the query language, the timeout switch and its value, and the maximum row count
     * that validateExceedRetrievalMaxSize enforces.
     */
    private RetrievalMCConfig mcConfig;

    /**
     * 存放动态属性名
     */
    private final List<String> dyFieldList = new ArrayList<>(16);

    /**
     * Stores the references as given, so the constructor arguments replace the field initialisers;
     * the dimensions' maps are written during call().
     */
    public RetrievalDataFromDatabaseCallable(List<RetrievalDimension> dims, Map<Long, String> retrievalItemIdUnicodeMap,
                                             Set<Long> retrievalItems, RetrievalMCConfig mcConfig,
                                             RetrievalConfigInfo config) {
        this.dims = dims;
        this.retrievalItemIdUnicodeMap = retrievalItemIdUnicodeMap;
        this.retrievalItems = retrievalItems;
        this.mcConfig = mcConfig;
        this.config = config;
    }

    @Override
    public Boolean call() {
        // Must come first: validation, dynamic field pruning and enum combo lookups all read this
        // field-to-type map.
        Map<String, String> propertyClassMap = this.getPropertyClassMap(config);
        // Throws before any query is built if the entity is missing, a field is absent, or a
        // configured type no longer matches.
        this.validateFieldAndFieldType(config, propertyClassMap);

        // 外部传参时,如果过滤条件右侧值为取数项,则外部值基于取数项ID,需要切换为基于取数项唯一码作为key
        for (RetrievalFilterInfo filterInfo : config.getFilterInfoList()) {
            // Only values that parse as a long are treated as item ids; when no unicode is mapped
            // the value is left unchanged. This matters because getQueryDims and matchOne both
            // look up unicodeValues by filterInfo.getValue(), and those maps are keyed by unicode.
            if (WTCStringUtils.equals(filterInfo.getValueType(), ConditionValueTypeEnum.TYPE_FTITEM.getCode())
                    && isLong(filterInfo.getValue())) {
                // 右侧值为取数项
                String unicode = retrievalItemIdUnicodeMap.get(Long.valueOf(filterInfo.getValue()));
                if (WTCStringUtils.isNotEmpty(unicode)) {
                    filterInfo.setValue(unicode);
                }
            }
        }
        // A dimension is kept only if it already holds every key that a non-fixed filter refers
        // to; an empty result means nothing in this batch can be queried yet.
        List<RetrievalDimension> queryDims = this.getQueryDims(dims, config.getFilterInfoList());
        if (WTCCollections.isEmpty(queryDims)) {
            // 本批次基于取数的过滤维度的值无法获取
            return Boolean.FALSE;
        }

        // Must run before assembleFilter, because getSwitchValue inside filter assembly calls
        // getFunctionResult, which reads the parsed expressions from exprMaps.
        this.initExprMaps(config.getFilterInfoList());

        List<String> selectFieldList = new ArrayList<String>(10);
        List<QFilter> filterList = new ArrayList<QFilter>(10);
        StringBuilder sortType = new StringBuilder();
        //动态扩展字段处理
        extDynamicFields(selectFieldList, propertyClassMap);
        for (RetrievalFieldInfo fieldInfo : config.getFieldInfoList()) {
            if (!selectFieldList.contains(fieldInfo.getFieldId())) {
                selectFieldList.add(fieldInfo.getFieldId());
            }
        }
        // Filter fields are selected too, because matchOne reads each filter field from the
        // in-memory row to do the exact per-dimension comparison.
        for (RetrievalFilterInfo filterInfo : config.getFilterInfoList()) {
            if (!selectFieldList.contains(filterInfo.getFieldId())) {
                selectFieldList.add(filterInfo.getFieldId());
            }

            // Each filter becomes one database condition broad enough to admit rows for every
            // queryable dimension; matchOne narrows the result per dimension afterwards.
            QFilter qFilter = this.assembleFilter(filterInfo, queryDims, config.getFetchSourceId());
            filterList.add(qFilter);
        }
        // May append sort fields to selectFieldList, so it must run before the select string is
        // built.
        this.assembleFetchSortInfo(selectFieldList, sortType, config.getSortedInfoList());

        StringBuilder selectFieldsBuilder = this.getSelectFieldBuilder(selectFieldList);
        QFilter[] qFilters = new QFilter[filterList.size()];
        filterList.toArray(qFilters);
        // Used only for the debug log below.
        StringBuilder filterStr = this.getFilterBuilder(qFilters);

        if (LOG.isDebugEnabled()) {
            LOG.debug(MessageFormat.format(
                    "RetrievalDataReaderService.retrievalDataFromDatabase 查询字段：{0}，过滤条件：{1}，排序方式：{2}",
                    selectFieldsBuilder.toString(), filterStr, sortType.toString()));
        }

        DataSet dataSets = null;
        ORM orm = ORM.create();
        // The language hint comes from mcConfig, so text columns are read in the retrieval
        // language.
        orm.hint().setLang(Lang.from(mcConfig.getRetrievalLang()));

        try {
            boolean onlyFixedValue = this.isOnlyFixedValue(config);
            QueryTimeout timeout = null;
            // The timeout is opened only when the switch is on and is closed in the inner finally,
            // whether the query succeeds or fails.
            if (mcConfig.isRetrievalMaxTimeOpen()) {
                timeout = DB.timeout(mcConfig.getRetrievalMaxTime());
            }
            try {
                // 如果过滤条件都是固定值且单条输出时,只需要获取1条数据即可
                if (onlyFixedValue && WTCStringUtils.equals(config.getOutputMode(), OutputModeEnum.ONE.getCode())) {
                    dataSets = orm.queryDataSet(this.getClass().getName(), config.getFetchSourceId(),
                            selectFieldsBuilder.toString(), qFilters, sortType.toString(), 1);
                } else {
                    dataSets = orm.queryDataSet(this.getClass().getName(), config.getFetchSourceId(),
                            selectFieldsBuilder.toString(), qFilters, sortType.toString(),
                            mcConfig.getRetrievalMaxSize() + 1);
                }
            } catch (Exception ex) {
                LOG.warn("RetrievalDataReaderService.retrievalDataFromDatabase orm.queryDataSet error", ex);
                // A SQL read/write timeout gets its own message; any other failure is reported as
                // a generic database retrieval error. The original exception is logged in both
                // cases.
                if (ex instanceof KDException && ((KDException) ex).getErrorCode() == BosErrorCode.sQLRWTimeOut) {
                    String message =
                            ResManager.loadKDString("取数操作超时，任务中止。请检查取数配置：{0}，{1}。",
                                    "RetrievalDataFromDatabaseService_6", "wtc-wtbd-business",
                                    config.getNumber(), config.getName());
                    throw new KDBizException(message);
                } else {
                    String message =
                            ResManager.loadKDString("取数配置“{0}_{1}”数据库取数异常。",
                                    "RetrievalDataFromDatabaseService_4", "wtc-wtbd-business",
                                    config.getName(),
                                    config.getNumber());
                    throw new KDBizException(message);
                }
            } finally {
                if (timeout != null) {
                    timeout.close();
                }
            }

            Iterator<Row> rowIterator = dataSets.iterator();
            // On an empty result the dimensions are left untouched; the outer finally still closes
            // the data set and clears the caches.
            if (!rowIterator.hasNext()) {
                LOG.info("RetrievalDataReaderService取数配置查询数据库结果为空");
                return Boolean.FALSE;
            }

            RowMeta rowMeta = dataSets.getRowMeta();
            // Builds a throwaway type with one simple property per result column, so rows can be
            // read by field name through DynamicObject.get.
            DynamicObjectType dynamicObjectType = new DynamicObjectType("PlainObject");
            DynamicSimpleProperty[] properties = this.getDynamicSimpleProperty(rowMeta, dynamicObjectType);

            Map<String, String> groupMap = this.getGroupMap(config);
            String groupFieldId = groupMap.get("groupFieldId");

            // When a grouping filter exists, dimensions are bucketed by the JSON of their value
            // under groupValue, and each row is looked up by the JSON of its groupFieldId column.
            // Serialising both sides the same way makes the keys comparable. For example,
            // dimensions holding 1, 2 and 2 give buckets "1" and "2", and a row whose column is 2
            // is tested only against the second bucket.
            if (WTCStringUtils.isNotEmpty(groupFieldId)) {
                Map<Object, List<RetrievalDimension>> retrievalDimensionGroupMap = queryDims.stream().collect(
                        Collectors.groupingBy(item -> WTCSerializationUtils.toJsonString(
                                item.getUnicodeValues().get(groupMap.get("groupValue")))));

                this.matchResultByGroup(queryDims, config, groupFieldId, retrievalDimensionGroupMap, rowIterator,
                        properties, dynamicObjectType, propertyClassMap);
            } else {
                this.matchResult(queryDims, config, rowIterator, properties, dynamicObjectType, propertyClassMap);
            }

            // 多条输出时，将取数结果列表转为数组
            unicodeListSwitchArray(config, queryDims);
        } catch (Exception ex) {
            LOG.warn("数据库取数服务异常：", ex);
            throw ex;
        } finally {
            if (dataSets != null) {
                dataSets.close();
            }
            // Clears both per-call caches after success or failure; initExprMaps replaces them
            // again at the start of the next call.
            exprMaps.clear();
            functionResultMaps.clear();
        }
        return Boolean.TRUE;
    }

    /**
     * Builds the field tree of the entity, restricted to physical fields. showId controls whether
     * the primary key field is included and is passed on with the ".id" suffix; this class always
     * passes false.
     */
    private static TreeNode buildTreeNodesByEntityType(MainEntityType mainEntityType, boolean showId) {
        QueryEntityTreeBuildParameter parameter = new QueryEntityTreeBuildParameter(mainEntityType);
        parameter.setIncludePKField(showId);
        parameter.setDynamicText(true);
        parameter.setOnlyPhysicsField(true);
        return QueryEntityParseHelper.buildBillTreeNodes(parameter, showId, ".id");
    }

    /**
     * 动态扩展字段处理：
     * <p>取数项为动态单据时，从取数实体的字段树中收集字段，加入查询字段</p>
     *
     * @param selectFieldList 选择字段集合
     * @param propertyClassMap 取数实体中可用字段以及字段类型
     */
    private void extDynamicFields(List<String> selectFieldList, Map<String, String> propertyClassMap) {
        // Only the first configured field decides whether dynamic-object mode applies.
        if (config.getFieldInfoList().isEmpty()) {
            return;
        }
        RetrievalFieldInfo dyFieldInfo = config.getFieldInfoList().get(0);
        if (!isDynamicObjects(dyFieldInfo.getFetchItemType(), config)) {
            return;
        }
        String entityId = config.getFetchSourceId();
        // A query entity is resolved to its underlying entity by name, in the same way as
        // getPropertyClassMap and unicodeListSwitchArray do it.
        MainEntityType mainEntity = RetrievalUtil.getDataEntityType(entityId);
        if (mainEntity instanceof QueryEntityType) {
            mainEntity = RetrievalUtil.getDataEntityType(((QueryEntityType) mainEntity).getEntityName());
        }

        TreeNode treeNode = buildTreeNodesByEntityType(mainEntity, false);
        if (treeNode == null) {
            return;
        }

        // 剪枝
        RetrievalUtil.filterFields(treeNode, new HashSet<>(), propertyClassMap);

        // The root's children are walked one by one; a root with no children adds nothing.
        List<TreeNode> billHeadNodes = treeNode.getChildren();
        if (billHeadNodes == null || billHeadNodes.isEmpty()) {
            return;
        }
        // 递归累积计算
        for (TreeNode billHeadNode : billHeadNodes) {
            // dyFieldList is an instance field and is not cleared here; writeBackOne reads it
            // later for every matched row.
            this.collectFieldIds(billHeadNode, dyFieldList);
        }
        if (WTCCollections.isNotEmpty(dyFieldList)) {
            selectFieldList.addAll(dyFieldList);
        }
    }

    /**
     * 递归收集叶子节点的字段ID到集合中<br>
     * 去掉花括号、第一个“.”之前的前缀以及末尾的“.id”后加入集合（已有的不再加入）<br>
     *
     * @param node 树节点
     * @param selectFieldList 选择字段集合
     */
    private void collectFieldIds(TreeNode node, List<String> selectFieldList) {
        // Depth-first walk that appends to selectFieldList only at leaves; inner nodes just pass
        // through to their children.
        if (node == null) {
            return;
        }
        List<TreeNode> children = node.getChildren();
        if (WTCCollections.isEmpty(children)) {
            // 没有子节点，是叶子节点
            String fieldId = node.getId();
            if (StringUtils.isNotEmpty(fieldId)) {
                // Only leaf ids containing '{' count as field references; every other leaf is
                // skipped.
                if (!fieldId.contains("{")) {
                    // 不包含{}的节点，跳过
                    return;
                }
                // Worked example: "{a.b.id}" becomes "a.b.id" after the braces are stripped and
                // the string trimmed. Dropping everything up to the first dot leaves "b.id", and
                // removing the ".id" suffix leaves "b", which is the name added.
                String fullFieldName = fieldId.replace('{', ' ').replace('}', ' ').trim();
                int dotIndex = fullFieldName.indexOf('.');
                // Ids with no dot, or with a dot as the last character, yield no field name and
                // are skipped.
                if (dotIndex < 0 || dotIndex >= fullFieldName.length() - 1) {
                    return;
                }
                String fieldName = fullFieldName.substring(dotIndex + 1);
                String cleanFieldName = fieldName.endsWith(".id")
                        ? fieldName.substring(0, fieldName.length() - 3) : fieldName;
                // The duplicate check compares the cleaned name, which is what the list holds.
                if (selectFieldList.contains(cleanFieldName)) {
                    // 已经包含了，不需要重复添加了
                    return;
                }
                selectFieldList.add(cleanFieldName);
            }
        } else {
            // 存在子节点，递归其子节点
            for (TreeNode child : children) {
                this.collectFieldIds(child, selectFieldList);
            }
        }
    }

    /**
     * 多条输出时，配置的取数项结果需要换回数组
     *
     * @param config 取数配置
     * @param queryDims 维度值参数
     */
    protected void unicodeListSwitchArray(RetrievalConfigInfo config, List<RetrievalDimension> queryDims) {
        // Only multi-output mode stores lists. Single-output mode writes scalar values directly,
        // so it is left untouched.
        if (WTCStringUtils.equals(config.getOutputMode(), OutputModeEnum.MORE.getCode())
                && WTCCollections.isNotEmpty(queryDims) && WTCCollections.isNotEmpty(config.getFieldInfoList())) {
            // The first field's unique code is the key under which writeBackOne appended one map
            // per matched row.
            RetrievalFieldInfo fieldInfo = config.getFieldInfoList().get(0);
            String uniqueCode = fieldInfo.getUniqueCode();
            String fetchItemType = fieldInfo.getFetchItemType();
            // 判断是否是动态单据属性值
            MainEntityType mainEntity = null;
            // The entity is resolved only in dynamic-object mode; otherwise finalMainEntity stays
            // null and every dimension takes the plain-array branch.
            if (isDynamicObjects(fetchItemType, config)) {
                String entityId = config.getFetchSourceId();
                mainEntity = RetrievalUtil.getDataEntityType(entityId);
                if (mainEntity instanceof QueryEntityType) {
                    mainEntity = RetrievalUtil.getDataEntityType(((QueryEntityType) mainEntity).getEntityName());
                }
            }
            MainEntityType finalMainEntity = mainEntity;
            queryDims.forEach(retrievalDimension -> {
                Map<String, Object> unicodeValues = retrievalDimension.getUnicodeValues();
                Object uniqueCodeValue = unicodeValues.get(uniqueCode);
                if (uniqueCodeValue != null && finalMainEntity != null && isDynamicObjects(fetchItemType, config)) {
                    // 动态对象类型，需要将Map List<Map<String, Object>>集合转为动态单据对象的数组
                    List<Map<String, Object>> list = (List<Map<String, Object>>) uniqueCodeValue;
                    DynamicObject[] dynamicObjectArray = new DynamicObject[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        DynamicObject dynamicObject = createDynamicObject(finalMainEntity);
                        // Caches, for this map only, the prefixes already known to be entry
                        // collections, so the property lookup is not repeated.
                        Set<String> entryNames = new HashSet<>(16);
                        Map<String, Map<String, Object>> entryFieldsMap = new HashMap<>(16);
                        map.forEach((key, value) -> {
                            // Null values are skipped, so the new object keeps its default for
                            // that property.
                            if (value == null) {
                                return;
                            }
                            int dotIdx = key.indexOf('.');
                            // A key counts as a path only when its dot is neither the first nor
                            // the last character; anything else is treated as a plain property
                            // name.
                            if (dotIdx > 0 && dotIdx < key.length() - 1) {
                                String prefix = key.substring(0, dotIdx);
                                boolean isEntry = false;
                                if (entryNames.contains(prefix)) {
                                    isEntry = true;
                                } else if (dynamicObject.containsProperty(prefix)) {
                                    Object prop = dynamicObject.get(prefix);
                                    if (prop instanceof DynamicObjectCollection) {
                                        entryNames.add(prefix);
                                        isEntry = true;
                                    }
                                }

                                // Entry fields are gathered per entry and applied after the loop,
                                // so all of an entry's fields from one map land in the same new
                                // entry row.
                                if (isEntry) {
                                    String entryFieldKey = key.substring(dotIdx + 1);
                                    entryFieldsMap.computeIfAbsent(prefix, k -> new HashMap<>(16))
                                            .put(entryFieldKey, value);
                                } else {
                                    setNestedProperty(dynamicObject, key, value);
                                }
                            } else {
                                // Plain keys the entity does not declare are ignored without
                                // error.
                                if (dynamicObject.containsProperty(key)) {
                                    dynamicObject.set(key, value);
                                }
                            }
                        });
                        // Each map yields at most one new row per entry, built from the fields
                        // collected for that entry; entries whose collection is null are skipped.
                        entryFieldsMap.forEach((entryName, fieldMap) -> {
                            DynamicObjectCollection entryCollection = dynamicObject.getDynamicObjectCollection(entryName);
                            if (entryCollection == null) {
                                return;
                            }
                            DynamicObject entryRow = new DynamicObject(entryCollection.getDynamicObjectType());
                            fieldMap.forEach((fieldName, fieldValue) -> {
                                if (!fieldName.contains(".")) {
                                    // 处理非嵌套子属性
                                    if (entryRow.containsProperty(fieldName)) {
                                        entryRow.set(fieldName, fieldValue);
                                    }
                                } else {
                                    // 处理嵌套子属性
                                    setNestedProperty(entryRow, fieldName, fieldValue);
                                }
                            });
                            entryCollection.add(entryRow);
                        });
                        dynamicObjectArray[i] = dynamicObject;
                    }
                    // Replaces the List under the same key with a DynamicObject[] in match order,
                    // so downstream readers of this key receive an array.
                    unicodeValues.put(uniqueCode, dynamicObjectArray);
                } else if (uniqueCodeValue != null) {
                    // Plain mode: the list of row maps becomes a Map array in match order; for
                    // example, three matched rows give an array of length three.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) uniqueCodeValue;
                    Map<String, Object>[] array = new HashMap[list.size()];
                    array = list.toArray(array);
                    unicodeValues.put(uniqueCode, array);
                }
            });
        }
    }

    /**
     * 单据模型转换为 DynamicObject
     *
     * @param mainEntityType 单据模型
     * @return 动态模型
     */
    protected DynamicObject createDynamicObject(MainEntityType mainEntityType) {
        // Protected hook so subclasses can change how the target object for each matched row is
        // created.
        return new DynamicObject(mainEntityType);
    }

    /**
     * Walks a dotted path such as "org.number" and sets the last segment. Every segment but the
     * last must be either an existing DynamicObject or a base-data property with a complex type;
     * in the second case a fresh object of that type is created and stored. Any segment that fails
     * these checks ends the method without setting anything.
     */
    private void setNestedProperty(DynamicObject dynamicObject, String propertyPath, Object value) {
        String[] segments = propertyPath.split("\\.");
        DynamicObject current = dynamicObject;
        for (int j = 0; j < segments.length - 1; j++) {
            String segment = segments[j];
            if (!current.containsProperty(segment)) {
                return;
            }
            Object propValue = current.get(segment);
            if (propValue instanceof DynamicObject) {
                current = (DynamicObject) propValue;
            } else {
                // 获取属性类型
                DynamicProperty property = current.getDynamicObjectType().getProperty(segment);
                if (!(property instanceof BasedataProp)) {
                    return;
                }
                DynamicObjectType propType = ((BasedataProp) property).getDynamicComplexPropertyType();
                if (propType == null) {
                    return;
                }

                // 创建子动态对象
                DynamicObject newObj = new DynamicObject(propType);
                // Replaces whatever the segment held (for example null) with the new object, so
                // later segments have a parent to write into.
                current.set(segment, newObj);
                current = newObj;
            }
        }

        String lastSegment = segments[segments.length - 1];

        // The final value is set only if the last segment is a declared property; otherwise
        // nothing is set and no error is raised.
        if (current.containsProperty(lastSegment)) {
            current.set(lastSegment, value);
        }
    }

    /**
     * 判断是否是动态单据
     *
     * @param fetchItemType 取数项类型
     * @param config 取数配置
     * @return 是否是动态单据
     */
    private static boolean isDynamicObjects(String fetchItemType, RetrievalConfigInfo config) {
        // Both comparisons ignore case; the group type must equal the literal "2" as well as the
        // item type matching "dynamic_object".
        return StringUtils.equalsIgnoreCase("dynamic_object", fetchItemType)
                && StringUtils.equalsIgnoreCase("2", config.getGroupType());
    }

    /**
     * 过滤条件中没有依赖其他取数项，全部都是固定值的情况
     *
     * @param config 取数实体
     * @return true固定值；否则false
     */
    protected boolean isOnlyFixedValue(RetrievalConfigInfo config) {
        // Also true for an empty filter list. Any value type other than the four
        // dimension-dependent ones, including empty, counts as fixed.
        boolean flag = true;
        for (RetrievalFilterInfo filterInfo : config.getFilterInfoList()) {
            String valueType = filterInfo.getValueType();
            if (WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_PERSON.getCode(), valueType)

                    || WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_AFFILIATION.getCode(), valueType)

                    || WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_FTITEM.getCode(), valueType)

                    || WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_OTHER.getCode(), valueType)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 获取按取值场景分组的字段以及分组值<br>
     *     groupValue  string 固定值对应的分组
     *     groupFieldId string 分组取值对应的字段ID
     *
     * @param config 取数配置
     * @return groupMap
     */
    protected Map<String, String> getGroupMap(RetrievalConfigInfo config) {
        // Scans filters in list order and the first qualifying one wins. That is either a person
        // filter with "=", or a fetch-item filter with "=" and no function. A function is excluded
        // because grouping compares the raw dimension value with the row, while matchOne compares
        // against the function result. With no match both values are empty strings, and call()
        // reads an empty groupFieldId as no grouping.
        Map<String, String> groupMap = new HashMap<>(2);
        String groupFieldId = "";
        String groupValue = "";
        for (RetrievalFilterInfo filterInfo : config.getFilterInfoList()) {
            String valueType = filterInfo.getValueType();
            if (WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_PERSON.getCode(), valueType)
                    && WTCStringUtils.equals(filterInfo.getCondition(), RuleOperatorEnum.EQUAL.getValue())) {
                // 如果维度包含人员，则按人员分组
                groupFieldId = filterInfo.getFieldId();
                groupValue = filterInfo.getValue();
                break;
            }

            if (WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_FTITEM.getCode(), valueType)
                    && WTCStringUtils.equals(filterInfo.getCondition(), RuleOperatorEnum.EQUAL.getValue())
                    && (filterInfo.getFunctionId() == null || filterInfo.getFunctionId() == 0L)

            ) {
                // 如果维度的值取自取数 且条件是"=" ，且未挂载函数时，按取数值对应的字段分组
                groupFieldId = filterInfo.getFieldId();
                groupValue = filterInfo.getValue();
                break;
            }
        }
        groupMap.put("groupValue", groupValue);
        groupMap.put("groupFieldId", groupFieldId);
        return groupMap;
    }

    /**
     * 校验取数数量是否超过配置的最大值
     *
     * @param num 取数中已处理的数量
     * @param config 取数项
     */
    protected void validateExceedRetrievalMaxSize(int num, RetrievalConfigInfo config) {
        // num is 1-based and the check is strictly greater, so exactly max rows are allowed.
        // Because the query fetches at most max+1 rows, overflow shows up on the last row read.
        if (num > mcConfig.getRetrievalMaxSize()) {
            String message =
                    ResManager.loadKDString("取数数量过大，任务中止。请检查取数配置：{0}，{1}。",
                            "RetrievalDataFromDatabaseService_5", "wtc-wtbd-business",
                            config.getNumber(), config.getName());
            throw new KDBizException(message);
        }
    }

    /**
     * 基于取数的字段分组后，对结果进行查找
     *
     * @param queryDims 取数维度配置
     * @param config 取数配置
     * @param groupFieldId 按取数维度分组的字段
     * @param retrievalDimensionGroupMap 按取数维度分组后的维度信息
     * @param rowIterator  数据库分批读取（取分批大小数据）的游标对象
     * @param properties 执行结果在内存中的属性
     * @param dynamicObjectType 执行结果在内存中的对象结构
     * @param propertyClassMap 取数实体中可用字段以及字段类型
     */
    protected void matchResultByGroup(List<RetrievalDimension> queryDims, RetrievalConfigInfo config,
                                      String groupFieldId,
                                      Map<Object, List<RetrievalDimension>> retrievalDimensionGroupMap,
                                      Iterator<Row> rowIterator, DynamicSimpleProperty[] properties,
                                      DynamicObjectType dynamicObjectType, Map<String, String> propertyClassMap) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("RetrievalDataFromDatabaseCallable.matchResultByGroup.name:{}", config.getName());
            LOG.debug("RetrievalDataFromDatabaseCallable.matchResultByGroup.queryDimsStart:{}", queryDims.size());
        }

        // Tracks the dimensions still waiting for a value; the keys are the dimension objects
        // themselves and the values are unused. It exists only to stop reading early.
        Map<Object, String> queryDimsMap = Maps.newHashMapWithExpectedSize(queryDims.size());
        queryDims.forEach(item -> queryDimsMap.put(item, null));

        int num = 0;
        while (rowIterator.hasNext()) {
            num++;
            // The count and check run before the early exit, so every row read counts towards the
            // limit.
            this.validateExceedRetrievalMaxSize(num, config);

            // This can only empty in single-output mode; in multi-output mode nothing is removed
            // and every row is read.
            if (queryDimsMap.isEmpty()) {
                break;
            }

            // Consumes one row from the iterator; the grouping key is taken from this row's
            // groupFieldId column.
            DynamicObject row = this.getDynamicObject(rowIterator, properties, dynamicObjectType);
            List<RetrievalDimension> retrievalDimensions =
                    retrievalDimensionGroupMap.get(WTCSerializationUtils.toJsonString(row.get(groupFieldId)));

            if (WTCCollections.isNotEmpty(retrievalDimensions)) {
                Iterator<RetrievalDimension> iterator = retrievalDimensions.iterator();

                while (iterator.hasNext()) {
                    RetrievalDimension retrievalDimension = iterator.next();
                    Map<String, Object> unicodeValues = retrievalDimension.getUnicodeValues();
                    boolean matchFlag = this.matchOne(config, row, unicodeValues);
                    if (matchFlag) {
                        this.writeBackOne(config, row, unicodeValues, propertyClassMap);

                        // In single-output mode the first matching row in query sort order wins.
                        // The dimension is then removed from its bucket and from the open set, so
                        // later rows cannot overwrite it.
                        if (OutputModeEnum.ONE.getCode().equals(config.getOutputMode())) {
                            iterator.remove();
                            queryDimsMap.remove(retrievalDimension);
                        }
                    }
                }
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("RetrievalDataFromDatabaseCallable.matchResultByGroup.queryDimsEnd:{}", queryDims.size());
            LOG.debug("RetrievalDataFromDatabaseCallable.matchResultByGroup.num:{}", num);
        }

    }

    /**
     * 不分组时，逐行对结果进行查找
     *
     * @param queryDims 取数维度配置
     * @param config 取数配置
     * @param rowIterator 取数结果
     * @param properties 执行结果在内存中的属性
     * @param dynamicObjectType 执行结果在内存中的对象结构
     * @param propertyClassMap 取数实体中可用字段以及字段类型
     */
    protected void matchResult(List<RetrievalDimension> queryDims, RetrievalConfigInfo config,
                               Iterator<Row> rowIterator, DynamicSimpleProperty[] properties,
                               DynamicObjectType dynamicObjectType, Map<String, String> propertyClassMap) {
        // Without grouping, every remaining dimension is tested against every row, so the work
        // grows with rows times dimensions.
        int num = 0;
        while (rowIterator.hasNext()) {
            num++;
            this.validateExceedRetrievalMaxSize(num, config);

            // Removing from queryDims here is harmless to unicodeListSwitchArray, because that
            // step acts only in multi-output mode, where nothing is removed.
            if (WTCCollections.isEmpty(queryDims)) {
                break;
            }

            DynamicObject row = this.getDynamicObject(rowIterator, properties, dynamicObjectType);

            Iterator<RetrievalDimension> iterator = queryDims.iterator();

            while (iterator.hasNext()) {
                RetrievalDimension retrievalDimension = iterator.next();
                Map<String, Object> unicodeValues = retrievalDimension.getUnicodeValues();
                boolean matchFlag = this.matchOne(config, row, unicodeValues);
                if (matchFlag) {
                    this.writeBackOne(config, row, unicodeValues, propertyClassMap);
                    if (OutputModeEnum.ONE.getCode().equals(config.getOutputMode())) {
                        // Single-output mode: the dimension leaves the list after its first match,
                        // which is the first matching row in sort order.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 在内存中构建数据库结果结构
     *
     * @param rowMeta 数据库行
     * @param dynamicObjectType 执行结果在内存中的对象结构
     * @return DynamicSimpleProperty
     */
    protected DynamicSimpleProperty[] getDynamicSimpleProperty(RowMeta rowMeta,
                                                               DynamicObjectType dynamicObjectType) {
        // Registers one property per column in column order. An empty or duplicate alias falls
        // back to "Property" plus the index; for example, a second column also aliased "name" at
        // index 1 becomes "Property1". This keeps one property per column, which getDynamicObject
        // needs because it copies values by position.
        int fieldCount = rowMeta.getFieldCount();
        for (int i = 0; i < fieldCount; ++i) {
            Field field = rowMeta.getField(i);
            String fieldName = field.getAlias();
            if (fieldName.isEmpty() || dynamicObjectType.getProperties().containsKey(fieldName)) {
                fieldName = "Property" + i;
            }

            // The column's database data type is mapped to a Java class through ORMUtil.
            Class<?> propertyType = ORMUtil.getPropertyType(field.getDataType());
            DynamicSimpleProperty property = new DynamicSimpleProperty(fieldName, propertyType, null);
            property.setEnableNull(field.isNullable());
            dynamicObjectType.registerSimpleProperty(property);
        }

        return dynamicObjectType.getProperties().toArray(new DynamicSimpleProperty[0]);
    }

    /**
     * 从数据库结果集迭代器取出当前行，并封装为DynamicObject
     *
     * @param rowIterator 数据库结果集迭代器
     * @param properties 执行结果在内存中的属性
     * @param dynamicObjectType 执行结果在内存中的对象结构
     * @return DynamicObject
     */
    protected DynamicObject getDynamicObject(Iterator<Row> rowIterator, DynamicSimpleProperty[] properties,
                                             DynamicObjectType dynamicObjectType) {
        // Advances the iterator by exactly one row; values are copied by index with fast setters
        // between beginInit and endInit.
        DynamicObject obj = new DynamicObject(dynamicObjectType, true);
        obj.beginInit();
        Row row = rowIterator.next();
        for (int i = 0; i < properties.length; ++i) {
            properties[i].setValueFast(obj, row.get(i));
        }
        obj.endInit();
        return obj;
    }

    /**
     * 取数某一行是否匹配过滤条件
     *
     * @param config 取数配置
     * @param row 当前行
     * @param unicodeValues 取数维度
     * @return 是否匹配取数某一行
     */
    protected boolean matchOne(RetrievalConfigInfo config, DynamicObject row,
                               Map<String, Object> unicodeValues) {
        // All filters must pass and the first failure stops the loop; an empty filter list matches
        // every row. Fixed filters compare against the configured string. Other filters look up
        // the dimension's value under the filter's key, and apply the filter's function (cached)
        // when one is configured.
        boolean matchFlag = true;
        for (RetrievalFilterInfo filterInfo : config.getFilterInfoList()) {
            Object filterFieldValue = row.get(filterInfo.getFieldId());
            String compareTypeValue = filterInfo.getCondition();
            String valueType = filterInfo.getValueType();
            Object compareValueResult = filterInfo.getValue();
            // The key was already switched from item id to unicode in call(), so the lookup hits
            // the dimension's map.
            if (!ConditionValueTypeEnum.TYPE_FIXED.getCode().equals(valueType)) {
                compareValueResult = unicodeValues.get(filterInfo.getValue());
                if (filterInfo.getFunctionId() != null && filterInfo.getFunctionId() != 0L) {
                    compareValueResult = this.getFunctionResult(filterInfo, compareValueResult);
                }
            }
            // The row value, operator, value type and resolved comparison value are passed to
            // RetrievalMatchUtil, which decides the match using the filter's data type.
            ConditionValueTypeEnum valueTypeEnum = ConditionValueTypeEnum.getEnumByCode(filterInfo.getValueType());
            boolean matchedOneSuccess = RetrievalMatchUtil.doMatchOneRelationEntry(filterInfo.getDataType(),
                    filterFieldValue, compareTypeValue, valueTypeEnum, compareValueResult);
            if (!matchedOneSuccess) {
                matchFlag = false;
                break;
            }
        }
        return matchFlag;
    }

    /**
     * 将取数中某一行写回到维度上
     *
     * @param config 取数配置
     * @param row 数据库中某一行
     * @param unicodeValues 待取数维度
     * @param propertyClassMap 取数实体中可用字段以及字段类型
     */
    protected void writeBackOne(RetrievalConfigInfo config, DynamicObject row,
                                Map<String, Object> unicodeValues, Map<String, String> propertyClassMap) {
        // Collects this row's fields for multi-output mode, keyed by field id rather than unique
        // code.
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(16);
        for (RetrievalFieldInfo fieldInfo : config.getFieldInfoList()) {
            if (retrievalItems.contains(fieldInfo.getFetchItemId())) {
                Object fieldValue = row.get(fieldInfo.getFieldId());
                Map<String, String> comboItemMap = Maps.newHashMapWithExpectedSize(16);
                // The combo map is loaded only for enum fields, once per field for every matched
                // row.
                if (ConditionFieldTypeEnum.TYPE_ENUM.getCode()
                        .equals(propertyClassMap.get(fieldInfo.getFieldId()))) {
                    comboItemMap = RetrievalUtil
                            .getComboItemMap(config.getFetchSourceId(), fieldInfo.getFieldId(),
                                    mcConfig.getRetrievalLang());
                }
                // Single-output mode writes directly to the dimension under the unique code, with
                // the enum display text under the same code plus "combo_tag". For example, code
                // "U1" gives keys "U1" and "U1combo_tag".
                if (OutputModeEnum.ONE.getCode().equals(config.getOutputMode())) {
                    unicodeValues.put(fieldInfo.getUniqueCode(), fieldValue);
                    if (ConditionFieldTypeEnum.TYPE_ENUM.getCode()
                            .equals(propertyClassMap.get(fieldInfo.getFieldId()))) {
                        unicodeValues.put(fieldInfo.getUniqueCode() + "combo_tag",
                                comboItemMap.get(fieldValue));
                    }
                } else {
                    map.put(fieldInfo.getFieldId(), fieldValue);
                    if (ConditionFieldTypeEnum.TYPE_ENUM.getCode()
                            .equals(propertyClassMap.get(fieldInfo.getFieldId()))) {
                        map.put(fieldInfo.getFieldId() + "combo_tag", comboItemMap.get(fieldValue));
                    }
                }
            }
        }
        // 配置取数属性都查询出来了，动态部分属性也查出来，模拟单个维度‘取数项’的方式构造Map结构,方便后续进行处理
        if (WTCCollections.isNotEmpty(dyFieldList)) {
            // Dynamic fields already present or null in the row are skipped; their combo text is
            // looked up with the value's string form.
            for (String dyField : dyFieldList) {
                if (!map.containsKey(dyField)) {
                    Object fieldValue = row.get(dyField);
                    if (fieldValue != null) {
                        map.put(dyField, fieldValue);
                        if (ConditionFieldTypeEnum.TYPE_ENUM.getCode().equals(propertyClassMap.get(dyField))) {
                            Map<String, String> comboItemMap =
                                    RetrievalUtil.getComboItemMap(config.getFetchSourceId(), dyField,
                                            mcConfig.getRetrievalLang());
                            map.put(dyField + "combo_tag", comboItemMap.get(fieldValue.toString()));
                        }
                    }
                }
            }
        }
        // Each matched row appends one map to the list stored under the first field's unique code,
        // but only when that field's fetch item is requested. The list is created on the first
        // match.
        if (OutputModeEnum.MORE.getCode().equals(config.getOutputMode()) &&
                WTCCollections.isNotEmpty(config.getFieldInfoList())) {
            Long fetchItemId = config.getFieldInfoList().get(0).getFetchItemId();
            if (retrievalItems.contains(fetchItemId)) {
                String uniqueCode = config.getFieldInfoList().get(0).getUniqueCode();
                Object uniqueCodeValue = unicodeValues.get(uniqueCode);
                if (uniqueCodeValue != null) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) uniqueCodeValue;
                    list.add(map);
                } else {
                    List<Map<String, Object>> list = Lists.newArrayListWithExpectedSize(16);
                    list.add(map);
                    unicodeValues.put(uniqueCode, list);
                }
            }
        }
    }

    /**
     * 校验取数配置中的可选字段\字段类型是否存在
     *
     * @param config 取数实体
     * @param propertyClassMap 取数实体中可用字段以及字段类型
     */
    protected void validateFieldAndFieldType(RetrievalConfigInfo config,
                                             Map<String, String> propertyClassMap) {
        // An empty entity id fails at once, before any per-field check.
        if (WTCStringUtils.isEmpty(config.getFetchSourceId())) {
            String message =
                    ResManager.loadKDString("取数配置【{0}_{1}】中的取数实体不存在。",
                            "RetrievalDataFromDatabaseService_0", "wtc-wtbd-business",
                            config.getName(), config.getNumber());
            throw new KDBizException(message);
        }
        // Each list passes its own entry type, which getSwitchDataType uses to map the entity
        // type. Sort entries pass an empty dataType, so only the existence of their fields is
        // checked.
        config.getFieldInfoList().forEach(item ->
                this.validateFieldAndFieldTypeOne(propertyClassMap, config, item.getFieldId(),
                        item.getDataType(), "fetchfieldentry"));
        config.getFilterInfoList().forEach(item ->
                this.validateFieldAndFieldTypeOne(propertyClassMap, config, item.getFieldId(),
                        item.getDataType(), "relationentry"));
        config.getSortedInfoList().forEach(item ->
                this.validateFieldAndFieldTypeOne(propertyClassMap, config, item.getFieldId(), "",
                        "fetchsortentry"));
    }

    /**
     * 获得取数实体中可用字段以及字段类型<br>
     * KEY : 字段id<br>
     * Value : 字段类型<br>
     *
     * @param config 取数实体
     * @return 模块实体中可用字段以及字段类型
     */
    protected Map<String, String> getPropertyClassMap(RetrievalConfigInfo config) {
        // A query entity is resolved to its underlying main entity, and the "codeMap" part of the
        // helper's result is used as the field-to-type map.
        MainEntityType mainEntity = RetrievalUtil.getDataEntityType(config.getFetchSourceId());
        if (mainEntity instanceof QueryEntityType) {
            mainEntity = RetrievalUtil.getDataEntityType(((QueryEntityType) mainEntity).getEntityName());
        }
        Map<String, Map<String, String>> propertyMap =
                DataReaderHelper.getPropertyClassMap(mainEntity.getAllEntities());
        Map<String, String> propertyClassMap = propertyMap.get("codeMap");
        // A missing codeMap means the entity offers no selectable fields, and the whole retrieval
        // stops.
        if (propertyClassMap == null) {
            String message =
                    ResManager.loadKDString("取数配置【{0}_{1}】中的取数实体没有可选字段。",
                            "RetrievalDataFromDatabaseService_1", "wtc-wtbd-business",
                            config.getName(),
                            config.getNumber());
            throw new KDBizException(message);
        }
        return propertyClassMap;
    }

    /**
     * 校验取数实体中某个字段是否与配置的字段及其类型一致
     *
     * @param propertyClassMap 取数实体中可用字段以及字段类型
     * @param config 取数实体
     * @param fieldId 字段ID
     * @param dataType 字段类型
     * @param entryType 分录类型
     */
    protected void validateFieldAndFieldTypeOne(Map<String, String> propertyClassMap,
                                                RetrievalConfigInfo config, String fieldId, String dataType,
                                                String entryType) {
        // Existence is checked with the full id, but the type is looked up after stripping ".id".
        // For example, "org.id" must be a key, and the type of "org" is the one compared.
        if (!propertyClassMap.containsKey(fieldId)) {
            String message =
                    ResManager.loadKDString("取数配置【{0}_{1}】中的字段【{2}】不存在。",
                            "RetrievalDataFromDatabaseService_2", "wtc-wtbd-business",
                            config.getName(), config.getNumber(), fieldId);
            throw new KDBizException(message);
        }
        // 字段ID带.id时，去掉.id后再比对
        if (fieldId.endsWith(".id")) {
            fieldId = fieldId.substring(0, fieldId.length() - 3);
        }
        String fieldType = propertyClassMap.get(fieldId);
        fieldType = RetrievalConfigHelper.getSwitchDataType(fieldType, entryType);
        // A type mismatch is reported only when the configuration records a data type.
        if (WTCStringUtils.isNotEmpty(dataType) && !WTCStringUtils.equals(fieldType, dataType)) {
            String message =
                    ResManager.loadKDString("取数配置【{0}_{1}】中的字段【{2}】数据类型已调整。",
                            "RetrievalDataFromDatabaseService_3", "wtc-wtbd-business",
                            config.getName(), config.getNumber(), fieldId);
            throw new KDBizException(message);
        }
    }

    /**
     * 获取本批次可以组装过滤条件的取数维度（基于取数的过滤维度的值已全部获取）
     *
     * @param dims  取数维度
     * @param retrievalFilterInfoList  过滤条件
     * @return 返回本批次可以过滤的取数维度
     */
    protected List<RetrievalDimension> getQueryDims(List<RetrievalDimension> dims,
                                                 List<RetrievalFilterInfo> retrievalFilterInfoList) {
        // Keeps input order and drops any dimension missing a key referenced by a person,
        // affiliation, fetch-item or other filter. For example, with filters on keys A and B, a
        // dimension holding only A is dropped for this batch.
        List<RetrievalDimension> queryDims = new ArrayList<>(dims.size());
        dims.forEach(dim -> {
            boolean keyFlag = true;
            for (RetrievalFilterInfo filterInfo : retrievalFilterInfoList) {
                String valueType = filterInfo.getValueType();
                if (WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_PERSON.getCode(), valueType)

                        || WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_AFFILIATION.getCode(), valueType)

                        || WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_FTITEM.getCode(), valueType)

                        || WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_OTHER.getCode(), valueType)
                ) {
                    if (!dim.unicodeValues.containsKey(filterInfo.getValue())) {
                        keyFlag = false;
                        break;
                    }
                }
            }
            if (keyFlag) {
                queryDims.add(dim);
            }
        });
        return queryDims;
    }

    /**
     * 组装查询字段(用“,”分割)
     *
     * @param selectFieldList 查询字段
     * @return 查询字段(用“,”分割)
     */
    protected StringBuilder getSelectFieldBuilder(List<String> selectFieldList) {
        // Joins fields with commas in list order without removing duplicates; the callers avoid
        // adding duplicates.
        StringBuilder selectFieldsBuilder = new StringBuilder();
        for (String selectField : selectFieldList) {
            if (selectFieldsBuilder.length() > 0) {
                selectFieldsBuilder.append(',');
            }
            selectFieldsBuilder.append(selectField);
        }
        return selectFieldsBuilder;
    }

    /**
     * 组装过滤条件(用“,”分割)
     *
     * @param qFilters 过滤条件
     * @return 过滤条件(用“,”分割)
     */
    protected StringBuilder getFilterBuilder(QFilter[] qFilters) {
        // Joins each filter's string form with commas; call() uses the result only for the debug
        // log.
        StringBuilder filterStr = new StringBuilder();
        for (QFilter filter : qFilters) {
            if (filterStr.length() > 0) {
                filterStr.append(',');
            }
            filterStr.append(filter);
        }
        return filterStr;
    }


    /**
     * 组装查询条件(过滤条件中涉及到维度取数)
     *
     * @param filterInfo 过滤条件
     * @param dims       可以组装过滤条件的取数维度
     * @param fetchSourceId       取数实体Id
     * @return 查询条件
     */
    protected QFilter assembleFilter(RetrievalFilterInfo filterInfo,
                                     List<RetrievalDimension> dims, String fetchSourceId) {
        // Builds one database condition covering all queryable dimensions at once; exact
        // per-dimension matching is left to matchOne. Any case not handled below keeps the default
        // 1=1, which filters nothing.
        String condition = filterInfo.getCondition();
        String fieldId = filterInfo.getFieldId();
        String value = filterInfo.getValue();
        String valueType = filterInfo.getValueType();
        String dataType = filterInfo.getDataType();
        QFilter filter = new QFilter("1", "=", 1);
        List<String> unionList = Arrays.asList(RuleOperatorEnum.EQUAL.getValue(), RuleOperatorEnum.IN.getValue());
        List<String> intersectionList = Arrays.asList(RuleOperatorEnum.NOT_EQUAL.getValue(),
                RuleOperatorEnum.NOT_IN.getValue());
        List<String> minList = Arrays.asList(RuleOperatorEnum.LESS_THAN.getValue(),
                RuleOperatorEnum.LESS_OR_EQUAL.getValue());
        List<String> maxList = Arrays.asList(RuleOperatorEnum.GREATER_THAN.getValue(),
                RuleOperatorEnum.GREATER_OR_EQUAL.getValue());
        List<String> containsList = Arrays.asList(RuleOperatorEnum.CONTAINS.getValue(),
                RuleOperatorEnum.NOT_CONTAINS.getValue());
        if (WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_PERSON.getCode(), valueType)

                || WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_AFFILIATION.getCode(), valueType)

                || WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_FTITEM.getCode(), valueType)

                || WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_OTHER.getCode(), valueType)

        ) {
            // 如果是人员维度或关联使用单位维度，则获取本组数据中"=、in"操作符对应的取数值集合，即取“并集”
            if (unionList.contains(condition)) {
                // "=" and "in" become one IN over the switched values of every dimension; for
                // example, dimension values 1, 2 and 2 give in (1, 2).
                Set<Object> objects = unionSetSwitch(filterInfo, value, dims);
                filter = assembleSingleFilter(RuleOperatorEnum.IN.getValue(), fieldId, objects, dataType);
                // 如果是人员维度或关联使用单位维度，则获取本组数据中"!=、not in"操作符对应的取数值集合，
                // 如都相等，表示本批次的值一样，这时过滤数据库的条件设置为”!=“，否则过滤条件设置为1=1
            } else if (intersectionList.contains(condition)) {
                // "!=" and "not in" are pushed down only when every dimension holds the same
                // value. Otherwise 1=1 is used, because excluding one dimension's value could drop
                // rows another dimension needs.
                if (this.validateEquals(value, dims)) {
                    Object object = dims.get(0).getUnicodeValues().get(value);
                    object = this.getSwitchValue(filterInfo, object);
                    filter = assembleSingleFilter(RuleOperatorEnum.NOT_IN.getValue(), fieldId, object, dataType);
                } else {
                    filter = new QFilter("1", "=", 1);
                }
                // 如果是人员维度或关联使用单位维度，则获取本组数据中"<、<="操作符对应的取数值集合，即取“最大值”
            } else if (minList.contains(condition)) {
                // "<" and "<=" use the largest value so that rows below any dimension's bound
                // pass. For example, bounds 10 and 20 give < 20, and matchOne then applies 10 to
                // its own dimension. Only date and number types narrow; other types keep 1=1.
                Set<Object> objects = this.unionSetSwitch(filterInfo, value, dims);
                if (ConditionFieldTypeEnum.TYPE_DATE.getCode().equals(dataType)) {
                    Set<Date> setOfDates = objects.stream().map(obj -> (Date) obj).collect(Collectors.toSet());
                    Date max = Collections.max(setOfDates);
                    filter = assembleSingleFilter(condition, fieldId, max, dataType);
                } else if (ConditionFieldTypeEnum.TYPE_NUM.getCode().equals(dataType)) {
                    Set<BigDecimal> setOfNumbers =
                            objects.stream().map(ContextRetrievalExpUtil::parseToBigDecimal)
                                    .collect(Collectors.toSet());
                    BigDecimal max = Collections.max(setOfNumbers);
                    filter = assembleSingleFilter(condition, fieldId, max, dataType);
                }
                // 如果是人员维度或关联使用单位维度，则获取本组数据中">、>="操作符对应的取数值集合，即取“最小”值
            } else if (maxList.contains(condition)) {
                // ">" and ">=" use the smallest value; bounds 10 and 20 give > 10. Date values are
                // cast directly and numbers go through parseToBigDecimal.
                Set<Object> objects =
                        this.unionSetSwitch(filterInfo, value, dims);
                if (ConditionFieldTypeEnum.TYPE_DATE.getCode().equals(dataType)) {
                    Set<Date> setOfDates = objects.stream().map(obj -> (Date) obj).collect(Collectors.toSet());
                    Date min = Collections.min(setOfDates);
                    filter = assembleSingleFilter(condition, fieldId, min, dataType);
                } else if (ConditionFieldTypeEnum.TYPE_NUM.getCode().equals(dataType)) {
                    Set<BigDecimal> setOfNumbers =
                            objects.stream().map(ContextRetrievalExpUtil::parseToBigDecimal)
                                    .collect(Collectors.toSet());
                    BigDecimal min = Collections.min(setOfNumbers);
                    filter = assembleSingleFilter(condition, fieldId, min, dataType);
                }
            } else if (containsList.contains(condition)) {
                // Contains and not-contains are built by ORing one like clause per distinct
                // dimension value.
                filter = this.containsFilter(condition, fieldId, value, dataType, dims);
            }
        } else if (WTCStringUtils.equals(ConditionValueTypeEnum.TYPE_FIXED.getCode(), valueType)) {
            // Fixed values are converted by data type first, so dates, numbers, ids and in-lists
            // reach the query with proper types.
            Object fixedValue = assembleFixedValue(condition, fieldId, value, dataType, fetchSourceId);
            filter = assembleSingleFilter(condition, fieldId, fixedValue, dataType);
        } else if (WTCStringUtils.isEmpty(valueType)) {
            // 未指定值类型时直接使用原值
            filter = assembleSingleFilter(condition, fieldId, value, dataType);
        }
        return filter;
    }

    /**
     * 处理包含/不包含：如果是人员维度或关联使用单位维度，则获取本组数据中"包含/不包含"
     * 操作符对应的取数值集合进行or操作连接，生成新过滤条件
     *
     * @param condition 过滤条件符号
     * @param fieldId 过滤条件字段ID
     * @param value 过滤条件值
     * @param dataType 过滤条件字段类型
     * @param dims 抽象化取数维度
     * @return 过滤条件
     */
    protected QFilter containsFilter(String condition, String fieldId, String value,
                                     String dataType, List<RetrievalDimension> dims) {
        // The first dimension's value seeds the filter, and each later distinct value is ORed on;
        // the map serves only as a seen-set. For example, "ab", "cd" and "ab" give like %ab% or
        // like %cd%. An empty list returns 1=1.
        QFilter filter = new QFilter("1", "=", 1);
        Map<Object, String> map = new HashMap<>(16);
        for (int i = 0; i < dims.size(); i++) {
            Object param = dims.get(i).getUnicodeValues().get(value);
            if (i == 0) {
                map.put(param, "1");
                filter = assembleSingleFilter(condition, fieldId, param, dataType);
            } else if (!map.containsKey(param)) {
                map.put(param, "1");
                QFilter singleFilter = assembleSingleFilter(condition, fieldId, param, dataType);
                filter.or(singleFilter);
            }
        }
        return filter;
    }

    /**
     * 获得List<RetrievalDimension>中unicodeValues维度中指定取数项对应的值Set集合
     *
     * @param value 指定取数项
     * @param dims  参数值切换维度构成的集合
     * @return 参数值组成的集合
     */
    protected Set<Object> unionSet(String value, List<RetrievalDimension> dims) {
        // Duplicates collapse in the set; a dimension whose value is null contributes a null
        // element.
        Set<Object> unionSets = new HashSet<>();
        dims.forEach(item -> unionSets.add(item.getUnicodeValues().get(value)));
        return unionSets;
    }

    /**
     * 判断该组人员或关联使用单位对应的取数值是否都相等
     * 1、如果只有1个维度，返回true；
     * 2、否则依次比较相邻维度的取数值，有一个不等则返回false
     *
     * @param value 取数项
     * @param dims  抽象化取数维度
     * @return 有一个值不等，则返回false，否则true
     */
    protected boolean validateEquals(String value, List<RetrievalDimension> dims) {
        // Comparing each value with the one before it is enough to prove all values are equal. A
        // single dimension returns true at once, and an empty list also returns true because the
        // loop never runs.
        if (dims.size() == 1) {
            return true;
        }
        boolean flag = true;
        Object object = null;
        // 比较相邻元素值是否相等
        for (int i = 0; i < dims.size(); i++) {
            Object item = dims.get(i).getUnicodeValues().get(value);

            if (i == 0) {
                object = item;
            } else {
                if (!WTCObjectUtils.equals(object, item)) {
                    flag = false;
                    break;
                }
                object = item;
            }
        }
        return flag;
    }

    /**
     * 解析过滤条件中的函数表达式
     *
     * @param filterInfoList 过滤条件
     */
    private void initExprMaps(final List<RetrievalFilterInfo> filterInfoList) {
        // Fresh maps replace the previous ones, so nothing cached in an earlier call is reused.
        // Expressions are keyed by function id, so filters sharing an id end up with one parsed
        // expression.
        exprMaps = Maps.newHashMapWithExpectedSize(16);
        functionResultMaps = Maps.newHashMapWithExpectedSize(16);
        for (RetrievalFilterInfo filterInfo : filterInfoList) {
            Long functionId = filterInfo.getFunctionId();
            if (functionId != null && functionId != 0L) {
                try {
                    Expr expr = ExprParser.parse(filterInfo.getFunctionFormula());
                    exprMaps.put(functionId, expr);
                } catch (Exception ex) {
                    // A formula that fails to parse stops the whole retrieval before any query is
                    // built.
                    LOG.warn("数据库取数服务解析函数表达式异常：", ex);
                    String message = ResManager.loadKDString("取数配置“{0}”，函数“{1}”表达式解析异常，请检查函数配置。",
                            "RetrievalDataFromDatabaseService_8", "wtc-wtbd-business",
                            config.getName(), filterInfo.getFunctionName());
                    throw new KDBizException(message);
                }
            }
        }
    }

    /**
     * 返回执行函数之后的值，结果按函数和原值缓存
     *
     * @param filterInfo 过滤条件
     * @param oriValue 切换之前的值
     * @return 切换之后的值
     */
    protected Object getFunctionResult(RetrievalFilterInfo filterInfo, Object oriValue) {
        // Results are cached by function id and original value. The containsKey check means even a
        // cached null is returned without running the function again, so dimensions sharing a
        // value trigger one execution.
        String functionResultKey = RetrievalUtil.getFunctionResultKey(filterInfo.getFunctionId(), oriValue);
        if (functionResultMaps.containsKey(functionResultKey)) {
            return functionResultMaps.get(functionResultKey);
        }
        Expr expr = exprMaps.get(filterInfo.getFunctionId());
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        // The original value is passed to the function under the parameter name "param".
        params.put("param", oriValue);
        try {
            long startTime = System.nanoTime();
            Object result = HRFunctionHelper.executeFunction(filterInfo.getFunctionFormula(), expr, params);
            if (LOG.isDebugEnabled()) {
                LOG.debug("RetrievalDataFromDatabaseCallable.getFunctionResult function:{},times:{}纳秒",
                        filterInfo.getFunctionName(), System.nanoTime() - startTime);
            }
            functionResultMaps.put(functionResultKey, result);
            return result;
        } catch (Exception ex) {
            LOG.warn("数据库取数服务执行函数异常：", ex);
            String message = ResManager.loadKDString("取数配置“{0}”，执行函数“{1}”异常，请检查函数配置。",
                    "RetrievalDataFromDatabaseService_9", "wtc-wtbd-business",
                    config.getName(), filterInfo.getFunctionName());
            throw new KDBizException(message);
        }
    }

    /**
     * 返回切换后的值，如果无法切换，返回本身
     *
     * @param filterInfo 过滤条件
     * @param oriValue 切换之前的值
     * @return 返回切换后的值
     */
    protected Object getSwitchValue(RetrievalFilterInfo filterInfo, Object oriValue) {
        // Without a function the value is returned unchanged. A Set is mapped element by element
        // into a new set, so different inputs with the same result collapse; for example, {1, 2}
        // mapping to "x" and "x" gives {"x"}.
        Object value = oriValue;
        if (filterInfo.getFunctionId() != null && filterInfo.getFunctionId() != 0L) {
            // oriValue是Set类型时，逐个执行函数
            if (oriValue instanceof Set) {
                Set<Object> oriValueSets = Sets.newHashSetWithExpectedSize(16);
                ((Set) oriValue).forEach(item -> {
                    oriValueSets.add(this.getFunctionResult(filterInfo, item));
                });
                value = oriValueSets;
            } else {
                value = this.getFunctionResult(filterInfo, oriValue);
            }
        }
        return value;
    }

    /**
     * 返回切函数值之后的取数值集合
     *
     * @param filterInfo 过滤条件
     * @param value 切换之前的值
     * @param dims 包含维度配置和对应取数值的集合
     * @return 切换之后的取数值集合
     */
    private Set<Object> unionSetSwitch(RetrievalFilterInfo filterInfo,
                                       String value, List<RetrievalDimension> dims) {
        Set<Object> oriObjects = this.unionSet(value, dims);
        // The cast holds because getSwitchValue returns either the same Set or a new Set when
        // given a Set.
        return (Set<Object>) this.getSwitchValue(filterInfo, oriObjects);
    }


    /**
     * 组装单个过滤条件
     *
     * @param condition 过滤符号
     * @param fieldId 过滤字段
     * @param value 过滤值
     * @param dataType 字段类型
     * @return 单个查询条件
     *      <p>
     *     如果操作符号是：&lt;为空&gt;
     *如果字段类型是ID、Num类型，则取or，条件为：ID、Num等于0；
     *如果字段类型是text、枚举类型，则取or，条件为：字段等于“空格”（单个空格字符串）
     *     </p>
     */
    protected QFilter assembleSingleFilter(String condition, String fieldId, Object value,
                                           String dataType) {
        // 以下操作符可通过映射直接转换
        List<String> normalOpList = Arrays.asList(RuleOperatorEnum.EQUAL.getValue(),
                RuleOperatorEnum.NOT_EQUAL.getValue(),
                RuleOperatorEnum.GREATER_THAN.getValue(),
                RuleOperatorEnum.GREATER_OR_EQUAL.getValue(),
                RuleOperatorEnum.LESS_THAN.getValue(),
                RuleOperatorEnum.LESS_OR_EQUAL.getValue(),
                RuleOperatorEnum.IN.getValue(),
                RuleOperatorEnum.NOT_IN.getValue(),
                RuleOperatorEnum.IS_NULL.getValue(),
                RuleOperatorEnum.IS_NOT_NULL.getValue());
        // Unknown operators keep the 1=1 default. Contains, not-contains, starts-with and
        // ends-with wrap the value in % wildcards; for example, contains "ab" becomes like "%ab%".
        QFilter filter = new QFilter("1", "=", 1);
        if (normalOpList.contains(condition)) {
            // 为空时，同时匹配0或空格
            filter = new QFilter(fieldId, CONDITION_MATCH_MAP.get(condition), value);
            // "Is null" also matches 0 for id and number fields, and a single space for text and
            // enum fields, so rows holding those placeholder values count as empty.
            if (WTCStringUtils.equals(condition, RuleOperatorEnum.IS_NULL.getValue())) {
                if (WTCStringUtils.equals(ConditionFieldTypeEnum.TYPE_ID.getCode(), dataType)
                        || WTCStringUtils.equals(ConditionFieldTypeEnum.TYPE_NUM.getCode(), dataType)) {
                    filter.or(fieldId, "=", 0);
                } else if (WTCStringUtils.equals(ConditionFieldTypeEnum.TYPE_TEXT.getCode(), dataType)
                        || WTCStringUtils.equals(ConditionFieldTypeEnum.TYPE_ENUM.getCode(), dataType)) {
                    filter.or(fieldId, "=", " ");
                }
            }
        } else if (WTCStringUtils.equals(RuleOperatorEnum.CONTAINS.getValue(), condition)) {
            // 包含
            filter = new QFilter(fieldId, "like", "%" + value + "%");
        } else if (WTCStringUtils.equals(RuleOperatorEnum.NOT_CONTAINS.getValue(), condition)) {
            // 不包含
            filter = new QFilter(fieldId, "not like", "%" + value + "%");
        } else if (WTCStringUtils.equals(RuleOperatorEnum.STARTS_WITH.getValue(), condition)) {
            // 开头是
            filter = new QFilter(fieldId, "like", value + "%");
        } else if (WTCStringUtils.equals(RuleOperatorEnum.ENDS_WITH.getValue(), condition)) {
            // 结尾是
            filter = new QFilter(fieldId, "like", "%" + value);
        }
        return filter;
    }

    /**
     * 组装过滤条件中的固定值
     *
     * @param condition 过滤符号
     * @param fieldId 过滤字段Id
     * @param value 过滤值
     * @param fieldType 字段类型
     * @param fetchSourceId 取数实体Id
     * @return 固定值
     */
    protected Object assembleFixedValue(String condition, String fieldId, String value,
                                        String fieldType, String fetchSourceId) {
        // An empty value or the literal "null" yields a null filter value.
        if (WTCStringUtils.isEmpty(value) || WTCStringUtils.equals("null", value)) {
            return null;
        }
        Object fixedValue;
        if (WTCStringUtils.equals(ConditionFieldTypeEnum.TYPE_DATE.getCode(), fieldType)) {
            // 日期类型转换
            try {
                // A 10-character value is parsed as a date only; anything else must include the
                // time, and a parse failure raises the ERR_CONTEXT_008 error code.
                if (value.length() == 10) {
                    fixedValue = WTCDateUtils.parseDate(value, "yyyy-MM-dd");
                } else {
                    fixedValue = WTCDateUtils.parseDate(value, "yyyy-MM-dd HH:mm:ss");
                }
            } catch (ParseException exception) {
                throw new KDBizException(new ErrorCode("ERR_CONTEXT_008",
                        RetrievalKDStringHelper.dateTypeParseErr()));
            }
        } else if (WTCStringUtils.equals(ConditionFieldTypeEnum.TYPE_NUM.getCode(), fieldType)) {
            // 数字类型转换
            fixedValue = new BigDecimal(value);
        } else if (WTCStringUtils.equals(ConditionFieldTypeEnum.TYPE_ID.getCode(), fieldType)) {
            // 主键类型转换
            if (RuleOperatorEnum.IN.getValue().equals(condition)
                    || RuleOperatorEnum.NOT_IN.getValue().equals(condition)) {
                // In and not-in id lists are split on ";", and every part must parse as a long.
                // For example, "1;2;3" gives {1, 2, 3}. Java's split drops trailing empty parts,
                // so "1;2;" also works, but a leading ";" gives an empty part that fails the
                // check.
                String[] tempValues = value.split(";");
                fixedValue = Sets.newHashSetWithExpectedSize(tempValues.length);
                for (String tempValue : tempValues) {
                    if (!isLong(tempValue)) {
                        String message = ResManager.loadKDString("取数配置“{0}_{1}”中的字段“{2}”主键类型不能为字符串。",
                                "RetrievalDataFromDatabaseService_7",
                                "wtc-wtbd-business", config.getName(), config.getNumber(), fieldId);
                        throw new KDBizException(message);
                    }
                    ((HashSet) fixedValue).add(Long.parseLong(tempValue));
                }
            } else {
                if (!isLong(value)) {
                    String message = ResManager.loadKDString("取数配置“{0}_{1}”中的字段“{2}”主键类型不能为字符串。",
                            "RetrievalDataFromDatabaseService_7",
                            "wtc-wtbd-business", config.getName(), config.getNumber(), fieldId);
                    throw new KDBizException(message);
                }
                // A single id must parse as a long; otherwise the configuration error names the
                // field.
                fixedValue = Long.parseLong(value);
            }
        }  else if (WTCStringUtils.equals(ConditionFieldTypeEnum.TYPE_TEXT.getCode(), fieldType)
            || WTCStringUtils.equals(ConditionFieldTypeEnum.TYPE_ENUM.getCode(), fieldType)) {
            // “文本”、“枚举”字段类型在in、not in时，多个固定值用“;”分隔
            if (RuleOperatorEnum.IN.getValue().equals(condition)
                    || RuleOperatorEnum.NOT_IN.getValue().equals(condition)) {
                // Text and enum in-lists split on ";" into a set of strings; for other operators
                // the raw string is used.
                fixedValue = Sets.newHashSet(Arrays.asList(value.split(";")));
            } else {
                fixedValue = value;
            }
        } else {
            fixedValue = value;
        }
        return fixedValue;
    }

    /**
     * 组装排序条件
     *
     * @param selectFieldList 排序字段List
     * @param sortBuilder 排序条件
     * @param sortInfo 排序方式
     */
    protected void assembleFetchSortInfo(List<String> selectFieldList, StringBuilder sortBuilder,
                                         List<RetrievalSortedInfo> sortInfo) {
        // Strips ".id", adds the field to the select list if missing, and appends "asc" for sort
        // type "0" and "desc" otherwise. For example, (org.id, "0") and (date, "1") give "org
        // asc,date desc". The order matters because it decides which row wins in single-output
        // mode.
        for (RetrievalSortedInfo sort : sortInfo) {
            // 排序字段
            String sortField = sort.getFieldId();
            if (sortField.endsWith(".id")) {
                sortField = sortField.substring(0, sortField.length() - 3);
            }
            if (!selectFieldList.contains(sortField)) {
                selectFieldList.add(sortField);
            }
            if (sortBuilder.length() > 0) {
                sortBuilder.append(',');
            }
            sortBuilder.append(sortField);
            sortBuilder.append(' ');
            // 0：升序；其他：降序
            String sortType = sort.getSortType();
            if (WTCStringUtils.equals(sortType, "0")) {
                sortBuilder.append("asc");
            } else {
                sortBuilder.append("desc");
            }
        }
    }

    /**
     * 判断是否为Long型
     *
     * @param str 字符串
     * @return 是否为Long型
     */
    protected static boolean isLong(String str) {
        // A null or out-of-range string makes Long.parseLong throw NumberFormatException, so the
        // method returns false instead of failing.
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
