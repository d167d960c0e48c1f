// Stand-in for the platform's TreeView; nodeClick(id) is the user's click on a node.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

public class TreeView extends Control {

    private final List<TreeNodeClickListener> listeners = new ArrayList<>();

    public TreeView(String key, IFormView view) {
        super(key, view);
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        listeners.add(listener);
    }

    public void nodeClick(String nodeId) {
        listeners.forEach(listener -> listener.treeNodeClick(new TreeNodeEvent(this, nodeId)));
    }
}
