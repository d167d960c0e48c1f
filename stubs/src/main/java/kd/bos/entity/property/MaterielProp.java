// Stand-in for the platform's MaterielProp: a basedata field for materials.
package kd.bos.entity.property;

public class MaterielProp extends BasedataProp {
}
