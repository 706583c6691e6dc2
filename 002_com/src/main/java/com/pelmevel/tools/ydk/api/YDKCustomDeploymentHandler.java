package com.pelmevel.tools.ydk.api;

import java.sql.Connection;

/**
 * A project's own deployment of its custom tables, named by the CustomEntityClass setting and
 * run after a complete synchronization, inside the deployment's transaction.
 */
public interface YDKCustomDeploymentHandler {
    /**
     * May throw any exception; both connections are those of the running deployment.
     */
    void deployCustomEntities(Connection source, Connection target) throws Exception;
}
