/*
 * Runs the backup script generator for Linux and Oracle on the transaction table group, using the
 * main entity definitions and data types, and reads the generated restore shell script. The
 * expected line runs the delete script through sqlplus, taking the connection parameters from a
 * shell variable.
 */
package com.pelmevel.tools.devtools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The backup script generator: the Linux Oracle restore empties the tables before it imports them. */
class DbBackupScriptGeneratorTest {

    @TempDir
    Path out;

    @Test
    void linuxOracleRestoreRunsTheDeleteScript() throws Exception {
        DbBackupScriptGenerator.main(new String[] { "-o", out.toString(), "-os", "Linux", "-db", "Oracle", "-t", "TRANSACTION",
                "-ED", "002_com/src/main/resources/database/entities", "-DT", "002_com/src/main/resources/template/api/YFSDataTypes.xml" });
        String restore = Files.readString(out.resolve("restore_transaction_oracle.sh"));
        assertTrue(restore.contains("sqlplus $CONNECTION_PARAMS @delete_transaction_oracle.sql"), restore);
    }
}
