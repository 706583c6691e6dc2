package com.pelmevel.ycp.japi.util;

/**
 * Marks the platform's own context implementation.
 */
public interface YCPInternalContext {
}
