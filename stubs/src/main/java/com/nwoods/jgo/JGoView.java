/* Stand-in for Northwoods JGo (proprietary diagram library, not served by any registry): the
 * members the workflow-graph screens call; it keeps the state and draws nothing. */
package com.nwoods.jgo;

import javax.swing.JComponent;

/** The component a diagram is shown in (its cursor is the component's); paints nothing. */
public class JGoView extends JComponent {
}
