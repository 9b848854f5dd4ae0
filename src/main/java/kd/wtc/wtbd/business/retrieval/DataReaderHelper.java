/*
 * Reads entity metadata, a header type plus entry types, into three string maps keyed by field
 * path: a ConditionFieldTypeEnum code, a display name, and, for basedata fields, the referenced
 * entity number. getPropertyClassMap prefixes every non-main type's fields with that type's key
 * and hands each property to readProperty. readProperty skips entry properties and records
 * basedata fields under both "field" and "field.id". It expands a referenced type's fields one
 * level deep and classifies every other property by its class. put always writes the code map and
 * the name map together, so the two share the same keys.
 */
package kd.wtc.wtbd.business.retrieval;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.wtc.wtbd.common.enums.retrieval.ConditionFieldTypeEnum;

/**
 * @description 实体元数据字段读取辅助类
 */
public class DataReaderHelper {

    private DataReaderHelper() {
    }

    /**
     * 读取实体（单据头及分录）的字段类型、名称及基础资料来源
     * @param allEntities 实体的单据头及分录类型 key-value=实体编码或分录标识,类型
     * @return "codeMap" 字段标识-ConditionFieldTypeEnum编码，"nameMap" 字段标识-显示名称，"sourceMap" 基础资料"字段.id"-引用实体编码；
     * 分录字段标识为"分录.字段"，基础资料字段为"字段"、"字段.id"，其引用实体的字段为"字段.引用字段"
     */
    public static Map<String, Map<String, String>> getPropertyClassMap(Map<String, DynamicObjectType> allEntities) {
        Map<String, Map<String, String>> result = new HashMap<>(4);
        result.put("codeMap", new HashMap<>(64));
        result.put("nameMap", new HashMap<>(64));
        result.put("sourceMap", new HashMap<>(16));
        for (Map.Entry<String, DynamicObjectType> entity : allEntities.entrySet()) {
            // A main entity's fields keep their bare name, and any other type's fields get its key
            // plus "."; a field qty of entry e1 becomes "e1.qty". A later entity that yields the
            // same key overwrites the earlier entry.
            String prefix = entity.getValue() instanceof MainEntityType ? "" : entity.getKey() + ".";
            for (DynamicProperty property : entity.getValue().getProperties()) {
                readProperty(result, prefix + property.getName(), "", property, true);
            }
        }
        return result;
    }

    private static void readProperty(Map<String, Map<String, String>> result, String key, String namePrefix,
                                     DynamicProperty property, boolean readRef) {
        // An entry collection gets no map entry of its own here; its fields only appear if its
        // type is itself one of allEntities.
        if (property instanceof EntryProp) {
            return;
        }
        // For a referenced field, namePrefix is the basedata field's display name plus ".", so the
        // name shows both levels.
        String name = namePrefix + property.getDisplayName().getLocaleValue();
        if (property instanceof BasedataProp) {
            BasedataProp ref = (BasedataProp) property;
            put(result, key, ConditionFieldTypeEnum.TYPE_ID, name);
            put(result, key + ".id", ConditionFieldTypeEnum.TYPE_ID, name);
            result.get("sourceMap").put(key + ".id", ref.getBaseEntityId());
            // Only top-level calls pass readRef true, and the recursive calls pass false. A
            // basedata field inside a referenced type is therefore recorded with its .id and
            // source but not expanded further. For example, org gives org, org.id and org.parent,
            // but never org.parent.name, which also stops reference loops.
            if (readRef) {
                for (DynamicProperty refProperty : ref.getDynamicComplexPropertyType().getProperties()) {
                    // The referenced type's id is skipped because key + ".id" was already recorded
                    // just above.
                    if (!"id".equals(refProperty.getName())) {
                        readProperty(result, key + "." + refProperty.getName(), name + ".", refProperty, false);
                    }
                }
            }
            return;
        }
        ConditionFieldTypeEnum type = ConditionFieldTypeEnum.TYPE_TEXT;
        // The name "id" wins over the property's class, so any property called id becomes TYPE_ID.
        // The class tests run in order, and any class not listed falls back to TYPE_TEXT.
        if ("id".equals(property.getName())) {
            type = ConditionFieldTypeEnum.TYPE_ID;
        } else if (property instanceof ComboProp) {
            type = ConditionFieldTypeEnum.TYPE_ENUM;
        } else if (property instanceof LongProp || property instanceof IntegerProp || property instanceof DecimalProp) {
            type = ConditionFieldTypeEnum.TYPE_NUM;
        } else if (property instanceof DateProp) {
            type = ConditionFieldTypeEnum.TYPE_DATE;
        } else if (property instanceof BooleanProp) {
            type = ConditionFieldTypeEnum.TYPE_BOOLEAN;
        }
        put(result, key, type, name);
    }

    private static void put(Map<String, Map<String, String>> result, String key, ConditionFieldTypeEnum type, String name) {
        result.get("codeMap").put(key, type.getCode());
        result.get("nameMap").put(key, name);
    }
}
