/*
 * Person-parameter codes for retrieval dimensions, each a P_-prefixed string read through getCode;
 * no reverse lookup by code is given.
 */
package kd.wtc.wtbd.common.enums.retrieval;

/**
 * 取数维度的人员参数：考勤档案、考勤档案BO、员工、组织人
 */
public enum PersonParamsEnum {

    PARAM_ATTFILEFID("P_ATTFILEID"),
    PARAM_ATTFILEBOID("P_ATTFILEBOID"),
    PARAM_EMPLOYEE("P_EMPLOYEE"),
    PARAM_ORGPERSON("P_ORGPERSON");

    private final String code;

    PersonParamsEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
