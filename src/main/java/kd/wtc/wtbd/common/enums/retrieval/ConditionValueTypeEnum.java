/*
 * Value-type codes of a retrieval filter condition, with getEnumByCode turning a stored code back
 * into its constant.
 */
package kd.wtc.wtbd.common.enums.retrieval;

/**
 * 取数条件值的类型：固定值、人员参数、归属参数、取数项、其他参数
 */
public enum ConditionValueTypeEnum {

    TYPE_FIXED("fixed"),
    TYPE_PERSON("person"),
    TYPE_AFFILIATION("affiliation"),
    TYPE_FTITEM("ftitem"),
    TYPE_OTHER("other");

    private final String code;

    ConditionValueTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 按编码取枚举，未知编码返回null
     */
    public static ConditionValueTypeEnum getEnumByCode(String code) {
        for (ConditionValueTypeEnum value : values()) {
            // value.code is never null, so a null argument matches nothing and yields null;
            // "ftitem" yields TYPE_FTITEM.
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
