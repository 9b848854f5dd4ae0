/*
 * Filter operators of retrieval conditions, each carrying its textual form such as ">=" or "not
 * in"; unlike the sibling enums, the text is read through getValue rather than getCode.
 */
package kd.wtc.wtbd.common.enums.retrieval;

/**
 * 取数过滤条件的操作符
 */
public enum RuleOperatorEnum {

    EQUAL("="),
    NOT_EQUAL("!="),
    GREATER_THAN(">"),
    GREATER_OR_EQUAL(">="),
    LESS_THAN("<"),
    LESS_OR_EQUAL("<="),
    IN("in"),
    NOT_IN("not in"),
    IS_NULL("is null"),
    IS_NOT_NULL("is not null"),
    CONTAINS("contains"),
    NOT_CONTAINS("not contains"),
    STARTS_WITH("starts with"),
    ENDS_WITH("ends with");

    private final String value;

    RuleOperatorEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
