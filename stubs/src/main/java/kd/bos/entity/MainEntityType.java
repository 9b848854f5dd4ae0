/*
 * Stand-in for the platform's MainEntityType: an entity's header type, with its entries' types.
 */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {

    private final Map<String, DynamicObjectType> allEntities = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
        allEntities.put(name, this);
    }

    /**
     * The header type under the entity's number, then each entry's row type under the entry's name.
     */
    public Map<String, DynamicObjectType> getAllEntities() {
        return allEntities;
    }
}
