package com.pelmevel.tools.devtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The documentation component list: the APIs and user exits found in each module's analysis
 * folder and the events of the transactions are added with the version, those already listed
 * are not added again.
 */
class DocGeneratorTest {

    @TempDir
    Path dir;

    @Test
    void addsTheNewApisUserExitsAndEvents() throws Exception {
        Path res = Path.of("src/test/resources/tools/docgen");
        Path components = dir.resolve("components.xml");
        // Copied because the generator rewrites the components file in place.
        Files.copy(res.resolve("components.xml"), components);
        DocGenerator.main(new String[] { "-ComponentsFile", components.toString(), "-analysis_path", res.resolve("analysis").toString(),
                "-version", "9.1", "-EventsFile", res.resolve("events.xml").toString(), "-TransactionFile", res.resolve("transactions.xml").toString(),
                "-DeletedTransactionFile", res.resolve("deleted_transactions.xml").toString() });
        String xml = Files.readString(components);
        // APIs, user exits and transaction events found all get the version given on the command
        // line.
        assertTrue(xml.contains("<File Name=\"getItemList\" Version=\"9.1\"/>"), xml);
        assertTrue(xml.contains("<File Name=\"YCPGeneratePassword\" Version=\"9.1\"/>"), xml);
        assertTrue(xml.contains("<File Name=\"manageProperty\" Version=\"9.1\"/>"), xml);
        assertTrue(xml.contains("<File Name=\"CREATE_ORDER.ON_SUCCESS\" Version=\"9.1\"/>"), xml);
        assertTrue(xml.contains("<File Name=\"OLD_HOLD.ON_HOLD\" Version=\"9.1\"/>"), xml);
        // login was already listed and must not be added again. Pieces after a split minus one
        // gives the count of matches, here 1.
        assertEquals(1, xml.split("Name=\"login\"").length - 1, xml);
    }
}
