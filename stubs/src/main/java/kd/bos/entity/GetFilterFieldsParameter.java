// Stand-in for the platform's GetFilterFieldsParameter.
package kd.bos.entity;

public class GetFilterFieldsParameter {

    private final MainEntityType entityType;

    public GetFilterFieldsParameter(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    /**
     * The stand-in's entities have no flex fields, so there is nothing to leave out.
     */
    public void setNeedFlexField(boolean needFlexField) {
    }
}
