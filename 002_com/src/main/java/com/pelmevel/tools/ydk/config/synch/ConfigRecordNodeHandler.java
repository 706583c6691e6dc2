package com.pelmevel.tools.ydk.config.synch;

import com.pelmevel.tools.ydk.config.ConfigRecordNode;

import java.util.List;

/** Handed the changed records of a deployment table by table (export, report). */
public interface ConfigRecordNodeHandler {
    /** The number of tables to come. */
    void setNumTasks(int numTasks);

    void handleNodeList(String tableName, List<ConfigRecordNode> nodes);
}
