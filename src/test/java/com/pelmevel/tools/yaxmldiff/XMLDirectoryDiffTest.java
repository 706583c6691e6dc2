package com.pelmevel.tools.yaxmldiff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The directory diff of factory-setup XML: files only in the old or new directory, records
 * changed between the two (matched by the entity's primary key), and the suppress rules that
 * drop listed records from the report.
 */
class XMLDirectoryDiffTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void repository() {
        // the entity definitions the diff matches records by (primary key ITEM_KEY of TOOLDEMO_ITEM)
        System.setProperty("entity.repository", new File("src/test/resources/tools/dbverify/entities").getAbsolutePath());
        System.setProperty("entity.datatypes", new File("src/test/resources/tools/dbverify/datatypes.xml").getAbsolutePath());
    }

    private File write(String rel, String xml) throws Exception {
        Path p = dir.resolve(rel);
        Files.createDirectories(p.getParent());
        Files.writeString(p, xml);
        return p.toFile();
    }

    private String read(String rel) throws Exception {
        return Files.readString(dir.resolve(rel));
    }

    private void inputs() throws Exception {
        write("old/items.xml", "<Items><Item ItemKey=\"A\" ItemId=\"Pen\"/><Item ItemKey=\"B\" ItemId=\"Pad\"/></Items>");
        write("new/items.xml", "<Items><Item ItemKey=\"B\" ItemId=\"Notepad\"/><Item ItemKey=\"A\" ItemId=\"Pen\"/><Item ItemKey=\"C\" ItemId=\"Ink\"/></Items>");
        write("old/gone.xml", "<Items><Item ItemKey=\"Z\"/></Items>");
    }

    @Test
    void reportsDeletedAddedAndChangedRecords() throws Exception {
        inputs();
        XMLDirectoryDiff.main(new String[] { dir.resolve("old").toString(), dir.resolve("new").toString(), dir.resolve("out").toString() });

        assertTrue(read("out/deleted/gone.xml").contains("ItemKey=\"Z\""));
        String added = read("out/added/items.xml");
        assertTrue(added.contains("ItemKey=\"C\""), added);
        assertFalse(added.contains("ItemKey=\"A\""), added);
        String changed = read("out/changed/items.xml");
        assertTrue(changed.contains("ItemKey=\"B\"") && changed.contains("Notepad"), changed);
        assertFalse(changed.contains("ItemKey=\"A\""), changed);
    }

    @Test
    void suppressedRecordsLeaveTheReport() throws Exception {
        inputs();
        write("suppress-add/items.xml", "<Items><Item ItemKey=\"C\"/></Items>");
        XMLDirectoryDiff diff = new XMLDirectoryDiff(dir.resolve("old").toString(), dir.resolve("new").toString(), dir.resolve("out").toString());
        diff.setSupFrmAddDir(dir.resolve("suppress-add").toString());
        diff.generatedifferences();

        String added = read("out/added/items.xml");
        assertFalse(added.contains("ItemKey=\"C\""), added);
        assertTrue(read("out/changed/items.xml").contains("Notepad"));
    }

    // Note is no entity of the repository: without its keys a suppress record matches no record
    @Test
    void aSuppressRecordWithoutKeysLeavesTheOtherRecords() throws Exception {
        write("old/notes.xml", "<Notes><Note Id=\"1\"/></Notes>");
        write("new/notes.xml", "<Notes><Note Id=\"1\"/><Note Id=\"2\"/><Note Id=\"3\"/></Notes>");
        write("suppress-add/notes.xml", "<Notes><Note Id=\"2\"/></Notes>");
        XMLDirectoryDiff diff = new XMLDirectoryDiff(dir.resolve("old").toString(), dir.resolve("new").toString(), dir.resolve("out").toString());
        diff.setSupFrmAddDir(dir.resolve("suppress-add").toString());
        diff.generatedifferences();

        String added = read("out/added/notes.xml");
        assertTrue(added.contains("Id=\"3\""), added);
    }

    @Test
    void absentAndEmptyKeyValuesMatch() throws Exception {
        XMLDiff diff = new XMLDiff(
            com.pelmevel.yfc.dom.YFCDocument.parse("<Items><Item ItemKey=\"\" ItemId=\"Pen\"/></Items>"),
            com.pelmevel.yfc.dom.YFCDocument.parse("<Items><Item ItemId=\"Pencil\"/></Items>"));
        // the same record (empty key on both sides), changed rather than one deleted and one added
        assertEquals(null, diff.getAdditionsInFile1().getDocumentElement());
        assertTrue(diff.getChangedInFile2().getString().contains("Pencil"));
    }

    @Test
    void anAddedRecordWithoutKeysStaysAdded() throws Exception {
        // Note is no entity of the repository, so its records have no key definitions
        XMLDiff diff = new XMLDiff(
            com.pelmevel.yfc.dom.YFCDocument.parse("<Notes><Note Id=\"1\"><Line Text=\"a\"/></Note><Note Id=\"2\"/></Notes>"),
            com.pelmevel.yfc.dom.YFCDocument.parse("<Notes><Note Id=\"1\"><Line Text=\"b\"/></Note></Notes>"));
        assertTrue(diff.getAdditionsInFile1().getString().contains("Id=\"2\""), diff.getAdditionsInFile1().getString());
    }
}
