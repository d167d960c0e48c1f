// Stand-in for the platform's RowDataModel: finds a field by key in any entity of a bill.
package kd.bos.entity.formula;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;

public class RowDataModel {

    public static IDataEntityProperty findProperty(MainEntityType mainType, String key) {
        for (EntityType entity : mainType.getAllEntities().values()) {
            for (IDataEntityProperty prop : entity.getProperties()) {
                if (prop.getName().equals(key)) {
                    return prop;
                }
            }
        }
        return null;
    }
}
