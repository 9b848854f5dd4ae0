/*
 * Stand-in for the platform's data type of a query column: the Java class of its values.
 */
package kd.bos.algo;

public enum DataType {

    LongType(Long.class),
    IntegerType(Integer.class),
    BigDecimalType(java.math.BigDecimal.class),
    BooleanType(Boolean.class),
    DateType(java.util.Date.class),
    StringType(String.class);

    private final Class<?> javaType;

    DataType(Class<?> javaType) {
        this.javaType = javaType;
    }

    public Class<?> getJavaType() {
        return javaType;
    }

    /**
     * Stand-in plumbing: the data type whose values are of the Java class.
     */
    public static DataType of(Class<?> javaType) {
        for (DataType type : values()) {
            if (type.javaType == javaType) {
                return type;
            }
        }
        throw new IllegalArgumentException("No data type for " + javaType);
    }
}
