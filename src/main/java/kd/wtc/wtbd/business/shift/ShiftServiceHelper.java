/*
 * Loads shift records by id from wtbd_shift, and reads period records from wtbd_shiftperiod, where
 * the periods of each ShiftTypeEnum value are the records whose parent field holds that value's
 * record id. Period results are always ordered by their index field, either as an id list for one
 * type or as a list per type in a map.
 */
package kd.wtc.wtbd.business.shift;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.common.shift.ShiftTypeEnum;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.MapUtils;

/**
 * 班次服务类
 *
 */
public abstract class ShiftServiceHelper {

    /**
     * Shared helper for wtbd_shiftperiod used by both getWorkShiftPeriod methods; queryShiftByIdIn
     * declares a local helper for wtbd_shift that shadows this field.
     */
    private static HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_shiftperiod");


    /**
     * 批量查询班次、时段数据
     *
     * @param shiftIds 班次Id
     * @return 班次数据
     */
    public static DynamicObject[] queryShiftByIdIn(List<Long> shiftIds) {
        // A null or empty id list returns an empty array without querying, so callers can always
        // read length.
        if (CollectionUtils.isEmpty(shiftIds)) {
            return new DynamicObject[0];
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_shift");
        return serviceHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", shiftIds)});
    }


    /**
     * 根据ID查询
     *
     * @param shiftId 班次ID
     * @return 班次
     */
    public static DynamicObject queryShiftById(Long shiftId) {
        // Both null and 0 mean no id and return null without a query.
        if (shiftId == null || shiftId == 0) {
            return null;
        }
        DynamicObject[] dynamicObjects = queryShiftByIdIn(Lists.newArrayList(shiftId));
        // Only the first loaded record is returned.
        if (dynamicObjects.length > 0) {
            return dynamicObjects[0];
        }
        return null;
    }
    /**
     * 获取班次时段,根据排序
     */
    public static List<Long> getWorkShiftPeriod(ShiftTypeEnum type) {
        // The type's own record is read first; its id finds the children, and without it there
        // are none.
        DynamicObject dy = serviceHelper.queryOne(new QFilter[]{new QFilter("id", "=", type.getId())});
        if (dy == null) {
            return Lists.newArrayList();
        }
        DynamicObject[] periods = serviceHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("parent", "=", dy.getLong("id"))});
        // Children are sorted ascending by index, so periods with indexes 3, 1, 2 come back in the
        // order of indexes 1, 2, 3.
        return Arrays.stream(periods).sorted(Comparator.comparing(a -> a.getInt("index"))).map(dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());
    }

    public static Map<ShiftTypeEnum, List<DynamicObject>> getWorkShiftPeriod() {
        List<Long> shiftTypeEnumIdList = Arrays.stream(ShiftTypeEnum.values()).map(ShiftTypeEnum::getId).collect(Collectors.toList());
        // One query covers all enum ids; a type with no stored record has no key in the result.
        DynamicObject[] dyArr = serviceHelper.query(new QFilter("id", "in", shiftTypeEnumIdList).toArray());
        if (dyArr != null && dyArr.length > 0) {
            List<Long> dyIdList = Arrays.stream(dyArr).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
            DynamicObject[] periodDynArr = serviceHelper.loadDynamicObjectArray(new QFilter("parent", "in", dyIdList).toArray());
            // Parents were limited to ids of enum records, so each period maps to a matching enum
            // key and groupingBy never meets a null key.
            return Arrays.stream(periodDynArr).collect(Collectors.groupingBy(period -> {
                long parentId = WTCDynamicObjectUtils.getBaseDataId(period, "parent");
                return Arrays.stream(ShiftTypeEnum.values()).filter(type -> type.getId().equals(parentId)).findFirst().orElse(null);
            }, Collectors.collectingAndThen(Collectors.toList(), list -> list.stream().sorted(Comparator.comparing(a -> a.getInt("index"))).collect(Collectors.toList()))));
        }
        return MapUtils.EMPTY_MAP;
    }
}
