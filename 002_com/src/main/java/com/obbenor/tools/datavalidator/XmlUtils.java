package com.obbenor.tools.datavalidator;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The DOM helpers of the data validator: parsing a file or URL, child elements by tag name,
 * attributes, and an element's text for messages.
 */
public class XmlUtils {

	/**
	 * An existing local path wins. Anything else is handed to the parser as a URI.
	 */
	public static Document createFromFileOrUrl(String fileOrUrl) throws Exception {
		// The default factory is not namespace-aware, so tag names are matched as written,
		// prefixes included.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		File file = new File(fileOrUrl);
		if (file.exists()) {
			return factory.newDocumentBuilder().parse(file);
		}
		return factory.newDocumentBuilder().parse(fileOrUrl);
	}

	/** The first child element of that tag name; null when there is none. */
	public static Element getChildElement(Element parent, String tagName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && tagName.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The child elements of that tag name, in document order. */
	public static ArrayList<Element> getChildren(Element parent, String tagName) {
		ArrayList<Element> list = new ArrayList<Element>();
		// Only direct children are returned; deeper elements are not searched.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && tagName.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** The attribute's value; null when the element does not carry it. */
	public static String getAttribute(Element e, String name) {
		// Plain getAttribute gives an empty string for an absent attribute; this keeps absent and
		// empty apart.
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/**
	 * Used for log messages: the element's XML without a declaration. If the transform fails, only
	 * an empty tag of its name is given.
	 */
	public static String getString(Element e) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(e), new StreamResult(w));
			return w.toString();
		} catch (Exception ex) {
			return "<" + e.getTagName() + "/>";
		}
	}
}
