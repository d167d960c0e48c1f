// Stand-in for the platform's LongProp: a long integer field.
package kd.bos.entity.property;

public class LongProp extends FieldProp {
}
