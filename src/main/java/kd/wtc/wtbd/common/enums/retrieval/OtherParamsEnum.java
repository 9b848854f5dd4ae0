/*
 * Codes for the other-parameter group of retrieval dimensions, each with an O_ prefix, alongside
 * the P_ person and A_ affiliation codes of the sibling enums.
 */
package kd.wtc.wtbd.common.enums.retrieval;

/**
 * 取数维度的其他参数：本期开始/结束日期、本期/上期期间序号、期间配置
 */
public enum OtherParamsEnum {

    PARAM_PERIOD_START_DATE("O_PERIODSTARTDATE"),
    PARAM_PERIOD_END_DATE("O_PERIODENDDATE"),
    PARAM_QE_CUR_CYCLE_INDEX("O_QECURCYCLEINDEX"),
    PARAM_QE_PRE_CYCLE_INDEX("O_QEPRECYCLEINDEX"),
    PARAM_PERIOD_CIRCLE_CONFIG("O_PERIODCIRCLECONFIG");

    private final String code;

    OtherParamsEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
