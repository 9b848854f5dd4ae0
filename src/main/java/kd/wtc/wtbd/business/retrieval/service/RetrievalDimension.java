/*
 * Base for retrieval dimension parameters. Subclasses store their values in one map keyed by
 * parameter code, and this class provides lookup, existence checks, a read-only key view and JSON
 * output, while each subclass defines its own cache key.
 */
package kd.wtc.wtbd.business.retrieval.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.hr.hbp.common.util.concurrent.NullableConcurrentHashMap;

/**
 * <pre>Description: 取数上下文的维度参数</pre>
 */
public abstract class RetrievalDimension {

    /**
     * 参数
     */
    protected Map<String, Object> unicodeValues = new NullableConcurrentHashMap<>(6);

    /**
     * 获取全部维度
     * @return 维度集合
     */
    Map<String, Object> getUnicodeValues() {
        // Returns the live map, so same-package callers that modify it change this dimension
        // directly.
        return unicodeValues;
    }

    /**
     * 获取对应参数的值
     *
     * @param unicode 参数唯一标识
     * @return 参数值
     */
    public Object getValue(String unicode) {
        return unicodeValues.get(unicode);
    }

    /**
     * 参数值不存在返回false，存在不管是否为空都返回true
     *
     * @param unicode
     */
    public boolean isValueExist(String unicode) {
        // Tests the key, not the value, so a key stored with a null value still counts as present.
        return unicodeValues.containsKey(unicode);
    }

    /**
     * 批量判断参数值是否存在key
     *
     * @param unicodes
     */
    public Map<String, Boolean> isValuesExist(Set<String> unicodes) {
        // Each requested code maps to true or false, and an empty set gives an empty map.
        Map<String, Boolean> map = new HashMap<>(unicodes.size());
        for (String unicode : unicodes) {
            map.put(unicode, isValueExist(unicode));
        }
        return map;
    }

    /**
     * 获取参数唯一标识集合
     * @return 不可修改的标识集合
     */
    public Set<String> getKeySet() {
        // The unmodifiable wrapper is a view, so keys added later through putValue or the subclass
        // setters appear in it.
        return Collections.unmodifiableSet(unicodeValues.keySet());
    }

    /**
     * 设置维度的值
     * @param unicode 参数唯一标识
     * @param value 参数值
     */
    void putValue(String unicode, Object value) {
        unicodeValues.put(unicode, value);
    }

    /**
     * @return 缓存key
     */
    protected abstract String cacheKey();

    /**
     * 映射数组解析为json返回
     *
     * @return 结果集合
     */
    public String toJsonString() {
        // WriteMapNullValue keeps null-valued entries in the output as JSON nulls, and
        // IgnoreErrorGetter skips getters that throw during serialisation.
        return JSON.toJSONString(unicodeValues, SerializerFeature.WriteMapNullValue,
            SerializerFeature.IgnoreErrorGetter);
    }
}
