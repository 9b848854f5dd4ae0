/*
 * Stand-in for the platform's TreeNode: a node of a field tree.
 */
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private final String id;

    private final List<TreeNode> children = new ArrayList<>();

    public TreeNode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The child nodes (modifiable; empty for a leaf).
     */
    public List<TreeNode> getChildren() {
        return children;
    }
}
