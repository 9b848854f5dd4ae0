/*
 * Stand-in for the platform's QueryEntityTreeBuildParameter: what a field tree of an entity shows.
 */
package kd.bos.designer.query;

import kd.bos.entity.MainEntityType;

public class QueryEntityTreeBuildParameter {

    private final MainEntityType entityType;

    private boolean includePKField;

    public QueryEntityTreeBuildParameter(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public boolean isIncludePKField() {
        return includePKField;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }

    /**
     * The stand-in metadata has no dynamic text: nothing to switch.
     */
    public void setDynamicText(boolean dynamicText) {
        // every stand-in text field is plain
    }

    /**
     * Every stand-in metadata field is physical: nothing to leave out.
     */
    public void setOnlyPhysicsField(boolean onlyPhysicsField) {
        // every stand-in field is stored
    }
}
