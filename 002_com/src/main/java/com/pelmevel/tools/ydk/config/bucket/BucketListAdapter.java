package com.pelmevel.tools.ydk.config.bucket;

/**
 * A record list (java.util.List of entities) whose records are kept in a bucket list; the
 * lookups of ConfigRecordList on it go through its BucketCollection side.
 */
public interface BucketListAdapter {
}
