/*
 * Stand-in for the platform's Field: one column of a query result.
 */
package kd.bos.algo;

public class Field {

    private final String alias;

    private final DataType dataType;

    private final boolean nullable;

    public Field(String alias, DataType dataType, boolean nullable) {
        this.alias = alias;
        this.dataType = dataType;
        this.nullable = nullable;
    }

    public String getAlias() {
        return alias;
    }

    public DataType getDataType() {
        return dataType;
    }

    public boolean isNullable() {
        return nullable;
    }
}
