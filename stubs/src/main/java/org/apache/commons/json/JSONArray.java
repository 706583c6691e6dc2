/*
 * Stand-in for the JSON library of the package org.apache.commons.json (a vendor-bundled JSON jar
 * that no public registry serves). Only the members the project calls are here.
 */
package org.apache.commons.json;

import java.util.ArrayList;

/** A JSON array: a list of values (String, Number, Boolean, JSONObject, JSONArray, Null). */
public class JSONArray extends ArrayList<Object> {

    public JSONArray() {
    }

    /** Parses the text of one JSON array. */
    public JSONArray(String json) throws JSONException {
        JSONParser parser = new JSONParser(json);
        Object value = parser.parseValue();
        parser.expectEnd();
        if (!(value instanceof JSONArray)) {
            throw new JSONException("A JSON array text must begin with '['");
        }
        addAll((JSONArray) value);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(JSONParser.write(get(i)));
        }
        return sb.append(']').toString();
    }
}
