/*
 * Stand-in for the platform's ComboProp: a text field whose values are chosen from items with captions.
 */
package kd.bos.entity.property;

import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class ComboProp extends DynamicSimpleProperty {

    private final Map<String, String> comboItems;

    public ComboProp(String name, Map<String, String> comboItems) {
        super(name, String.class, null);
        this.comboItems = comboItems;
    }

    /**
     * Item value to caption, in the items' order.
     */
    public Map<String, String> getComboItems() {
        return comboItems;
    }
}
