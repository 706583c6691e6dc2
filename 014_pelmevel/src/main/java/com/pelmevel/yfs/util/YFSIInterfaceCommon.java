package com.pelmevel.yfs.util;

/**
 * Marks the classes that keep the interface tables of the import and export exchange (YFS_IMPORT,
 * YFS_EXPORT). It declares nothing; its implementers use no member of it.
 */
public interface YFSIInterfaceCommon {
}
