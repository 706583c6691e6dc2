package com.obbenor.framework.utils;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Static DOM helpers of the web UI framework: parse, create, walk, copy, merge and write XML.
 */
public class SCXmlUtils {

	/** The Constant xmlUtils. */
	private static final SCXmlUtils xmlUtils = new SCXmlUtils();

	/**
	 * Gets the single instance of SCXmlUtils.
	 * 
	 * @return single instance of SCXmlUtils
	 */
	public static SCXmlUtils getInstance() {
		// Returns the one instance created when the class loads.
		return xmlUtils;
	}

	private static boolean isVoid(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * A new namespace-unaware builder that resolves no external entities or DTDs.
	 */
	private static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/**
	 * Returns null for void input and for text that does not parse.
	 */
	public static Document createFromString(String xmlStr) {
		if (isVoid(xmlStr)) {
			return null;
		}
		try {
			return getDocumentBuilder().parse(new InputSource(new StringReader(xmlStr)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null on a null stream and on a stream that does not parse. The stream is not closed
	 * here.
	 */
	public static Document createFromStream(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		try {
			return getDocumentBuilder().parse(inputStream);
		} catch (Exception e) {
			return null;
		}
	}

	public static Document createDocument(String rootElementName) {
		try {
			Document doc = getDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(rootElementName));
			return doc;
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	public static void write2File(Document doc, String fileName) throws Exception {
		if (!isVoid(fileName)) {
			serialize(doc, new StreamResult(new File(fileName)));
		}
	}

	public static String getString(Document doc) {
		if (doc == null) {
			return null;
		}
		return getString(doc.getDocumentElement());
	}

	public static String getString(Node node) {
		if (node == null) {
			return null;
		}
		StringWriter sw = new StringWriter();
		serialize(node, new StreamResult(sw));
		return sw.toString();
	}

	private static void serialize(Node node, StreamResult result) {
		try {
			Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(node), result);
		} catch (Exception e) {
			throw new RuntimeException("Error writing xml: " + e.getMessage(), e);
		}
	}

	public static String getAttribute(Element ele, String attrName) {
		return ele == null ? null : ele.getAttribute(attrName);
	}

	/** A missing attribute reads as 0. */
	public static long getLongAttribute(Element ele, String attrName) {
		String val = getAttribute(ele, attrName);
		return isVoid(val) ? 0 : Long.parseLong(val);
	}

	/** true, y and yes (any case) read as true; anything else, or no value, as false. */
	public static boolean getBooleanAttribute(Element ele, String attrName) {
		String val = getAttribute(ele, attrName);
		if (isVoid(val)) {
			return false;
		}
		val = val.toLowerCase();
		return val.equals("true") || val.equals("y") || val.equals("yes");
	}

	public static void setAttribute(Element ele, String attrName, String attrVal) {
		if (ele != null && !isVoid(attrName)) {
			ele.setAttribute(attrName, attrVal);
		}
	}

	public static void setAttribute(Element ele, String attrName, long attrVal) {
		setAttribute(ele, attrName, String.valueOf(attrVal));
	}

	/**
	 * A snapshot of the element children, so removing nodes while iterating is safe.
	 */
	public static Iterator<Element> getChildren(Element ele) {
		return getChildrenList(ele).iterator();
	}

	/** The element children, in document order (a snapshot). */
	public static List<Element> getChildrenList(Element ele) {
		ArrayList<Element> list = new ArrayList<Element>();
		if (ele != null) {
			NodeList childList = ele.getChildNodes();
			for (int i = 0; i < childList.getLength(); i++) {
				if (childList.item(i) instanceof Element) {
					list.add((Element) childList.item(i));
				}
			}
		}
		return list;
	}

	/** The element children of the given name; null for a void name. */
	public static ArrayList<Element> getChildren(Element ele, String childName) {
		if (isVoid(childName)) {
			return null;
		}
		ArrayList<Element> list = new ArrayList<Element>();
		for (Element child : getChildrenList(ele)) {
			if (childName.equals(child.getNodeName())) {
				list.add(child);
			}
		}
		return list;
	}

	public static Element createChild(Element parentEle, String childName) {
		Element child = null;
		if (parentEle != null && !isVoid(childName)) {
			child = parentEle.getOwnerDocument().createElement(childName);
			parentEle.appendChild(child);
		}
		return child;
	}

	/** Appends a deep copy of the element (from any document) under the parent. */
	public static Element importElement(Element parentEle, Element ele2beImported) {
		Element child = null;
		if (parentEle != null && ele2beImported != null) {
			child = (Element) parentEle.getOwnerDocument().importNode(ele2beImported, true);
			parentEle.appendChild(child);
		}
		return child;
	}

	public static Element getChildElement(Element parentEle, String childName) {
		return getChildElement(parentEle, childName, false);
	}

	/** The first child element of the name, created when asked and absent. */
	public static Element getChildElement(Element parentEle, String childName, boolean createIfNotExists) {
		if (parentEle != null && !isVoid(childName)) {
			for (Node n = parentEle.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(childName)) {
					return (Element) n;
				}
			}
			if (createIfNotExists) {
				return createChild(parentEle, childName);
			}
		}
		return null;
	}

	/** The first child element whose attribute has the given value. */
	public static Element getChildElementBy(Element parentEle, String attrName, String attrValue) {
		for (Element child : getChildrenList(parentEle)) {
			if (child.getAttribute(attrName).equals(attrValue)) {
				return child;
			}
		}
		return null;
	}

	public static Element getFirstChildElement(Element parentEle) {
		List<Element> children = getChildrenList(parentEle);
		return children.isEmpty() ? null : children.get(0);
	}

	public static Element getLastChildElement(Element parentEle) {
		List<Element> children = getChildrenList(parentEle);
		return children.isEmpty() ? null : children.get(children.size() - 1);
	}

	/** A deep copy as the root of a new document of its own. */
	public static Element getCopy(Element elem) {
		if (elem == null) {
			return null;
		}
		Document doc;
		try {
			doc = getDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
		doc.appendChild(doc.importNode(elem, true));
		return doc.getDocumentElement();
	}

	public static void removeNode(Node node) {
		if (node != null && node.getParentNode() != null) {
			node.getParentNode().removeChild(node);
		}
	}

	/**
	 * Copies the attributes of fromElement onto toElement (keeping existing ones when
	 * checkHasAttributeInTarget), then merges each child into the first same-named child of the
	 * target, importing it when the target has none.
	 */
	public static void mergeElement(Element fromElement, Element toElement, boolean checkHasAttributeInTarget) {
		if (fromElement == null || toElement == null) {
			return;
		}
		NamedNodeMap map = fromElement.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			String name = map.item(i).getNodeName();
			if (!checkHasAttributeInTarget || !toElement.hasAttribute(name)) {
				toElement.setAttribute(name, map.item(i).getNodeValue());
			}
		}
		for (Element schild : getChildrenList(fromElement)) {
			Element dchild = getChildElement(toElement, schild.getTagName());
			if (dchild != null) {
				mergeElement(schild, dchild, checkHasAttributeInTarget);
			} else {
				importElement(toElement, schild);
			}
		}
	}
}
