/*
 * Stand-in for the JSON library of the package org.apache.commons.json (a vendor-bundled JSON jar
 * that no public registry serves). Only the members the project calls are here.
 */
package org.apache.commons.json.internal;

/** The JSON null value: equal to null and to every other Null, written as "null". */
public class Null {

    public boolean equals(Object o) {
        return o == null || o == this || o instanceof Null;
    }

    public int hashCode() {
        return 0;
    }

    public String toString() {
        return "null";
    }
}
