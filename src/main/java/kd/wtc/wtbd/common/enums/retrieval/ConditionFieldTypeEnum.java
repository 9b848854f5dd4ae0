/*
 * Maps each condition field data type to a lowercase code string; there is no lookup from a code
 * back to its constant here.
 */
package kd.wtc.wtbd.common.enums.retrieval;

/**
 * 取数条件字段的数据类型
 */
public enum ConditionFieldTypeEnum {

    TYPE_TEXT("text"),
    TYPE_ENUM("enum"),
    TYPE_BOOLEAN("boolean"),
    TYPE_DATE("date"),
    TYPE_NUM("num"),
    TYPE_ID("id");

    private final String code;

    ConditionFieldTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
