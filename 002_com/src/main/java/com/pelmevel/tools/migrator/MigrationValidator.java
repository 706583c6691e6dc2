package com.pelmevel.tools.migrator;

import com.pelmevel.shared.ycp.YFSContext;

/**
 * A pre-migration check that the migration task file names by class; MigratorMain loads it by
 * name and stops the migration when doValidate answers false.
 */
public interface MigrationValidator {
    /**
     * Answering false stops the migration.
     */
    public boolean doValidate(YFSContext oEnv) throws Exception;
}
