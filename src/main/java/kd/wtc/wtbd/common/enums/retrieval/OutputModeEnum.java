/*
 * Output modes of a retrieval config, stored as the codes "1" and "2".
 */
package kd.wtc.wtbd.common.enums.retrieval;

/**
 * 取数配置的输出方式：单条输出、多条输出
 */
public enum OutputModeEnum {

    ONE("1"),
    MORE("2");

    private final String code;

    OutputModeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
