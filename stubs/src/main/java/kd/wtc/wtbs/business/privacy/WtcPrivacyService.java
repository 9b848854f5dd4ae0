/*
 * Stand-in for the attendance base module's WtcPrivacyService: the encrypted fields of entities, taken from
 * the "encrypt" flag of their properties in the entity metadata: header fields by property name, an
 * entry's fields as "<entry>.<field>".
 */
package kd.wtc.wtbs.business.privacy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class WtcPrivacyService {

    /**
     * Entity number to the names of its encrypted fields; an entity without metadata is left out.
     */
    public Map<String, Set<String>> queryEncryptFields(Set<String> entityNumbers) {
        Map<String, Set<String>> result = new HashMap<>(16);
        for (String entityNumber : entityNumbers) {
            MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
            if (type == null) {
                continue;
            }
            Set<String> fields = new HashSet<>();
            for (Map.Entry<String, DynamicObjectType> entity : type.getAllEntities().entrySet()) {
                String prefix = entity.getValue() == type ? "" : entity.getKey() + ".";
                for (DynamicProperty property : entity.getValue().getProperties()) {
                    if (property.isEncrypt()) {
                        fields.add(prefix + property.getName());
                    }
                }
            }
            result.put(entityNumber, fields);
        }
        return result;
    }
}
