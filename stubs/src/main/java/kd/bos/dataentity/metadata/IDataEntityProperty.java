// Stand-in for the platform's IDataEntityProperty: a field of an entity.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    String getDisplayName();

    IDataEntityType getParent();
}
