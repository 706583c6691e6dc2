package com.obbenor.woodstock.util.xml;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML parsing with a named DOM parser class (a Xerces-style parser with setFeature, parse and
 * getDocument).
 */
public class BaseXMLUtil {

	/**
	 * Parses the stream with a new instance of the parser class, each XMLFeature of the vector set
	 * on it first; the parser's own exceptions (SAXException, IOException, an unknown feature) are
	 * thrown to the caller.
	 */
	public static Document getDocumentAndExceptions(InputStream in, String parserName, Vector features)
			throws Exception {
		// A new parser for each call, because the parsed document is kept in the parser instance.
		Object parser = Class.forName(parserName).getDeclaredConstructor().newInstance();
		try {
			if (features != null) {
				for (Object o : features) {
					XMLFeature feature = (XMLFeature) o;
					// Features are set before parse, in vector order. An element that is not an
					// XMLFeature throws ClassCastException.
					parser.getClass().getMethod("setFeature", String.class, boolean.class).invoke(parser,
							feature.getName(), feature.getValue());
				}
			}
			parser.getClass().getMethod("parse", InputSource.class).invoke(parser, new InputSource(in));
			return (Document) parser.getClass().getMethod("getDocument").invoke(parser);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// Unwraps the reflective wrapper so that the caller sees the parser's own exception. A
			// thrown Error stays wrapped.
			throw cause instanceof Exception ? (Exception) cause : e;
		}
	}
}
