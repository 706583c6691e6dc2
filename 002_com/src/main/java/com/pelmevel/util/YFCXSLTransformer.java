package com.pelmevel.util;

import java.io.InputStream;

/**
 * Applies an XSL stylesheet to XML data and returns the result as text. YFCXSLTransformerImpl
 * is the implementation; YFSSystem.getXSLProcessor hands it out.
 */
public interface YFCXSLTransformer {

	/** Transforms with the stylesheet of the given name. */
	public String transformXML(String sXSLName, StringBuffer sXMLData);

	/** Transforms with the stylesheet read from the stream. */
	public String transformXML(InputStream sXSLName, StringBuffer sXMLData);

	/** Transforms with the stylesheet read from the stream, kept under xslName for reuse. */
	public String transformXML(String xslName, InputStream sXSLName, StringBuffer sXMLData);
}
