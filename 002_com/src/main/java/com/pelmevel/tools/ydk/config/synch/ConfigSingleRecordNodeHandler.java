package com.pelmevel.tools.ydk.config.synch;

import com.pelmevel.tools.ydk.config.ConfigRecordNode;

/** Handed the changed records of a deployment one by one, in the order of the analyzed tables. */
public interface ConfigSingleRecordNodeHandler {
    /** Called before a record of the table is applied. */
    void startTable(String tableName);

    void handleNode(EntityHeader header, ConfigRecordNode node);
}
