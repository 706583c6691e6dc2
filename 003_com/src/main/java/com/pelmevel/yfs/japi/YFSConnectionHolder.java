package com.pelmevel.yfs.japi;

/**
 * Marks an environment that holds the database connections of its transaction.
 */
public interface YFSConnectionHolder {
}
