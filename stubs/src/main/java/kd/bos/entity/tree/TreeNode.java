// Stand-in for the platform's TreeNode: a node of a field tree.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private String id;
    private String text;
    private List<TreeNode> children = new ArrayList<>();

    public TreeNode() {
    }

    public TreeNode(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void addChild(TreeNode child) {
        children.add(child);
    }

    /**
     * The path from this node down to the node with the id, both included; empty when not found.
     */
    public List<TreeNode> getChildPathNodes(String nodeId) {
        List<TreeNode> path = new ArrayList<>();
        if (nodeId.equals(id)) {
            path.add(this);
            return path;
        }
        for (TreeNode child : children) {
            path = child.getChildPathNodes(nodeId);
            if (!path.isEmpty()) {
                path.add(0, this);
                return path;
            }
        }
        return path;
    }
}
