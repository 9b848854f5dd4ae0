/*
 * Decides in memory whether one retrieval row value satisfies one filter condition.
 * doMatchOneRelationEntry handles the null cases and picks the branch by operator. The comparison
 * operators and in/not in go through compare, which chooses how to compare from the
 * ConditionFieldTypeEnum code and converts each side with toDate,
 * ContextRetrievalExpUtil.parseToBigDecimal, toLong or toBoolean. The contains and starts/ends
 * operators work on plain toString text whatever the type. A conversion failure ends in an
 * exception rather than a false result.
 */
package kd.wtc.wtbd.business.retrieval.service;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbd.business.retrieval.RetrievalKDStringHelper;
import kd.wtc.wtbd.common.enums.retrieval.ConditionFieldTypeEnum;
import kd.wtc.wtbd.common.enums.retrieval.ConditionValueTypeEnum;
import kd.wtc.wtbd.common.enums.retrieval.RuleOperatorEnum;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 在内存中判断取数结果的一行是否满足一个过滤条件
 */
public class RetrievalMatchUtil {

    private RetrievalMatchUtil() {
    }

    /**
     * 按字段类型比较行值与比较值。日期按日期、数字按BigDecimal、主键按long、其余按文本比较；
     * 固定值的in/not in为“;”分隔的多个值；为空/不为空时主键、数字的0及文本、枚举的空格视为空；
     * 行值或比较值为空时，除为空/不为空外均不匹配；未知操作符不过滤。
     *
     * @param dataType 字段类型
     * @param rowValue 行值
     * @param operator 操作符
     * @param valueType 比较值类型
     * @param compareValue 比较值
     * @return 是否匹配
     */
    public static boolean doMatchOneRelationEntry(String dataType, Object rowValue, String operator,
                                                  ConditionValueTypeEnum valueType, Object compareValue) {
        // The is-null checks come before the null guard, so a null row value can still match.
        if (RuleOperatorEnum.IS_NULL.getValue().equals(operator)) {
            return isEmpty(dataType, rowValue);
        }
        if (RuleOperatorEnum.IS_NOT_NULL.getValue().equals(operator)) {
            return !isEmpty(dataType, rowValue);
        }
        // Past this point neither side is null. A null or unknown operator therefore returns false
        // here when either value is null, and only reaches the final true when both are present.
        if (rowValue == null || compareValue == null) {
            return false;
        }
        String rowText = rowValue.toString();
        String compareText = compareValue.toString();
        if (RuleOperatorEnum.EQUAL.getValue().equals(operator)) {
            return compare(dataType, rowValue, compareValue) == 0;
        } else if (RuleOperatorEnum.NOT_EQUAL.getValue().equals(operator)) {
            return compare(dataType, rowValue, compareValue) != 0;
        } else if (RuleOperatorEnum.GREATER_THAN.getValue().equals(operator)) {
            return compare(dataType, rowValue, compareValue) > 0;
        } else if (RuleOperatorEnum.GREATER_OR_EQUAL.getValue().equals(operator)) {
            return compare(dataType, rowValue, compareValue) >= 0;
        } else if (RuleOperatorEnum.LESS_THAN.getValue().equals(operator)) {
            return compare(dataType, rowValue, compareValue) < 0;
        } else if (RuleOperatorEnum.LESS_OR_EQUAL.getValue().equals(operator)) {
            return compare(dataType, rowValue, compareValue) <= 0;
        } else if (RuleOperatorEnum.IN.getValue().equals(operator)
                || RuleOperatorEnum.NOT_IN.getValue().equals(operator)) {
            // A Collection is used as it is, and a fixed value is split on ";", so "1;2;3" becomes
            // ["1","2","3"]. The parts are not trimmed: " 2" still equals 2 as a number or id, but
            // not as text.
            Collection<?> values = compareValue instanceof Collection ? (Collection<?>) compareValue
                : valueType == ConditionValueTypeEnum.TYPE_FIXED ? Arrays.asList(compareText.split(";"))
                : Collections.singletonList(compareValue);
            // Null elements are skipped. Comparing the IN test with the result returns in for IN
            // and !in for NOT_IN.
            boolean in = values.stream().anyMatch(value -> value != null && compare(dataType, rowValue, value) == 0);
            return RuleOperatorEnum.IN.getValue().equals(operator) == in;
        } else if (RuleOperatorEnum.CONTAINS.getValue().equals(operator)) {
            // The text operators are case-sensitive and use raw toString whatever the dataType; a
            // date is tested against Date.toString().
            return rowText.contains(compareText);
        } else if (RuleOperatorEnum.NOT_CONTAINS.getValue().equals(operator)) {
            return !rowText.contains(compareText);
        } else if (RuleOperatorEnum.STARTS_WITH.getValue().equals(operator)) {
            return rowText.startsWith(compareText);
        } else if (RuleOperatorEnum.ENDS_WITH.getValue().equals(operator)) {
            return rowText.endsWith(compareText);
        }
        return true;
    }

    /**
     * For id and number types, null, blank text and any value numerically zero count as empty, so
     * "0.00" is empty, and non-numeric text throws. For text and enum, only a single space " "
     * counts as empty, and "" does not. For other types, only null is empty.
     */
    private static boolean isEmpty(String dataType, Object value) {
        if (value == null) {
            return true;
        }
        if (ConditionFieldTypeEnum.TYPE_ID.getCode().equals(dataType)
                || ConditionFieldTypeEnum.TYPE_NUM.getCode().equals(dataType)) {
            BigDecimal number = ContextRetrievalExpUtil.parseToBigDecimal(value);
            return number == null || number.signum() == 0;
        }
        return (ConditionFieldTypeEnum.TYPE_TEXT.getCode().equals(dataType)
                || ConditionFieldTypeEnum.TYPE_ENUM.getCode().equals(dataType)) && " ".equals(value);
    }

    /**
     * The fallback is a lexicographic comparison, so "10" < "9". BigDecimal compareTo ignores
     * scale, so 1.0 equals 1, and blank number text parses to null and fails here.
     */
    private static int compare(String dataType, Object a, Object b) {
        if (ConditionFieldTypeEnum.TYPE_DATE.getCode().equals(dataType)) {
            return toDate(a).compareTo(toDate(b));
        } else if (ConditionFieldTypeEnum.TYPE_NUM.getCode().equals(dataType)) {
            return ContextRetrievalExpUtil.parseToBigDecimal(a).compareTo(ContextRetrievalExpUtil.parseToBigDecimal(b));
        } else if (ConditionFieldTypeEnum.TYPE_ID.getCode().equals(dataType)) {
            return Long.compare(toLong(a), toLong(b));
        } else if (ConditionFieldTypeEnum.TYPE_BOOLEAN.getCode().equals(dataType)) {
            return Boolean.compare(toBoolean(a), toBoolean(b));
        }
        return a.toString().compareTo(b.toString());
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        String text = value.toString();
        try {
            // The pattern is chosen by length: ten characters mean yyyy-MM-dd, and any other
            // length means yyyy-MM-dd HH:mm:ss. Only ParseException is turned into the business
            // error.
            return WTCDateUtils.parseDate(text, text.length() == 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException exception) {
            throw new KDBizException(new ErrorCode("ERR_CONTEXT_008", RetrievalKDStringHelper.dateTypeParseErr()));
        }
    }

    private static long toLong(Object value) {
        // A Number is truncated by longValue, so 1.9 becomes 1. Text is trimmed and parsed, so
        // "1.0" throws NumberFormatException.
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }

    private static boolean toBoolean(Object value) {
        // Only the String "1" and "true" in any case give true. Integer 1 gives false, since its
        // text "1" fails both tests.
        return value instanceof Boolean ? (Boolean) value : "1".equals(value) || "true".equalsIgnoreCase(value.toString());
    }
}
