package com.pelmevel.tools.ydk.config.bucket;

/**
 * The record references of one side of a comparison are made against it (see
 * YFCEntityRefFactory), so that all refs of a side share one owner.
 */
public class EntityAttributes {
}
