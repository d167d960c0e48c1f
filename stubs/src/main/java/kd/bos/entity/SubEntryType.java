// Stand-in for the platform's SubEntryType: an entry under an entry.
package kd.bos.entity;

public class SubEntryType extends EntryType {
}
