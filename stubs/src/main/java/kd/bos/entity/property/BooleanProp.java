/*
 * Stand-in for the platform's BooleanProp: a yes/no field.
 */
package kd.bos.entity.property;


import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class BooleanProp extends DynamicSimpleProperty {

    public BooleanProp(String name) {
        super(name, Boolean.class, false);
    }
}
