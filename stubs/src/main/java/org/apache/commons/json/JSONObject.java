/*
 * Stand-in for the JSON library of the package org.apache.commons.json (a vendor-bundled JSON jar
 * that no public registry serves). Only the members the project calls are here.
 */
package org.apache.commons.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A JSON object: a map of names to values (String, Number, Boolean, JSONObject, JSONArray, Null). */
public class JSONObject extends LinkedHashMap<String, Object> {

    public JSONObject() {
    }

    /** Parses the text of one JSON object. */
    public JSONObject(String json) throws JSONException {
        JSONParser parser = new JSONParser(json);
        Object value = parser.parseValue();
        parser.expectEnd();
        if (!(value instanceof JSONObject)) {
            throw new JSONException("A JSON object text must begin with '{'");
        }
        putAll((JSONObject) value);
    }

    public Iterator keys() {
        return keySet().iterator();
    }

    public boolean has(String key) {
        return containsKey(key);
    }

    public Object opt(String key) {
        return super.get(key);
    }

    /** The value under the key; a missing key is an error. */
    public Object get(String key) throws JSONException {
        if (!containsKey(key)) {
            throw new JSONException("JSONObject[" + JSONParser.quote(key) + "] not found.");
        }
        return super.get(key);
    }

    public String getString(String key) throws JSONException {
        Object value = get(key);
        return value == null ? "null" : value.toString();
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        Object value = get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("JSONObject[" + JSONParser.quote(key) + "] is not a JSONObject.");
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(JSONParser.quote(e.getKey())).append(':').append(JSONParser.write(e.getValue()));
        }
        return sb.append('}').toString();
    }
}
