package com.pelmevel.interop.services;

/**
 * An adapter that keeps its state from one call to the next; AdapterFactory hands out the default one.
 */
public interface StatefulAdapter extends Adapter {
}
