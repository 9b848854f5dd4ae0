/*
 * Holds the one affiliation parameter a retrieval dimension can use, whose code is read through
 * getCode.
 */
package kd.wtc.wtbd.common.enums.retrieval;

/**
 * 取数维度的归属参数：归属日期
 */
public enum AffiliationParamsEnum {

    PARAM_AFFILIATION("A_OWNDATE");

    private final String code;

    AffiliationParamsEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
