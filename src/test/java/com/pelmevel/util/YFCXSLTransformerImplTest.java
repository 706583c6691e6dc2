/*
 * Checks that a stylesheet given once under a name can be used again by that name alone. The first
 * transformXML call passes the name, the stylesheet text and the input. The second passes only the
 * name and the input, so it depends on the first call having run.
 */
package com.pelmevel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class YFCXSLTransformerImplTest {

	@Test
	void transformsByTheNameOfACachedStylesheet() {
		String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:output method='text'/><xsl:template match='/'>Hello <xsl:value-of select='/A/@Name'/></xsl:template></xsl:stylesheet>";
		YFCXSLTransformer transformer = YFCXSLTransformerImpl.getInstance();
		assertEquals("Hello Ann", transformer.transformXML("greeting.xsl", new ByteArrayInputStream(xsl.getBytes()),
				new StringBuffer("<A Name='Ann'/>")));
		assertEquals("Hello Bob", transformer.transformXML("greeting.xsl", new StringBuffer("<A Name='Bob'/>")));
	}
}
