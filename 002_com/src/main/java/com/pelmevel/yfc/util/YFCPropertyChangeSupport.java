package com.pelmevel.yfc.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Property change support of an entity, which can also say whether a listener is registered
 * (an auditor is told of an insert directly only when it is not already listening).
 */
public class YFCPropertyChangeSupport extends PropertyChangeSupport {

    public YFCPropertyChangeSupport(Object sourceBean) {
        super(sourceBean);
    }

    /**
     * Compares by identity, not equals. A listener added for one named property is returned
     * wrapped in a PropertyChangeListenerProxy, so only listeners added for all properties match.
     */
    public boolean hasPropertyChangeListener(PropertyChangeListener listener) {
        for (PropertyChangeListener l : getPropertyChangeListeners()) {
            if (l == listener) {
                return true;
            }
        }
        return false;
    }
}
