package com.pelmevel.ycp.tools.localization;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The literals export of the factory setup (rmg mode): the node texts of a graph in a Graph UI
 * row are written to the export file.
 */
class YCPLocalizedStringReconcilerTest {

    @TempDir
    Path dir;

    @Test
    void exportsGraphNodeTexts() throws Exception {
        Path fs = Files.createDirectory(dir.resolve("fs"));
        // GraphXml holds escaped XML inside an attribute, so the node Text is reached only after
        // that value is parsed as a graph of its own.
        Files.writeString(fs.resolve("graphs.xml"), "<GraphUIList><GraphUI GraphUIKey=\"G1\""
            + " GraphXml=\"&lt;Graph&gt;&lt;Node Text=&quot;Ship order&quot;/&gt;&lt;/Graph&gt;\"/></GraphUIList>");
        Path export = dir.resolve("literals.properties");

        // The entities directory is never created, so the exported literals can only come from the
        // factory setup directory.
        YCPLocalizedStringReconciler.processEntityXMLS(dir.resolve("entities").toString(), fs.toString(), null,
            export.toString(), false);

        Properties literals = new Properties();
        try (Reader in = Files.newBufferedReader(export)) {
            literals.load(in);
        }
        // On failure the message lists every literal that was exported.
        assertTrue(literals.containsKey("Ship order"), literals.toString());
    }
}
