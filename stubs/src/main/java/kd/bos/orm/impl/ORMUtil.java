/*
 * Stand-in for the platform's ORMUtil.
 */
package kd.bos.orm.impl;

import kd.bos.algo.DataType;

public class ORMUtil {

    private ORMUtil() {
    }

    /**
     * The Java class of a column's values.
     */
    public static Class<?> getPropertyType(DataType dataType) {
        return dataType.getJavaType();
    }
}
