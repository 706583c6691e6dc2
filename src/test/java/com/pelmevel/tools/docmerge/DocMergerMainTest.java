package com.pelmevel.tools.docmerge;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.util.frame.Manager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The doc merge run from its main on the README's documentation sources: each part asked for is
 * merged into the output, one not asked for is not, and the API schemas are generated from the
 * merged xmlstruct.
 */
class DocMergerMainTest {

    @TempDir
    Path out;

    /** Settings as the README's run puts them on the classpath, so Manager does not end the JVM. */
    @BeforeAll
    static void vendorFile() {
        // Absolute so the settings are found whatever directory Manager resolves from.
        System.setProperty("vendorFile", new File("src/test/resources/tools/docmerge/servers.properties").getAbsolutePath());
        // Reading a property loads the settings once, before main runs.
        Manager.getProperty("yfs", "log4j.configuration");
    }

    @Test
    void mergesTheDocumentation() throws Exception {
        String r = "src/test/resources/tools/";
        DocMergerMain.main(new String[] { "-DOCSOURCES", r + "docmerge/docsources", "-OUTDIR", out.toString(), "-ED",
                r + "dbverify/entities", "-DT", r + "dbverify/datatypes.xml", "-MERGEONLINEHELP", "Y",
                "-MERGEXMLSTRUCT", "Y", "-MERGEERD", "N" });

        assertTrue(Files.isRegularFile(out.resolve("onlinehelp/en_US/items.html")));
        // ERD merging is off, so no erd folder may appear.
        assertTrue(!Files.exists(out.resolve("erd")));
        String xsd = Files.readString(out.resolve("api_javadocs/XSD/getItemList_output.xsd"));
        // The schema type comes from the data types file, under the yfctype prefix.
        assertTrue(xsd.contains("type=\"yfctype:Text-40\""), xsd);
    }
}
