package com.pelmevel.ycp.sm.ui.screens;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Resource types that modules add to the permission tree, each with the extensions (registered
 * by the configurator's initializers) that name the tree's actions for a resource of that type.
 */
public class PLTResourceTypeRegistry {

    /** Names the permission tree's actions for a resource of a registered type. */
    public interface ResourceTypeExtension {
        Collection getResourceActions(String resourceType);
    }

    /**
     * Created eagerly, so every caller of getInstance shares the same registrations.
     */
    private static final PLTResourceTypeRegistry instance = new PLTResourceTypeRegistry();

    /**
     * Maps a resource type to its extensions in registration order. It is touched only under the
     * instance lock.
     */
    private final Map extensions = new HashMap();

    public static PLTResourceTypeRegistry getInstance() {
        return instance;
    }

    /**
     * Registering the same extension twice keeps both entries, so its actions are listed twice.
     */
    public synchronized void register(String resourceType, ResourceTypeExtension extension) {
        List l = (List) extensions.get(resourceType);
        if (l == null) {
            l = new ArrayList();
            extensions.put(resourceType, l);
        }
        l.add(extension);
    }

    public synchronized boolean isRegistered(String resourceType) {
        // True once any extension has been registered for the type.
        return extensions.containsKey(resourceType);
    }

    /** The actions every extension of the type names, in registration order. */
    public synchronized List invokeResourceTypeExtensions(String resourceType) {
        // Returns a new list on every call, empty for an unregistered type and never null.
        // Extensions are called while the registry's lock is held.
        List actions = new ArrayList();
        List l = (List) extensions.get(resourceType);
        if (l != null)
            for (Iterator i = l.iterator(); i.hasNext();)
                actions.addAll(((ResourceTypeExtension) i.next()).getResourceActions(resourceType));
        return actions;
    }
}
