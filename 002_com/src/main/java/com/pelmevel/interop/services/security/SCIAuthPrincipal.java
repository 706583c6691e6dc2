package com.pelmevel.interop.services.security;

import java.security.Principal;

/**
 * The principal a login module adds to the subject once a user has logged in: the login type
 * (the module's TypeName option) and the user id.
 */
public class SCIAuthPrincipal implements Principal {
    /**
     * There is no equals or hashCode, so a Subject can hold two principals with the same type and
     * name.
     */
    private final String type;
    private final String name;

    public SCIAuthPrincipal(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Example: type T and user u1 give "T:u1".
        return type + ":" + name;
    }
}
