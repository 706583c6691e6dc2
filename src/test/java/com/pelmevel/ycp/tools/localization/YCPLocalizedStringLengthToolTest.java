/*
 * Runs the tool's main in CHECK and in GENERATE mode, with inputs taken from test resources or
 * written into a fresh temporary directory. Results are checked by reading back the files the tool
 * writes.
 */
package com.pelmevel.ycp.tools.localization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The localized string length check: a translation longer than its column is listed, a string
 * without a translation and a translation without a length each go to their own file. The lengths
 * file is generated even when a translatable column has a type the datatypes file lacks.
 */
class YCPLocalizedStringLengthToolTest {

    /**
     * JUnit gives each test its own empty directory, so outputs of one test cannot affect the
     * other.
     */
    @TempDir
    Path out;

    @Test
    void listsTooLongMissingAndUnknownStrings() throws Throwable {
        String res = "src/test/resources/tools/localization/";
        // CHECK compares the lengths file with the translations file and writes three separate
        // outputs.
        YCPLocalizedStringLengthTool.main(new String[] { "-MODE", "CHECK", "-OUTPUT_FILE", out.resolve("tooLong.txt").toString(),
            "-LENGTHS_FILE", res + "lengths.properties", "-TRANSLATIONS_FILE", res + "translations_de.properties",
            "-MISSING_TRANSLATION_FILE", out.resolve("missingTranslation.txt").toString(),
            "-MISSING_LENGTH_FILE", out.resolve("missingLength.txt").toString() });

        // Each output lists one key per line, ending in a newline.
        assertEquals("Shipped\n", Files.readString(out.resolve("tooLong.txt")));
        assertEquals("Backordered\n", Files.readString(out.resolve("missingTranslation.txt")));
        assertEquals("Cancelled\n", Files.readString(out.resolve("missingLength.txt")));
    }

    @Test
    void generateWritesLengthsWhenAColumnTypeIsUnknown() throws Throwable {
        String res = "src/test/resources/tools/";
        Path entities = Files.createDirectory(out.resolve("entities"));
        // NOTE_TEXT is a translatable column of type Text-2000, the type this test expects the
        // datatypes file not to have.
        Files.writeString(entities.resolve("note.xml"), "<DBSchema><Entities><Entity TableName=\"TOOLDEMO_NOTE\" XMLName=\"Note\"><Attributes>"
            + "<Attribute ColumnName=\"NOTE_TEXT\" DataType=\"Text-2000\" XMLName=\"NoteText\" CanTranslate=\"Y\"/>"
            + "</Attributes></Entity></Entities></DBSchema>");
        Files.copy(Path.of(res + "localization/entities/status.xml"), entities.resolve("status.xml"));
        Path fc = Files.createDirectory(out.resolve("fc"));
        Files.copy(Path.of(res + "localization/fc/statuses.xml"), fc.resolve("statuses.xml"));
        // Data for the new Note entity, so its translatable column is met during generation.
        Files.writeString(fc.resolve("notes.xml"), "<Notes><Note NoteText=\"Handle with care\"/></Notes>");

        // GENERATE reads the entity definitions, the datatypes file and the data directory, and
        // writes the lengths file.
        YCPLocalizedStringLengthTool.main(new String[] { "-MODE", "GENERATE", "-OUTPUT_FILE", out.resolve("lengths.txt").toString(),
            "-ENTITY_DIR", entities.toString(), "-DTYPES_FILE", res + "dbverify/datatypes.xml", "-FC_DIR", fc.toString() });

        Properties lengths = new Properties();
        try (Reader in = Files.newBufferedReader(out.resolve("lengths.txt"))) {
            lengths.load(in);
        }
        // A length for a key from the copied status data shows that the run went on past the
        // unknown column type.
        assertEquals("40", lengths.getProperty("Created"));
    }
}
