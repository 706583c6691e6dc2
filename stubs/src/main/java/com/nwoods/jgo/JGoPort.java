/* Stand-in for Northwoods JGo (proprietary diagram library, not served by any registry): the
 * members the workflow-graph screens call; it keeps the state and draws nothing. */
package com.nwoods.jgo;

import java.util.ArrayList;
import java.util.List;

/** A port of a node, where links end: its style, size, link spots and the links attached. */
public class JGoPort extends JGoObject {
    private int style;
    private int width, height;
    private int fromSpot, toSpot;
    private final List links = new ArrayList();

    public void setStyle(int s) {
        style = s;
    }

    public int getStyle() {
        return style;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setFromSpot(int spot) {
        fromSpot = spot;
    }

    public int getFromSpot() {
        return fromSpot;
    }

    public void setToSpot(int spot) {
        toSpot = spot;
    }

    public int getToSpot() {
        return toSpot;
    }

    /** True while no link is attached to the port. */
    public boolean hasNoLinks() {
        // Always true here, since nothing adds links, unlike JGo ports.
        return links.isEmpty();
    }

    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoPort copy = (JGoPort) super.copyObject(env);
        if (copy != null) {
            copy.style = style;
            copy.width = width;
            copy.height = height;
            copy.fromSpot = fromSpot;
            copy.toSpot = toSpot;
        }
        return copy;
    }
}
