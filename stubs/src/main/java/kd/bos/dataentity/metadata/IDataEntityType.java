// Stand-in for the platform's IDataEntityType: an entity, entry or subentry.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

    String getName();
}
