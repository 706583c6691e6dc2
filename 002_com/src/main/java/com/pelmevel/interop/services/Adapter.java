package com.pelmevel.interop.services;

/**
 * An adapter that AdapterFactory hands out (the default one, or one by type and name, run
 * synchronously or asynchronously).
 */
public interface Adapter {
}
