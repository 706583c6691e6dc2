/*
 * Writes an old and a new order XML, each with one child the other lacks, and compares them with
 * XMLDiffGenerator.compare into two output folders. It then checks the diff document's markings
 * and that the analysis file exists.
 */
package com.pelmevel.tools.xmldiff;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The template diff: an element only in the new XML is reported Added, one only in the old Deleted. */
class XMLDiffGeneratorTest {

    @TempDir
    Path dir;

    @Test
    void reportsAddedAndDeletedElements() throws Exception {
        Files.createDirectories(dir.resolve("old"));
        Files.createDirectories(dir.resolve("new"));
        Files.writeString(dir.resolve("old/order.xml"), "<Order OrderNo=\"\"><Line Item=\"\"/><Hold Type=\"\"/></Order>");
        Files.writeString(dir.resolve("new/order.xml"), "<Order OrderNo=\"\"><Line Item=\"\"/><Note Text=\"\"/></Order>");
        File out = dir.resolve("out").toFile();
        // compare returns false for these differing files; the last argument names the output file
        // in both folders.
        assertFalse(XMLDiffGenerator.compare(dir.resolve("old/order.xml").toFile(), dir.resolve("new/order.xml").toFile(),
                new File(out, "XMLDiffDoc"), new File(out, "XMLDiffAnalyze"), "order.xml"));

        // For this file name, the outputs land in an OTHERS subfolder of each output folder.
        String diff = Files.readString(dir.resolve("out/XMLDiffDoc/OTHERS/order.xml"));
        assertTrue(diff.contains("<Note ElementChanged=\"Added\""), diff);
        assertTrue(diff.contains("<Hold ElementChanged=\"Deleted\""), diff);
        // Line is identical in both files and is left out of the diff.
        assertFalse(diff.contains("<Line"), diff);
        assertTrue(new File(dir.toFile(), "out/XMLDiffAnalyze/OTHERS/analyze_order.xml").exists());
    }
}
