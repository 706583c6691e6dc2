package com.pelmevel.tools.ydk.config.custom;

import com.pelmevel.tools.ydk.config.ConfigContext;

/** Gives the next key of an enhanced custom table when a record is inserted into the target. */
public interface SequenceGenerator {
    String getNextSeqVal(String tableName, ConfigContext ctx);
}
