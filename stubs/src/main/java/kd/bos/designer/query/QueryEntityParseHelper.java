/*
 * Stand-in for the platform's QueryEntityParseHelper: the field tree of an entity from its metadata.
 * The root is the entity; a header field is a leaf "{entity.field}" (a reference "{entity.field<idSuffix>}"
 * when showId), an entry a node whose leaves are "{entity.entry.field}"; the primary key "{entity.id}"
 * only when the parameter includes it.
 */
package kd.bos.designer.query;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.tree.TreeNode;

public class QueryEntityParseHelper {

    private QueryEntityParseHelper() {
    }

    public static TreeNode buildBillTreeNodes(QueryEntityTreeBuildParameter parameter, boolean showId, String idSuffix) {
        String entity = parameter.getEntityType().getName();
        TreeNode root = new TreeNode(entity);
        addFields(root, parameter.getEntityType(), entity + ".", parameter.isIncludePKField(), showId, idSuffix);
        return root;
    }

    private static void addFields(TreeNode node, DynamicObjectType type, String prefix, boolean includePK,
                                  boolean showId, String idSuffix) {
        for (DynamicProperty property : type.getProperties()) {
            String name = property.getName();
            if (property instanceof EntryProp) {
                TreeNode entry = new TreeNode(prefix + name);
                addFields(entry, ((EntryProp) property).getItemType(), prefix + name + ".", false, showId, idSuffix);
                node.getChildren().add(entry);
            } else if (includePK || !"id".equals(name)) {
                String suffix = showId && property instanceof BasedataProp ? idSuffix : "";
                node.getChildren().add(new TreeNode("{" + prefix + name + suffix + "}"));
            }
        }
    }
}
