package com.pelmevel.tools.ydk.config;

import java.io.File;

/**
 * The blobs of the records a run has read, kept in the run's cache folder so that the
 * comparison reads them from there instead of from the database.
 */
public class CachedBlobHandler extends ConfigBlobHandlerForDir {
    public CachedBlobHandler(File cacheDir) {
        // All blob storage comes from ConfigBlobHandlerForDir, rooted at cacheDir.
        super(cacheDir);
    }
}
