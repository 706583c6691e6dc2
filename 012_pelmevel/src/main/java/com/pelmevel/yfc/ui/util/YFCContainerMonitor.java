/*
 * Listens as ContainerListener on every container in a component tree and attaches property
 * listeners to every component in it, so additions at any depth arrive through componentAdded. The
 * registered property pairs are replayed onto each added subtree, and then the monitor's own
 * container listeners hear of the event. componentRemoved only stops container watching on the
 * removed subtree. visit walks the current tree depth-first, each parent before its children.
 */
package com.pelmevel.yfc.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches a container and everything it holds, at any depth: the listeners added here hear of
 * components added to or removed from any level, and of the named property changes of every
 * contained component (the container's own included). Components added later are watched too.
 */
public class YFCContainerMonitor implements ContainerListener {

    /** Visits each component of the watched tree, the root first. */
    public interface Visitor {
        void visitComponent(Component c);
    }

    private Container root;
    private List containerListeners = new ArrayList();
    /**
     * Each entry is a {property name, listener} pair, kept so that componentAdded can attach the
     * same listeners to new components.
     */
    private List properties = new ArrayList();

    public YFCContainerMonitor(Container aRoot) {
        root = aRoot;
        watch(root);
    }

    public void addContainerListener(ContainerListener l) {
        containerListeners.add(l);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener l) {
        properties.add(new Object[] { property, l });
        // Components already in the tree get the listener now; components added later get it from
        // componentAdded.
        addPropertyListener(root, property, l);
    }

    private void addPropertyListener(Component c, String property, PropertyChangeListener l) {
        c.addPropertyChangeListener(property, l);
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
                addPropertyListener(children[i], property, l);
        }
    }

    /**
     * Only containers are listened to, since only they report children being added or removed.
     */
    private void watch(Component c) {
        if (c instanceof Container) {
            Container cont = (Container) c;
            cont.addContainerListener(this);
            Component[] children = cont.getComponents();
            for (int i = 0; i < children.length; i++)
                watch(children[i]);
        }
    }

    private void unwatch(Component c) {
        if (c instanceof Container) {
            Container cont = (Container) c;
            cont.removeContainerListener(this);
            Component[] children = cont.getComponents();
            for (int i = 0; i < children.length; i++)
                unwatch(children[i]);
        }
    }

    public void componentAdded(ContainerEvent ev) {
        Component child = ev.getChild();
        // The added child is watched first so that its own nested containers report later
        // additions too.
        watch(child);
        for (Iterator i = properties.iterator(); i.hasNext();) {
            Object[] p = (Object[]) i.next();
            addPropertyListener(child, (String) p[0], (PropertyChangeListener) p[1]);
        }
        // Listeners are called on a copy of the list, so one that adds another listener during its
        // callback does not disturb the iteration.
        for (Iterator i = new ArrayList(containerListeners).iterator(); i.hasNext();)
            ((ContainerListener) i.next()).componentAdded(ev);
    }

    public void componentRemoved(ContainerEvent ev) {
        unwatch(ev.getChild());
        for (Iterator i = new ArrayList(containerListeners).iterator(); i.hasNext();)
            ((ContainerListener) i.next()).componentRemoved(ev);
    }

    public void visit(Visitor v) {
        visit(root, v);
    }

    private void visit(Component c, Visitor v) {
        v.visitComponent(c);
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
                visit(children[i], v);
        }
    }
}
