/*
 * Stand-in for the JSON library of the package org.apache.commons.json (a vendor-bundled JSON jar
 * that no public registry serves). Only the members the project calls are here.
 */
package org.apache.commons.json;

/** An object that writes its own JSON text. */
public interface JSONString {

    String toJSONString();
}
