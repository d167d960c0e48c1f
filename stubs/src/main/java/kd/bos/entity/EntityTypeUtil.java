// Stand-in for the platform's EntityTypeUtil: the filter columns of an entity, one per field.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class EntityTypeUtil {

    public static List<Map<String, Object>> createFilterColumns(GetFilterFieldsParameter parameter) {
        List<Map<String, Object>> columns = new ArrayList<>();
        for (EntityType entity : parameter.getEntityType().getAllEntities().values()) {
            for (IDataEntityProperty prop : entity.getProperties()) {
                Map<String, Object> column = new HashMap<>();
                column.put("fieldName", prop.getName());
                column.put("caption", prop.getDisplayName());
                columns.add(column);
            }
        }
        return columns;
    }
}
