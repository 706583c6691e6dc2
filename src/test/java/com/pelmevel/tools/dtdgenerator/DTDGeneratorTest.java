/*
 * Runs the DTD generator's main once over an input directory with the shared data types and entity
 * definitions. It then reads back the DTD and XSD written for getItemList_output and checks the
 * element structure, the decimal type of the quantity attribute and the column name annotation.
 */
package com.pelmevel.tools.dtdgenerator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DTD/XSD generator on an API's output XML: each attribute takes the data type of its
 * entity's column, in the DTD (decimal for a quantity) and in the XSD.
 */
class DTDGeneratorTest {

    @TempDir
    Path out;

    @Test
    void writesTheDtdAndXsdOfAnApiXml() throws Exception {
        String res = "src/test/resources/tools/";
        // The five output directories exist before main runs, so every output option points at a
        // folder already under the temp directory.
        for (String d : new String[] { "dtd", "xsd", "sample", "template", "html" }) {
            Files.createDirectories(out.resolve(d));
        }
        DTDGenerator.main(new String[] { "-IN", res + "dtdgen", "-DT", res + "dbverify/datatypes.xml", "-EN", res + "dbverify/entities",
            "-OU", out.resolve("dtd").toString(), "-SA", out.resolve("sample").toString(), "-TP", out.resolve("template").toString(),
            "-XSD", out.resolve("xsd").toString(), "-DATATYPESCHEMA", res + "dtdgen/datatypes.xsd",
            "-XSLFORHTML", res + "dtdgen/xsd2html.xsl", "-HTMLOUTPUTDIR", out.resolve("html").toString() });

        String dtd = Files.readString(out.resolve("dtd/getItemList_output_dtd.txt"));
        assertTrue(dtd.contains("<!ELEMENT ItemList (Item? )>"), dtd);
        // The a-dtype entry uses real tab characters; it pairs the OnHand attribute with decimal,
        // its data type from the entity column.
        assertTrue(dtd.contains("<!ATTLIST Item a-dtype\tNMTOKENS\t\"OnHand\tdecimal\">"), dtd);
        String xsd = Files.readString(out.resolve("xsd/getItemList_output.xsd"));
        assertTrue(xsd.contains("name=\"OnHand\" type=\"Quantity\""), xsd);
        assertTrue(xsd.contains("yfc:columnName=\"ACTIVE_FLAG\""), xsd);
    }
}
