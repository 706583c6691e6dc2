package com.pelmevel.tools.xsdgen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XSD generator run from its main on the README's API XML: the DTD carries each child's
 * occurrence and the attributes an included file gives, the XSD the min/max occurrences and the attribute's data type from its entity, and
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
        assertTrue(dtd.contains("<!ATTLIST Note\n\tNoteText CDATA #IMPLIED>"), dtd); // from the included file
        String xsd = Files.readString(out.resolve("xsd/getItemList_output.xsd"));
        assertTrue(xsd.contains("<xsd:element maxOccurs=\"unbounded\" minOccurs=\"0\" ref=\"yfc:Item\"/>"), xsd);
        assertTrue(xsd.contains("name=\"ItemId\" type=\"yfctype:Text-40\""), xsd);
        String types = Files.readString(out.resolve("xsd/datatypes.xsd"));
        assertTrue(types.matches("(?s).*name=\"Text-40\">\\s*<xsd:restriction base=\"xsd:string\">\\s*<xsd:maxLength value=\"40\"/>.*"), types);
    }

    @Test
    void strictAnyElementIsKeptInTheXmlStructAndTheSchema() throws Exception {
        String r = "src/test/resources/tools/";
        Path in = Files.createDirectories(out.resolve("in"));
        Files.writeString(in.resolve("getItemList_output.xml"), "<ItemList yfc:AllowAnyElement=\"strict\"><Item ItemId=\"\"/></ItemList>");
        XSDGenerator.main(new String[] { "-IN", in.toString(), "-EN", r + "dbverify/entities", "-DT",
                r + "dbverify/datatypes.xml", "-XMLSTRUCTOUT", out.resolve("struct").toString(), "-XSDOUT", out.resolve("strictxsd").toString() });

        assertTrue(Files.readString(out.resolve("strictxsd/getItemList_output.xsd")).contains("processContents=\"strict\""));
        String struct = Files.readString(out.resolve("struct/getItemList_output.xml"));
        assertTrue(struct.contains("yfc:AllowAnyElement=\"strict\""), struct);
    }
}
