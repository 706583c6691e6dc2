package com.pelmevel.yfc.ui.backend.util;

/**
 * A console object with an ID, by which permissions are granted to it.
 */
public interface IDAble {
    /**
     * Permissions are granted against this ID.
     */
    public String getID();
}
