/*
 * Stand-in for the platform's DecimalProp: a decimal field with its scale.
 */
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class DecimalProp extends DynamicSimpleProperty {

    private final int scale;

    public DecimalProp(String name, int scale) {
        super(name, BigDecimal.class, BigDecimal.ZERO);
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }
}
