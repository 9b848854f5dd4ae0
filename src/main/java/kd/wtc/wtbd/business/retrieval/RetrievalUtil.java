/*
 * Static helpers for retrieval. They look up a main entity's metadata or raise a business error,
 * prune a field tree to the fields that a retrieval entity offers, read a combo field's items by
 * walking a dotted path, and build a cache key from a function id and its argument.
 * getComboItemMap goes through getDataEntityType, so an unknown entity throws instead of yielding
 * an empty map.
 */
package kd.wtc.wtbd.business.retrieval;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;

/**
 * 取数工具：取数实体元数据、字段树剪枝、枚举项、函数结果缓存键
 */
public class RetrievalUtil {

    private RetrievalUtil() {
    }

    /**
     * @param entityNumber 实体编码
     * @return 实体元数据；实体不存在时抛出业务异常
     */
    public static MainEntityType getDataEntityType(String entityNumber) {
        // A null number skips the metadata lookup and goes straight to the not-found error.
        MainEntityType type = entityNumber == null ? null : MetadataServiceHelper.getDataEntityType(entityNumber);
        if (type == null) {
            throw new KDBizException(ResManager.loadKDString("取数实体“{0}”不存在。", "RetrievalUtil_0",
                "wtc-wtbd-business", entityNumber));
        }
        return type;
    }

    /**
     * 字段树剪枝：去掉字段标识（“{实体.字段}”中实体之后的部分）不在propertyClassMap中或在excludeFields中的叶子，
     * 以及因此没有子节点的中间节点
     *
     * @param node 字段树节点
     * @param excludeFields 需排除的字段标识
     * @param propertyClassMap 取数实体中可用字段以及字段类型
     */
    public static void filterFields(TreeNode node, Set<String> excludeFields, Map<String, String> propertyClassMap) {
        // Child nodes are pruned before their parent decides, so an inner node whose children were
        // all removed is removed as well. A node that had no children to begin with is judged as a
        // leaf.
        node.getChildren().removeIf(child -> {
            if (child.getChildren().isEmpty()) {
                String fullName = child.getId().replace("{", "").replace("}", "").trim();
                // For the id "{wtbd_x.org.name}", stripping gives "wtbd_x.org.name", and the text
                // after the first dot, "org.name", is looked up. An id with no dot is looked up
                // whole, because indexOf returns -1 and substring(0) keeps everything.
                String field = fullName.substring(fullName.indexOf('.') + 1);
                return !propertyClassMap.containsKey(field) || excludeFields.contains(field);
            }
            filterFields(child, excludeFields, propertyClassMap);
            return child.getChildren().isEmpty();
        });
    }

    /**
     * 枚举字段的枚举值-显示名称；非枚举字段为空。
     *
     * @param entityNumber 实体编码
     * @param fieldId 字段标识，分录字段为“分录.字段”，基础资料字段为“字段.引用字段”
     * @param lang 语言（元数据中的显示名称为该语言）
     * @return 枚举值-显示名称
     */
    public static Map<String, String> getComboItemMap(String entityNumber, String fieldId, String lang) {
        DynamicObjectType type = getDataEntityType(entityNumber);
        DynamicProperty property = null;
        // Each segment moves into an entry's row type or a basedata field's referenced type. Any
        // other property sets type to null, so a further segment gives a null property and an
        // empty map; for example, "entry.combo" reaches the combo inside the entry.
        for (String segment : fieldId.split("\\.")) {
            property = type == null ? null : type.getProperty(segment);
            type = property instanceof EntryProp ? ((EntryProp) property).getItemType()
                : property instanceof BasedataProp ? ((BasedataProp) property).getDynamicComplexPropertyType() : null;
        }
        return property instanceof ComboProp ? ((ComboProp) property).getComboItems() : Collections.emptyMap();
    }

    /**
     * @param functionId 函数ID
     * @param value 函数参数值
     * @return 函数结果的缓存键：函数ID与参数值的JSON
     */
    public static String getFunctionResultKey(Long functionId, Object value) {
        // An equal functionId and an equal serialized value give the same key. A null functionId
        // gives a key that starts with "null_".
        return functionId + "_" + WTCSerializationUtils.toJsonString(value);
    }
}
