// Stand-in for the platform's EntityMetadataCache. The metadata of each form and entity is read from
// the classpath file schema/<id>.json:
//   {"name": caption, "entity": stored entity of a layout form, "list": entity a list shows,
//    "fields": {key: [type, caption, base entity of basedata]}, "entries": {key: {"name", "fields", "entries"}},
//    "controls": {key: "filtergrid" | "tree" | "button"}, "plugins": [class], "saveValidators": [class]}
// Field types: text, decimal, long, boolean, basedata, material.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MaterielProp;
import kd.bos.entity.property.TextProp;

public class EntityMetadataCache {

    private static final Map<String, Supplier<FieldProp>> FIELD_TYPES = Map.of("text", TextProp::new,
            "decimal", DecimalProp::new, "long", LongProp::new, "boolean", BooleanProp::new,
            "basedata", BasedataProp::new, "material", MaterielProp::new);
    private static final Map<String, JSONObject> SCHEMAS = new HashMap<>();
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    /**
     * The schema of a form or entity, or null when none is on the classpath.
     */
    public static synchronized JSONObject getSchema(String id) {
        return SCHEMAS.computeIfAbsent(id, key -> {
            try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/schema/" + key + ".json")) {
                return in == null ? null : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static synchronized MainEntityType getDataEntityType(String number) {
        return TYPES.computeIfAbsent(number, key -> {
            MainEntityType type = new MainEntityType();
            build(type, type, null, key, getSchema(key));
            return type;
        });
    }

    private static void build(MainEntityType main, EntityType type, EntityType parent, String name, JSONObject schema) {
        type.init(name, schema.getString("name"), parent);
        main.getAllEntities().put(name, type);
        JSONObject fields = schema.getJSONObject("fields");
        for (String key : fields == null ? new ArrayList<String>() : fields.keySet()) {
            JSONArray spec = fields.getJSONArray(key);
            FieldProp prop = FIELD_TYPES.get(spec.getString(0)).get();
            prop.init(key, spec.getString(1), type);
            if (prop instanceof BasedataProp) {
                ((BasedataProp) prop).setBaseEntityId(spec.getString(2));
            }
            type.getProperties().add(prop);
        }
        JSONObject entries = schema.getJSONObject("entries");
        for (String key : entries == null ? new ArrayList<String>() : entries.keySet()) {
            build(main, type == main ? new EntryType() : new SubEntryType(), type, key, entries.getJSONObject(key));
        }
    }

    /**
     * Creates the plug-ins or validators that a schema names.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> newInstances(JSONArray classNames) {
        List<T> instances = new ArrayList<>();
        for (Object className : classNames == null ? new JSONArray() : classNames) {
            try {
                instances.add((T) Class.forName((String) className).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instances;
    }
}
