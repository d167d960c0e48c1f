// Stand-in for the platform's FieldProp: the base of the field properties.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public abstract class FieldProp implements IDataEntityProperty {

    private String name;
    private String displayName;
    private IDataEntityType parent;

    public void init(String name, String displayName, IDataEntityType parent) {
        this.name = name;
        this.displayName = displayName;
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }
}
