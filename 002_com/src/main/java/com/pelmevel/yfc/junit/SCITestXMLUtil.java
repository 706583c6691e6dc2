/*
 * Both checks share one path: getSchema builds the resource path and adds a warning when the
 * schema is absent, then a Collector appends each parser finding to the same list that is
 * returned. A fatal finding stops the parse and ends the check. A document that passes leaves an
 * empty list.
 */
package com.pelmevel.yfc.junit;

import com.pelmevel.yfc.dom.YFCDocument;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Checks an API's input or output document against the API's schema on the class path:
 * <code>/xsd/api/&lt;apiName&gt;_input.xsd</code> (or _output) and the DTD of the same name under
 * <code>/dtd/api/</code>. The result has one line a finding, starting with its severity (WARNING,
 * ERROR or FATAL); an API without a schema is a warning.
 */
public class SCITestXMLUtil {

	public List<String> validateWithXSD(String apiName, boolean isInput, YFCDocument doc) {
		List<String> errors = new ArrayList<String>();
		// With no schema the list holds only the warning from getSchema, and no validation is
		// tried.
		URL xsd = getSchema("/xsd/api/", apiName, isInput, ".xsd", errors);
		if (xsd == null) {
			return errors;
		}
		try {
			Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd)
					.newValidator();
			validator.setErrorHandler(new Collector(errors));
			validator.validate(new DOMSource(doc.getDocument()));
		} catch (Exception e) {
			// Any failure, including a schema that does not compile, becomes one FATAL line
			// instead of an exception.
			errors.add("FATAL: " + e.getMessage());
		}
		return errors;
	}

	public List<String> validateWithDTD(String apiName, boolean isInput, YFCDocument doc) {
		List<String> errors = new ArrayList<String>();
		URL dtd = getSchema("/dtd/api/", apiName, isInput, ".dtd", errors);
		if (dtd == null) {
			return errors;
		}
		try {
			// DTD validation needs a DOCTYPE, so the document is written out again behind one that
			// names its root and the DTD's URL. For a root Order this gives <!DOCTYPE Order SYSTEM
			// "url"> followed by the element's XML.
			String xml = "<!DOCTYPE " + doc.getDocumentElement().getNodeName() + " SYSTEM \"" + dtd + "\">"
					+ doc.getDocumentElement().getString();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without setValidating(true) the parser would read the DTD but report no validity
			// errors.
			factory.setValidating(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new Collector(errors));
			builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// A SAXParseException here is the one Collector.fatalError already recorded and
			// rethrew, so adding it again would list the finding twice.
			if (!(e instanceof SAXParseException)) {
				errors.add("FATAL: " + e.getMessage());
			}
		}
		return errors;
	}

	private static URL getSchema(String dir, String apiName, boolean isInput, String extn, List<String> errors) {
		// For example, dir "/xsd/api/", apiName "myApi", isInput true and extn ".xsd" give
		// "/xsd/api/myApi_input.xsd".
		String path = dir + apiName + (isInput ? "_input" : "_output") + extn;
		// The leading slash makes getResource look the path up from the class path root, not from
		// this class's package.
		URL url = SCITestXMLUtil.class.getResource(path);
		if (url == null) {
			errors.add("WARNING: No schema " + path + " for " + apiName);
		}
		return url;
	}

	private static class Collector implements ErrorHandler {
		private final List<String> errors;

		Collector(List<String> errors) {
			this.errors = errors;
		}

		public void warning(SAXParseException e) {
			errors.add("WARNING: " + e.getMessage());
		}

		public void error(SAXParseException e) {
			errors.add("ERROR: " + e.getMessage());
		}

		public void fatalError(SAXParseException e) throws SAXParseException {
			errors.add("FATAL: " + e.getMessage());
			// Rethrowing stops the parse at the first fatal error, while warnings and errors let
			// it go on.
			throw e;
		}
	}
}
