// Stand-in for the platform's MainEntityType: the bill head, holding every entity of the bill.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainEntityType extends EntityType {

    private final Map<String, EntityType> allEntities = new LinkedHashMap<>();

    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }
}
