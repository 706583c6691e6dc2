/* Stand-in for Northwoods JGo (proprietary diagram library, not served by any registry): the
 * members the workflow-graph screens call; it keeps the state and draws nothing. */
package com.nwoods.jgo;

public class JGoObject {
    private JGoObject parent;
    private boolean selectable = true;

    public JGoObject getParent() {
        return parent;
    }

    public void setParent(JGoObject aParent) {
        parent = aParent;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean flag) {
        selectable = flag;
    }

    public String getToolTipText() {
        return null;
    }

    /** A copy of this object (its fields copied), registered in the environment. */
    public JGoObject copyObject(JGoCopyEnvironment env) {
        try {
            JGoObject copy = (JGoObject) getClass().getDeclaredConstructor().newInstance();
            copy.selectable = selectable;
            if (env != null)
                env.put(this, copy);
            return copy;
        } catch (Exception ex) {
            return null;
        }
    }
}
