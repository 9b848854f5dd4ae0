/*
 * Stand-in for the platform's property collection: the declared properties of a type, in order.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;

public class DynamicPropertyCollection extends ArrayList<DynamicProperty> {

    private static final long serialVersionUID = 1L;

    public boolean containsKey(String name) {
        return get(name) != null;
    }

    public DynamicProperty get(String name) {
        for (DynamicProperty property : this) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }
}
