/* Stand-in for Northwoods JGo (proprietary diagram library, not served by any registry): the
 * members the workflow-graph screens call; it keeps the state and draws nothing. */
package com.nwoods.jgo;

import java.util.HashMap;

public class JGoCopyEnvironment extends HashMap {
}
