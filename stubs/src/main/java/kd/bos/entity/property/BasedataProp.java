/*
 * Stand-in for the platform's BasedataProp: a reference to a record of another entity.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;

public class BasedataProp extends DynamicProperty {

    private final String baseEntityId;

    public BasedataProp(String name, String baseEntityId) {
        super(name);
        this.baseEntityId = baseEntityId;
    }

    /**
     * The number of the referenced entity.
     */
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public DynamicObjectType getDynamicComplexPropertyType() {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(baseEntityId);
        return type != null ? type : new DynamicObjectType(baseEntityId);
    }
}
