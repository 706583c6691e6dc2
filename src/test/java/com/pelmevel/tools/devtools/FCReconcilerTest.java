package com.pelmevel.tools.devtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The factory setup reconciler started, as its usage shows, in the directory of the installer
 * file with the installer named bare (its usage error ends the JVM, so it runs in its own).
 */
class FCReconcilerTest {

    @TempDir
    Path out;

    @Test
    void takesABareInstallerFileName() throws Exception {
        String res = new File("src/test/resources/tools").getAbsolutePath();
        // A JVM of its own because the usage error ends it. Entity paths are absolute since the
        // working directory changes.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dentity.repository=" + res + "/dbverify/entities", "-Dentity.datatypes=" + res + "/dbverify/datatypes.xml",
                "-cp", System.getProperty("java.class.path"), FCReconciler.class.getName(),
                "-OLD", "old", "-NEW", "new", "-OUT", out.toString(), "-SA", "suppress_add", "-I", "installer.xml")
                .directory(new File(res, "fcreconcile")).redirectErrorStream(true).start();
        String said = new String(p.getInputStream().readAllBytes());
        // Output is read before waiting, and exit code 0 shows no usage error was hit.
        assertEquals(0, p.waitFor(), said);
        assertTrue(Files.readString(out.resolve("fc_migrator.xml")).contains("Tooldemo_Item"), said);
    }
}
