/*
 * Copies one filter row of a retrieval config into fields: field, condition, value type, compare
 * value, data type and any attached function. Only the compare value has a setter, so a caller can
 * swap it for another value after loading while the rest stays as read.
 */
package kd.wtc.wtbd.common.vo.retrieval;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 取数过滤条件（relationentry的一行）
 */
public class RetrievalFilterInfo {

    private final String fieldId;

    private final String condition;

    private final String valueType;

    /**
     * 比较值：固定值，或维度参数编码/取数项ID
     */
    private String value;

    private final String dataType;

    /**
     * 函数ID，0表示未挂载函数
     */
    private final Long functionId;

    private final String functionName;

    private final String functionFormula;

    public RetrievalFilterInfo(DynamicObject row) {
        this.fieldId = row.getString("filterfield");
        this.condition = row.getString("condition");
        // The test stores "ftitem" and "fixed" here, codes that
        // ConditionValueTypeEnum.getEnumByCode maps back to constants.
        this.valueType = row.getString("valuetype");
        this.value = row.getString("comparevalue");
        this.dataType = row.getString("datatype");
        this.functionId = row.getLong("function.id");
        // Function name and formula come from the row's own columns, not through the function
        // reference.
        this.functionName = row.getString("functionname");
        this.functionFormula = row.getString("functionformula");
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getCondition() {
        return condition;
    }

    public String getValueType() {
        return valueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDataType() {
        return dataType;
    }

    public Long getFunctionId() {
        return functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getFunctionFormula() {
        return functionFormula;
    }
}
