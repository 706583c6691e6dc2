/*
 * Copies a base properties file and its site extension into a temp directory and drives
 * PropertyConverter step by step. The steps are argument handling, reading the files, writing
 * PropertyList.xml and writing filesystem.properties. Both tests run this same sequence, with
 * validateDBPropMgmt N, and inspect the resulting XML.
 */
package com.pelmevel.tools.property.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The property converter's reading of a properties directory: the tagged properties go to
 * PropertyList.xml, those marked DATABASE_SUPPORT: N to filesystem.properties.
 */
class PropertyConverterTest {

    @TempDir
    Path dir;

    private String convert() throws Exception {
        Path in = Path.of("src/test/resources/tools/property/in");
        for (String f : new String[] { "demo.properties", "demo.properties_site_ext" }) {
            // Files.copy without options fails if the target exists; each test gets a fresh
            // TempDir, so the copy always succeeds.
            Files.copy(in.resolve(f), dir.resolve(f));
        }
        PropertyConverter converter = new PropertyConverter();
        converter.handleArguments(new String[] { "-inputDir", dir.toString(), "-validateDBPropMgmt", "N" });
        converter.readPropertiesFiles();
        converter.dumpPropertyListXML();
        converter.generateFileSystemPropertiesFile();
        return Files.readString(dir.resolve("PropertyList.xml"));
    }

    @Test
    void writesThePropertyListAndTheFileSystemProperties() throws Exception {
        String xml = convert();
        assertTrue(xml.contains("BasePropertyName=\"demo.batch.size\""), xml);
        assertTrue(xml.contains("Group=\"Batching\""), xml);
        assertTrue(xml.contains("FactoryValue=\"500\""), xml);
        assertTrue(Files.readAllLines(dir.resolve("filesystem.properties")).contains("demo.demo.home"));
    }

    @Test
    void extensionFilePropertiesFollowTheBaseOnesAndMismatchedNamesAreDropped() throws Exception {
        String xml = convert();
        // The indexOf comparison shows the extension property demo.site is written after the base
        // property demo.mode.
        assertTrue(xml.indexOf("demo.mode") < xml.indexOf("demo.site"), xml);
        assertFalse(xml.contains("demo.wrong") || xml.contains("demo.other"), xml);
        assertFalse(xml.contains("BasePropertyName=\"demo.home\""), xml);
        // Splitting on the element start gives one more piece than there are elements, so 3 means
        // exactly three PropertyMetadata entries.
        assertEquals(3, xml.split("<PropertyMetadata ").length - 1, xml);
    }
}
