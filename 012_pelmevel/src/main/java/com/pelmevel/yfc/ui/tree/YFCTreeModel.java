package com.pelmevel.yfc.ui.tree;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model over an XML element: the nodes are the elements themselves (the root element and,
 * under each node, its child elements that the filter accepts, in document order). Without a
 * filter every child element is shown.
 */
public class YFCTreeModel implements TreeModel {

    private YFCElement root;
    private YFCTreeFilter filter = null;
    private EventListenerList listeners = new EventListenerList();

    public YFCTreeModel(YFCElement root) {
        this.root = root;
    }

    public YFCTreeModel(YFCDocument doc) {
        this(doc.getDocumentElement());
    }

    /** Shows only the child elements the filter accepts; the tree is redrawn from the root. */
    public void setFilter(YFCTreeFilter filter) {
        this.filter = filter;
        fireTreeStructureChanged();
    }

    public Object getRoot() {
        return root;
    }

    /**
     * The list is rebuilt on every call, so the filter always sees the current children; each call
     * costs time in proportion to the child count.
     */
    private List getVisibleChildren(Object parent) {
        List children = new ArrayList();
        for (Iterator i = ((YFCElement) parent).getChildren(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            if (filter == null || filter.accept(child))
                children.add(child);
        }
        return children;
    }

    public Object getChild(Object parent, int index) {
        // index counts only the children the filter accepts; an index out of range throws
        // IndexOutOfBoundsException.
        return getVisibleChildren(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return getVisibleChildren(parent).size();
    }

    public boolean isLeaf(Object node) {
        // A node whose children are all filtered out is a leaf.
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        // A null parent or child gives -1, as TreeModel requires.
        if (parent == null || child == null)
            return -1;
        // Gives -1 when the child is not among the visible children, for example when the filter
        // rejects it.
        return getVisibleChildren(parent).indexOf(child);
    }

    /** The nodes are the elements themselves; a path's node is told as changed. */
    public void valueForPathChanged(TreePath path, Object newValue) {
        // The event carries only the path, with no child indices, so listeners take the path's
        // last node itself as the one that changed.
        TreeModelEvent e = new TreeModelEvent(this, path);
        Object[] l = listeners.getListenerList();
        // EventListenerList stores pairs of class and listener; they are walked last to first.
        for (int i = l.length - 2; i >= 0; i -= 2) {
            if (l[i] == TreeModelListener.class)
                ((TreeModelListener) l[i + 1]).treeNodesChanged(e);
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }

    private void fireTreeStructureChanged() {
        // The event is rooted at the root, so views reload the whole tree.
        TreeModelEvent e = new TreeModelEvent(this, new Object[] { root });
        Object[] l = listeners.getListenerList();
        for (int i = l.length - 2; i >= 0; i -= 2) {
            if (l[i] == TreeModelListener.class)
                ((TreeModelListener) l[i + 1]).treeStructureChanged(e);
        }
    }
}
