package com.pelmevel.tools.ydk.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX content handler of YDKUtil.parse(File, Callback): it hands each start and end of an
 * element, with its depth in the document, to the callback, so that large export files are read
 * without building a document.
 */
public class YDKSAXHandler extends DefaultHandler {

	/** Receives the elements of the parsed file in document order. */
	public interface Callback {
		void startElement(String name, Attributes attrs, int depth) throws SAXException;

		void endElement(String name, int depth) throws SAXException;
	}

	private final Callback callback;
	/**
	 * The number of elements currently open. The root element starts at depth 0.
	 */
	private int depth = 0;

	public YDKSAXHandler(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The depth is passed first and then raised, and lowered again before the end is passed.
		// So an element's start and end carry the same depth.
		callback.startElement(qName, attributes, depth++);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The qualified name is passed, so a prefixed name keeps its prefix.
		callback.endElement(qName, --depth);
	}
}
