/*
 * Stand-in for the platform's EntityMetadataCache. An entity's metadata is read from the plain file
 * metadata/<entity>.json on the classpath:
 *   {"fields": {"key": "text|long|int|decimal|date|boolean", "key2": {"type": ..., "name": display name,
 *    "scale": n, "encrypt": true, "items": {"value": "caption"}, "entity": referenced entity, "fields": {entry fields}}}}
 * where the types "combo" (items), "ref" (entity) and "entry" (fields) take their extra keys.
 * An entity without such a file has no metadata (null).
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;

public class EntityMetadataCache {

    private static final Map<String, Optional<MainEntityType>> CACHE = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    public static MainEntityType getDataEntityType(String entityNumber) {
        return CACHE.computeIfAbsent(entityNumber, EntityMetadataCache::load).orElse(null);
    }

    private static Optional<MainEntityType> load(String entityNumber) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader()
            .getResourceAsStream("metadata/" + entityNumber + ".json")) {
            if (in == null) {
                return Optional.empty();
            }
            JSONObject json = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            MainEntityType type = new MainEntityType(entityNumber);
            readFields(type, json.getJSONObject("fields"), type);
            return Optional.of(type);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the metadata of " + entityNumber, e);
        }
    }

    private static void readFields(DynamicObjectType owner, JSONObject fields, MainEntityType main) {
        if (!fields.containsKey("id")) {
            owner.addProperty(new LongProp("id"));
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String key = field.getKey();
            JSONObject spec = field.getValue() instanceof JSONObject ? (JSONObject) field.getValue()
                : new JSONObject().fluentPut("type", field.getValue());
            DynamicProperty property;
            switch (spec.getString("type")) {
                case "long":
                    property = new LongProp(key);
                    break;
                case "int":
                    property = new IntegerProp(key);
                    break;
                case "decimal":
                    property = new DecimalProp(key, spec.containsKey("scale") ? spec.getIntValue("scale") : 10);
                    break;
                case "date":
                    property = new DateProp(key);
                    break;
                case "boolean":
                    property = new BooleanProp(key);
                    break;
                case "combo":
                    Map<String, String> items = new LinkedHashMap<>();
                    spec.getJSONObject("items").forEach((value, caption) -> items.put(value, (String) caption));
                    property = new ComboProp(key, items);
                    break;
                case "ref":
                    property = new BasedataProp(key, spec.getString("entity"));
                    break;
                case "entry":
                    DynamicObjectType itemType = new DynamicObjectType(key);
                    readFields(itemType, spec.getJSONObject("fields"), main);
                    main.getAllEntities().put(key, itemType);
                    property = new EntryProp(key, itemType);
                    break;
                default:
                    property = new TextProp(key);
            }
            if (spec.containsKey("name")) {
                property.setDisplayName(new LocaleString(spec.getString("name")));
            }
            property.setEncrypt(spec.getBooleanValue("encrypt"));
            owner.addProperty(property);
        }
    }
}
