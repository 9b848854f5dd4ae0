/*
 * Stand-in for the platform's DynamicSimpleProperty: a property holding one plain value of a Java type.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicSimpleProperty extends DynamicProperty {

    private final Class<?> propertyType;

    private final Object defaultValue;

    private boolean enableNull = true;

    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defaultValue) {
        super(name);
        this.propertyType = propertyType;
        this.defaultValue = defaultValue;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isEnableNull() {
        return enableNull;
    }

    public void setEnableNull(boolean enableNull) {
        this.enableNull = enableNull;
    }

    public void setValueFast(DynamicObject obj, Object value) {
        obj.putValue(getName(), value);
    }
}
