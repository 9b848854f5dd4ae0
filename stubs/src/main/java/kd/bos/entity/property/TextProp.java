/*
 * Stand-in for the platform's TextProp: a text field.
 */
package kd.bos.entity.property;


import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class TextProp extends DynamicSimpleProperty {

    public TextProp(String name) {
        super(name, String.class, null);
    }
}
