// Stand-in for the platform's EntityType: an entity, entry or subentry with its fields.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class EntityType implements IDataEntityType {

    private String name;
    private String displayName;
    private IDataEntityType parent;
    private final List<IDataEntityProperty> properties = new ArrayList<>();

    void init(String name, String displayName, IDataEntityType parent) {
        this.name = name;
        this.displayName = displayName;
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public IDataEntityType getParent() {
        return parent;
    }

    public List<IDataEntityProperty> getProperties() {
        return properties;
    }
}
