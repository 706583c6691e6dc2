/*
 * Writes a small schema to a temporary directory and asks the reader whether elements and
 * attributes are mandatory or repeating, addressing them by slash paths with '@' before an
 * attribute name. The schema mixes the constructs that the reader has to follow: an optional
 * string child, a choice inside a sequence, an attribute group that the root references, and a
 * named complex type Note that contains an element of its own type.
 */
package com.pelmevel.ide.core.xsd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The IDE's API template reader: a schema (its root named by the annotation's rootElement) is read
 * into the tree of elements and attributes that the lookups by path answer from.
 */
class XSDSchemaReaderTest {

	@Test
	void readsStringChildrenNestedGroupsAttributeGroupsAndRecursiveTypes(@TempDir Path dir) throws Exception {
		// The reader is given a path string, so the schema has to exist as a file.
		File xsd = dir.resolve("order.xsd").toFile();
		Files.writeString(xsd.toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:y=\"urn:y\">\n"
				+ " <xs:annotation y:rootElement=\"Order\"/>\n"
				+ " <xs:attributeGroup name=\"Keys\"><xs:attribute name=\"OrderNo\" type=\"xs:string\" use=\"required\"/></xs:attributeGroup>\n"
				+ " <xs:complexType name=\"Note\"><xs:sequence><xs:element name=\"Note\" type=\"Note\" minOccurs=\"0\"/></xs:sequence>\n"
				+ "  <xs:attribute name=\"Text\" type=\"xs:string\"/></xs:complexType>\n"
				+ " <xs:element name=\"Order\"><xs:complexType><xs:sequence>\n"
				+ "  <xs:element name=\"Remarks\" type=\"xs:string\" minOccurs=\"0\"/>\n"
				+ "  <xs:choice><xs:element name=\"Line\" maxOccurs=\"unbounded\"><xs:complexType><xs:attribute name=\"Qty\" type=\"xs:string\"/></xs:complexType></xs:element>\n"
				+ "   <xs:element name=\"Note\" type=\"Note\"/></xs:choice>\n"
				+ "  </xs:sequence><xs:attributeGroup ref=\"Keys\"/></xs:complexType></xs:element>\n"
				+ "</xs:schema>\n");
		String path = xsd.getAbsolutePath();
		XSDSchemaReader reader = new XSDSchemaReader();

		// Remarks is declared with minOccurs="0", so it is optional.
		assertFalse(reader.isMandatoryElement(path, "/Order/Remarks"));
		assertTrue(reader.isRepeatingElement(path, "/Order/Line"));
		assertFalse(reader.isAttributeMandatory(path, "/Order/Line@Qty"));
		// OrderNo reaches Order only through the referenced Keys group, where it has
		// use="required".
		assertTrue(reader.isAttributeMandatory(path, "/Order@OrderNo"));
		assertFalse(reader.isAttributeMandatory(path, "/Order/Note@Text"));
		// The inner Note is the self-referencing element of type Note, declared with
		// minOccurs="0", so it is not mandatory.
		assertFalse(reader.isMandatoryElement(path, "/Order/Note/Note"));
	}
}
