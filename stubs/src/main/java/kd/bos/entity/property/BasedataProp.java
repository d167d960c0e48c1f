// Stand-in for the platform's BasedataProp: a field that refers to a row of a base entity.
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {

    private String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }
}
