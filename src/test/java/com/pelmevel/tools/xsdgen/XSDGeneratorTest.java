package com.pelmevel.tools.xsdgen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XSD generator run from its main on the README's API XML: the DTD carries each child's
 * occurrence, the XSD the min/max occurrences and the attribute's data type from its entity, and
 * the data type schema restricts each type by its size.
 */
class XSDGeneratorTest {

    @TempDir
    Path out;

    @Test
    void generatesFromApiXml() throws Exception {
        String r = "src/test/resources/tools/";
        XSDGenerator.main(new String[] { "-IN", r + "xsdgen/in", "-EN", r + "dbverify/entities", "-DT",
                r + "dbverify/datatypes.xml", "-XSDOUT", out.resolve("xsd").toString(), "-DTDOUT",
                out.resolve("dtd").toString() });

        String dtd = Files.readString(out.resolve("dtd/getItemList_output.dtd"));
        assertTrue(dtd.contains("<!ELEMENT ItemList (Item*)>"), dtd);
        assertTrue(dtd.contains("<!ELEMENT Item (Note)>"), dtd);
        String xsd = Files.readString(out.resolve("xsd/getItemList_output.xsd"));
        assertTrue(xsd.contains("<xsd:element maxOccurs=\"unbounded\" minOccurs=\"0\" ref=\"yfc:Item\"/>"), xsd);
        assertTrue(xsd.contains("name=\"ItemId\" type=\"yfctype:Text-40\""), xsd);
        String types = Files.readString(out.resolve("xsd/datatypes.xsd"));
        assertTrue(types.matches("(?s).*name=\"Text-40\">\\s*<xsd:restriction base=\"xsd:string\">\\s*<xsd:maxLength value=\"40\"/>.*"), types);
    }
}
