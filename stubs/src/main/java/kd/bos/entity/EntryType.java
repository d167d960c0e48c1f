// Stand-in for the platform's EntryType: an entry of a bill.
package kd.bos.entity;

public class EntryType extends EntityType {
}
