package com.pelmevel.tools.migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.tools.ydk.config.ConfigDeployTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The data migrator run from MigratorMain's main on a task file: its
 * XMLMigrator task inserts the records of its XML file that the table lacks and marks the task
 * completed in the restart file.
 */
class MigratorMainTest {

    @Test
    void anXmlMigratorTaskLoadsItsRecordsAndWritesTheRestartFile() throws Exception {
        // Uses the databases and settings ConfigDeployTest sets up. SRC is the database this
        // migration writes to.
        ConfigDeployTest.createDatabasesAndSettings();
        // EUR is inserted beforehand with flag Y, so an insert task that overwrote it would show
        // up as N.
        ConfigDeployTest.sql(ConfigDeployTest.SRC, "INSERT INTO YFS_CURRENCY (CURRENCY_KEY, EURO_MEMBER_FLAG) VALUES ('EUR', 'Y')");
        Path dir = Files.createDirectories(ConfigDeployTest.HOME.resolve("migration"));
        // The restart file is removed so the run starts free of an earlier run's completion state.
        Files.deleteIfExists(dir.resolve("tasks.xml.restart"));
        for (String f : new String[] { "tasks.xml", "currency.xml" }) {
            Files.copy(Path.of("src/test/resources/ydk", f), dir.resolve(f), StandardCopyOption.REPLACE_EXISTING);
        }
        // r[0] holds the migrator's output.
        String[] r = ConfigDeployTest.run(MigratorMain.class.getName(), "-xml", dir.resolve("tasks.xml").toString());
        assertTrue(r[0].contains("Migration Finished : 1 of 1 tasks"), r[0]);
        // CAD is inserted; EUR is there already and an insert task leaves it as it is
        assertEquals(Map.of("CAD", "N", "EUR", "Y"), ConfigDeployTest.currencies(ConfigDeployTest.SRC));
        assertTrue(Files.readString(dir.resolve("tasks.xml.restart")).contains("Completed=\"Y\""));
    }
}
