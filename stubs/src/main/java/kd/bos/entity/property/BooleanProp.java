// Stand-in for the platform's BooleanProp: a boolean field.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {
}
