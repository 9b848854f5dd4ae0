/*
 * Converts a context value to BigDecimal. A BigDecimal passes through unchanged; anything else is
 * parsed from its trimmed toString, so "1e3" gives 1E+3 and "abc" throws NumberFormatException.
 */
package kd.wtc.wtbd.business.retrieval.service;

import java.math.BigDecimal;

/**
 * 取数上下文的值转换工具
 */
public class ContextRetrievalExpUtil {

    private ContextRetrievalExpUtil() {
    }

    /**
     * 转为BigDecimal：数字按其值，字符串按其文本解析；null或空白为null
     *
     * @param value 值
     * @return BigDecimal
     */
    public static BigDecimal parseToBigDecimal(Object value) {
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : new BigDecimal(text);
    }
}
