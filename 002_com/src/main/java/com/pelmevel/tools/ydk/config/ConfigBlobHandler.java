package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.core.YFCObject;

/**
 * A store of the large values (blobs) of configuration records: the database, an export folder,
 * the run's cache. A record holds a reference (RefData) to its blob: the store, the id of the
 * blob there and its digest, which compares blobs across stores. copyBlob moves a blob from the
 * store of a reference into another store.
 */
public abstract class ConfigBlobHandler {

    /** The reference to a blob of this store under refId; compareId is its digest, if known. */
    public abstract RefData getRefData(String tableName, String refId, String compareId);

    /** The content of a blob of this store. */
    protected abstract byte[] readBlob(RefData ref);

    /**
     * Stores the content and returns its reference; refId is the id to store it under, or null
     * to let the store choose one.
     */
    protected abstract RefData writeBlob(String tableName, String refId, byte[] data, String compareId);

    public static RefData copyBlob(String tableName, RefData ref, ConfigBlobHandler dest) {
        // A null refId lets dest choose the id.
        return copyBlob(null, tableName, ref, dest);
    }

    /** Copies the blob into dest under refId (null: an id of dest's choosing). */
    public static RefData copyBlob(String refId, String tableName, RefData ref, ConfigBlobHandler dest) {
        if (ref == null) {
            // No reference means no blob: null passes through.
            return null;
        }
        // Same store and the same id, or no id asked for: the blob is already there, so nothing is
        // read or written.
        if (ref.getHandler() == dest && (refId == null || refId.equals(ref.getRefId()))) {
            return ref;
        }
        // Read through the source reference's own store; the digest is carried over, so the copy
        // equals the original.
        return dest.writeBlob(tableName, refId, ref.getHandler().readBlob(ref), ref.getCompareId());
    }

    /** A blob of a store; two references are equal when their digests are. */
    public static class RefData {
        private final ConfigBlobHandler handler;
        private final String tableName;
        private final String refId;
        private final String compareId;

        public RefData(ConfigBlobHandler handler, String tableName, String refId, String compareId) {
            this.handler = handler;
            this.tableName = tableName;
            this.refId = refId;
            this.compareId = compareId;
        }

        public ConfigBlobHandler getHandler() {
            return handler;
        }

        public String getTableName() {
            return tableName;
        }

        public String getRefId() {
            return refId;
        }

        public String getCompareId() {
            return compareId;
        }

        public boolean equals(Object o) {
            // Only the digest counts; store, table and id are ignored, so references to the same
            // content in two stores are equal.
            return o instanceof RefData && YFCObject.equals(compareId, ((RefData) o).compareId);
        }

        public int hashCode() {
            // Hashes the digest alone, matching equals.
            return compareId == null ? 0 : compareId.hashCode();
        }
    }
}
