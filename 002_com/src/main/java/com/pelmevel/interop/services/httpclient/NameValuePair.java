package com.pelmevel.interop.services.httpclient;

/**
 * A name and its value, posted as one form variable of an HTTP request.
 */
public class NameValuePair {
    /**
     * Immutable; Header and Cookie keep their name and value here.
     */
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
