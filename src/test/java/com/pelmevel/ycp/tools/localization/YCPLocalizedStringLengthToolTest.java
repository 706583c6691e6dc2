package com.pelmevel.ycp.tools.localization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The localized string length check: a translation longer than its column is listed, a string
 * without a translation and a translation without a length each go to their own file.
 */
class YCPLocalizedStringLengthToolTest {

    @TempDir
    Path out;

    @Test
    void listsTooLongMissingAndUnknownStrings() throws Throwable {
        String res = "src/test/resources/tools/localization/";
        YCPLocalizedStringLengthTool.main(new String[] { "-MODE", "CHECK", "-OUTPUT_FILE", out.resolve("tooLong.txt").toString(),
            "-LENGTHS_FILE", res + "lengths.properties", "-TRANSLATIONS_FILE", res + "translations_de.properties",
            "-MISSING_TRANSLATION_FILE", out.resolve("missingTranslation.txt").toString(),
            "-MISSING_LENGTH_FILE", out.resolve("missingLength.txt").toString() });

        assertEquals("Shipped\n", Files.readString(out.resolve("tooLong.txt")));
        assertEquals("Backordered\n", Files.readString(out.resolve("missingTranslation.txt")));
        assertEquals("Cancelled\n", Files.readString(out.resolve("missingLength.txt")));
    }
}
