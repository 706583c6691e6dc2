/*
 * Stand-in for the JSON library of the package org.apache.commons.json (a vendor-bundled JSON jar
 * that no public registry serves). Only the members the project calls are here.
 */
package org.apache.commons.json;

/** The checked error of JSON parsing and lookup. */
public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }
}
