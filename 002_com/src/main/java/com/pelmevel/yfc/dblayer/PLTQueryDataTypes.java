package com.pelmevel.yfc.dblayer;

/**
 * The data type names PLTQueryBuilder binds its values as.
 */
public interface PLTQueryDataTypes {
}
