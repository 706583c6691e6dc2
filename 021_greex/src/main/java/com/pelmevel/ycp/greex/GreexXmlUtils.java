package com.pelmevel.ycp.greex;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Some commonly used utility methods to operate on XML documents. 
 * 
 */
public class GreexXmlUtils {
	
	private GreexXmlUtils() {
		
	}


	/**
	 * Creates a document builder that does not resolve external
	 * entities or external DTDs while parsing.
	 */
	private static DocumentBuilder newParsingDocumentBuilder() throws ParserConfigurationException {
		// The three features and the disabled entity expansion keep the parser from fetching
		// external entities or DTDs; removing any of them lets parsed input pull in outside
		// content.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}


	/**
	 * Get first child of <b>parent</b> having name <b>childName</b>
	 * 
	 * @param parent
	 * @param childName
	 * @return first child element with name equal to 
	 * <b>childName</b> or null if not found
	 */
	public static Element getChild(Element parent, String childName) {
		Element child = null;
		if (parent != null) {
			NodeList list = parent.getChildNodes();
			if (list != null) {
				for (int i=0; i<list.getLength(); i++) {
					Node n = list.item(i);
					if (n instanceof Element && n.getNodeName().equals(childName)) {
						child = (Element)n;
						break;
					}
				}
			}
		}
		return child;
	}
	
	
	/**
	 * Get all child elements (not text nodes) that are present in <b>parent</b>
	 * as a List.
	 * @param parent If null then returns an empty list.
	 * @return list instance with all elements.
	 */
	public static List getChildren(Element parent) {
		List children = new ArrayList();
		if (parent != null) {
			NodeList list = parent.getChildNodes();
			if (list != null) {
				for (int i=0; i<list.getLength(); i++) {
					Node n = list.item(i);
					if (n instanceof Element) {
						children.add(n);
					}
				}
			}
		} //end if parent is not null
		return children;
	}
	
	
	/**
	 * Returns an iterator over all children
	 * 
	 * @param parent
	 * @return an iterator over all children. If none found then iterator
	 * will return false for hasNext()
	 */
	public static Iterator getChildrenIterator(Element parent) {
		return getChildren(parent).iterator();
	}
	
	
	/**
	 * Create an XML document by parsing a string containing XML text.
	 * 
	 * @param xmlStr
	 * @return the parsed document or null if the string is void or cannot be parsed
	 */
	public static Document createFromString(String xmlStr) {
		if (GreexUtils.isVoid(xmlStr))
			return null;
		
		// Any failure, including a malformed string or parser setup error, is swallowed and
		// reported as null, so callers cannot tell bad XML from void input.
		try {
			DocumentBuilder docBuild = newParsingDocumentBuilder();
			Reader reader = new BufferedReader(new StringReader(xmlStr));
			return docBuild.parse(new InputSource(reader));
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Returns a document by parsing a file or an URL using the 
	 * XML parser present in classpath.
	 * 
	 * @param fileOrUrl
	 * @return
	 */
	public static Document createFromFileOrUrl(String fileOrUrl) throws Exception {
		if (GreexUtils.isVoid(fileOrUrl)) return null;
		
		DocumentBuilder docBuild = newParsingDocumentBuilder();
		// The string is handed to the parser as a URI, so a plain file path must be one the parser
		// can resolve as such.
		Document doc = docBuild.parse(fileOrUrl);
		
		return doc;
	} // end of method
	
	
	/**
	 * Read document from stream
	 * 
	 * @param inputStream
	 * @return
	 */
	public static Document createFromStream(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		
		DocumentBuilder docBuild = null;
		Document doc = null;
		
		// Unlike createFromString, parse failures here surface as an unchecked exception without
		// the original cause; the stream is not closed by this method.
		try {
			docBuild = newParsingDocumentBuilder();
			doc = docBuild.parse(inputStream);
		} catch (Exception e) {
			throw new RuntimeException("could not create document");
		}
		return doc;
	}
	

	/**
	 * Write the document in a file as XML text
	 * 
	 * @param fileName
	 * @throws Exception
	 */
	public static void write2File(Document doc, String fileName) throws Exception {
		write2File(doc.getDocumentElement(), fileName);
	}
	
	
	/**
	 * Write the doc to file name specified.
	 * @param element
	 * @param fileName
	 * @throws Exception
	 */
	public static void write2File(Element element, String fileName) throws Exception {
		if (!GreexUtils.isVoid(fileName)) {
			// The writer is opened here and closed by writeXml because closeWriter is true; a void
			// file name writes nothing and raises no error.
			Writer sw = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
			GreexXmlUtils.writeXml(element, sw, true);
		}
	}
	
	/**
	 * Return a string representation of the document.
	 */
	public static String getString(Document doc) {
		if (doc == null) return null;
		
		return getString(doc.getDocumentElement());
	}
	
	
	/**
	 * Return a string representation of the object.
	 */
	public static String getString(Element ele) {
        if (ele == null) return null;
        
        StringWriter stringWriter = new StringWriter();
        // The StringWriter is left open by writeXml so its buffer can still be read below.
        GreexXmlUtils.writeXml(ele, stringWriter, false);
        
        String retVal =  stringWriter.toString();
        
        try {
            stringWriter.close();
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }
	
	
	/**
	 * Write the XML to ouput stream
	 * @param doc
	 * @param w
	 */
	public static void writeXml(Document doc, Writer w, boolean closeWriter) {
		if (doc != null && w != null) {
			writeXml(doc.getDocumentElement(), w, closeWriter);
		}
	}
	
	
	/**
	 * Write XML into the given output stream
	 * 
	 * @param ele
	 * @param writer
	 */
	public static void writeXml(Element ele, Writer writer, boolean closeWriter) {
		// The output is indented and declared UTF-8; the declared encoding does not change how a
		// Writer encodes characters.
		try {
			if (ele != null && writer != null) {
				OutputFormat formatter = new OutputFormat();
				formatter.setEncoding("UTF-8");
				formatter.setIndenting(true);
		
				XMLSerializer ser = new XMLSerializer(writer, formatter);
				ser.serialize(ele);
				writer.flush();
			}
			
			// The writer is closed whenever closeWriter is true, even when the element was null
			// and nothing was written.
			if (writer != null && closeWriter) writer.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Error writing xml to stream: ", e);
		}
	}
	
	
	/*============================================
	 * ATTRIBUTE METHODS
	 ============================================*/
	
	/**
	 * Helper method to check attribute existence
	 * 
	 * @param attrName
	 * @return true if attribute exists else false
	 */
	public static boolean hasAttribute(Element ele, String attrName) {
		return (ele==null) ? false : ele.hasAttribute(attrName);
	}
	
	
	/**
	 * Helper method to get attribute value
	 * 
	 * @param attrName
	 * @return null if not found
	 */
	public static String getAttribute(Element ele, String attrName) {
		// Element.getAttribute returns an empty string, not null, for a missing attribute, so null
		// here only means the element was null.
		return (ele==null) ? null : ele.getAttribute(attrName);
	}
	
	
	
	/**
	 * Helper method to get an int valued attribute
	 * 
	 * @param attrName
	 * @return 0 if not found
	 */
	public static int getIntAttribute(Element ele, String attrName) {
		String val = getAttribute(ele, attrName);
		// A missing or void attribute gives 0, but a non-numeric value throws
		// NumberFormatException.
		return GreexUtils.isVoid(val) ? 0 : Integer.parseInt(val);
	}
	
	
	
	/**
	 * Helper method to get a long valued attribute
	 * 
	 * @param attrName
	 * @return 0 if not found
	 */
	public static long getLongAttribute(Element ele, String attrName) {
		String val = getAttribute(ele, attrName);
		return GreexUtils.isVoid(val) ? 0l : Long.parseLong(val);
	}
	
	
	
	/**
	 * Helper method to get a double valued attribute
	 * 
	 * @param attrName
	 * @return 0.0 if not found
	 */
	public static double getDoubleAttribute(Element ele, String attrName) {
		String val = getAttribute(ele, attrName);
		return GreexUtils.isVoid(val) ? 0.0d : Double.parseDouble(val);
	}
	
	
	/**
	 * Reads the attribute and applies the getBoolean policy, so a missing attribute is false.
	 */
	public static boolean getBooleanAttribute(Element ele, String attrName) {
		String val = getAttribute(ele, attrName);
		return getBoolean(val);
	}
	
	/**
	 * This method defines the global string to boolean conversion policy.
	 * It returns the following:
	 * <ul>
	 * <li><b>false</b> if value is null
	 * <li><b>false</b> if value is empty string
	 * <li><b>true</b> if the value (case insensitive) is one of the following:
	 * 		<ul>
	 * 			<li>Y
	 * 			<li>yes
	 * 			<li>true
	 * 		</ul>
	 * <li>if value is anything other that above then <b>false</b>
	 * <ul>
	 * 
	 * @param val
	 * @return
	 */
	public static boolean getBoolean(String val) {
		if (GreexUtils.isVoid(val)) return false;
		
		// Lower-casing makes "Y", "YES" and "True" all count as true.
		val = val.toLowerCase();
		return (val.equals("true") || val.equals("y") || val.equals("yes"));
	}
	
	
	/**
	 * Helper method to set attribute value in convenient format.
	 * 
	 */
	public static void setAttribute(Element ele, String attrName, String attrVal) {
		if (ele != null && !GreexUtils.isVoid(attrName)) {
			ele.setAttribute(attrName, attrVal);
		}
	}
	
	
	public static void setAttribute(Element ele, String attrName, int attrVal) {
		if (ele != null && !GreexUtils.isVoid(attrName)) {
			ele.setAttribute(attrName, new StringBuffer(String.valueOf(attrVal)).toString());
		}
	}
	
	
	public static void setAttribute(Element ele, String attrName, long attrVal) {
		if (ele != null && !GreexUtils.isVoid(attrName)) {
			ele.setAttribute(attrName, new StringBuffer(String.valueOf(attrVal)).toString());
		}
	}
	
	
	
	public static void setAttribute(Element ele, String attrName, double attrVal) {
		if (ele != null && !GreexUtils.isVoid(attrName)) {
			ele.setAttribute(attrName, new StringBuffer(String.valueOf(attrVal)).toString());
		}
	}
	
		
	public static void setAttribute(Element ele, String attrName, float attrVal) {
		if (ele != null && !GreexUtils.isVoid(attrName)) {
			ele.setAttribute(attrName, new StringBuffer(String.valueOf(attrVal)).toString());
		}
	}
	
	
	
	public static void setAttribute(Element ele, String attrName, boolean attrVal) {
		if (ele != null && !GreexUtils.isVoid(attrName)) {
			// Booleans are stored as "Y" or "N", which getBoolean reads back to the same value.
			ele.setAttribute(attrName, (attrVal)?"Y":"N");
		}
	}
	
	
	/**
	 * Copy all attributes from fromElement to toElement. Calls
	 * this method with clearToEle = false.
	 */
	public static void setAttributes(Element fromEle, Element toEle) {
		setAttributes(fromEle, toEle, false);
	}
	
	
	/**
	 * Copy all attributes from fromElement to toElement.
	 * 
	 * @param clearToEle if true then clears all existing attributes
	 * in the target element
	 */
	public static void setAttributes(Element fromEle, 
		Element toEle, boolean clearToEle) {
		if (fromEle == null || toEle == null) return;
		
		if (clearToEle) removeAttributes(toEle);
		
		// Attributes with the same name on the target are overwritten; others on the target are
		// kept unless cleared first.
		NamedNodeMap map = fromEle.getAttributes();
		for (int i=0; i<map.getLength(); i++) {
			toEle.setAttribute(map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
	} // end of method
	
	
	private static void removeAttributes(Element element) {
		NamedNodeMap attrs = element.getAttributes();
	
		// Names are copied first because removing from the live NamedNodeMap while indexing it
		// would shift the remaining items and skip some.
		String[] names = new String[attrs.getLength()];
		for(int i=0; i<names.length; i++){
			names[i] = (attrs.item(i)).getNodeName();
		}
	
		for(int i=0; i<names.length; i++){
			attrs.removeNamedItem(names[i]);
		}
	} // end of method

	
	/*========================================
	 * Methods for working with child elements
	 ========================================*/
	
	/**
	 * Create a child element
	 * 
	 * @param parentEle
	 * @param childName
	 * 
	 * @return the newly created child or null if parent is null
	 * or child name is void
	 */
	public static Element createChild(Element parentEle, String childName) {
		Element child = null;
		if (parentEle != null && !GreexUtils.isVoid(childName)) {
			// The child is created by the parent's own document so it can be appended without
			// import.
			child = parentEle.getOwnerDocument().createElement(childName);
			parentEle.appendChild(child);
		}
		return child;
	}
	
	
	/**
	 * imports a copy of ele2beImported as a child to parentEle.
	 * 
	 * @param parentEle
	 * @param elem2beImported
	 * @return child imported or null if parentEle or elem2beImported is null
	 */
	public static Element importElement(Element parentEle, Element elem2beImported) {
		Element child = null;
		if (parentEle != null && elem2beImported != null) {
			// A deep import copies the element and its subtree into the parent's document; the
			// source element is left where it was.
			Node node = parentEle.getOwnerDocument().importNode(elem2beImported,true);
			child = (Element)node;
			parentEle.appendChild(child);
		}
		return child;
	}
	
	
	
	/**
	 * Get a child element.
	 * 
	 * @param parentEle
	 * @param childName
	 * 
	 * @return the first child with matching name or null if parent is null
	 * or child name is void or not found.
	 */
	public static Element getChildElement(Element parentEle, String childName) {
		return getChildElement(parentEle, childName, false);
		
	}
	
	
	
	/**
	 * Get a child element. If not found and <b>createIfNotExists</b>
	 * is true then creates it.
	 * 
	 * @param parentEle
	 * @param childName
	 * @param createIfNotExists
	 * 
	 * @return the first child with matching name or null if parent is null
	 * or child name is void. if createIfNotExists is false then return null
	 * also if child not found
	 */
	public static Element getChildElement(Element parentEle, String childName, boolean createIfNotExists) {
		if (parentEle == null || GreexUtils.isVoid(childName)) {
			return null;
		}
		
		// Only direct children are searched, and only element nodes are compared, so text and
		// comments are skipped.
		Node n = parentEle.getFirstChild();
		while(n != null) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals(childName)) return (Element)n;
			}
			n = n.getNextSibling();
		}
		
		if (createIfNotExists) return createChild(parentEle, childName);
		else  return null;
	} // end of method
	

	/**
	 * Convinience method to get the first child of the element whose 
	 * type is assumed to be a container. The term "first" is used loosely
	 * here to mean "first child element i.e child of type Element" such 
	 * that the parent element will have a single child element
	 * only to keep the usage of this method sensible. 
	 * In other words, if there is more than one child element of some sort
	 * then this makes no sense.
	 * 
	 * @param parentEle
	 * @return
	 */
	public static Element getFirstChildElement(Element parentEle) {
		return getFirstOrLastChildElement(parentEle, true);
	}
	
	
	/**
	 * @see GreexXmlUtils#getFirstChildElement(Element)
	 */
	public static Element getLastChildElement(Element parentEle) {
		return getFirstOrLastChildElement(parentEle, false);
	}
	
	
	
	/**
	 * Scans all children and keeps the last element seen unless first is set, in which case it
	 * stops at the first one; returns null if there is none.
	 */
	private static Element getFirstOrLastChildElement(Element parentEle, boolean first) {
		Element child = null;
		if (parentEle == null) { return child; }
		
		NodeList list = parentEle.getChildNodes();
		for (int i=0; i<list.getLength(); i++) {
			if (list.item(i) instanceof Element) {
				child = (Element)list.item(i);
				if (first) break;
			}
		}
		
		return child;
	}
	

	/**
	 * Create a document instance with an empty root.
	 * Typical usage is to populate the root element of the
	 * newly created document.
	 * 
	 * @param rootElementName
	 * @return the newly created document with empty root node.
	 */
	public static Document createDocument(String rootElementName) {
		Document doc = null;
		try {
			// This builder is created without the entity restrictions used for parsing, since it
			// only builds a new empty document.
			DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = docBuild.newDocument();
			Element root = doc.createElement(rootElementName);
			doc.appendChild(root);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	} // end of method
	
	
	/**
	 * Creates a deep copy of a node
	 * @param elem
	 * @return
	 */
	public static Element getCopy(Element elem){
	  // A new owning document is made so the copy is independent of the source's document.
	  if(GreexUtils.isVoid(elem)){ return null; }
	  Document doc = null;
	  
	  try {
		DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		doc = docBuild.newDocument();
	  } catch (Exception e){
		 e.printStackTrace();
	  }
	  // If builder creation failed, doc is still null here and this line throws
	  // NullPointerException.
	  doc.appendChild(doc.importNode(elem,true));
	  return doc.getDocumentElement();
	}
	
	/**
	 * With checkHasAttributeInTarget true, existing target attributes win; with false, source
	 * values overwrite them.
	 */
	static void mergeAttributes(Element fromEle, Element toEle, boolean checkHasAttributeInTarget){
		if(fromEle == null || toEle == null) return;
	
		NamedNodeMap map = fromEle.getAttributes();
		for(int i=0; i<map.getLength(); i++){
		  if(checkHasAttributeInTarget){
		   boolean hasAttribute = toEle.hasAttribute(map.item(i).getNodeName());
		   if(!hasAttribute)
			 toEle.setAttribute(map.item(i).getNodeName(),map.item(i).getNodeValue());
		  } else {
		   toEle.setAttribute(map.item(i).getNodeName(),map.item(i).getNodeValue());
		  }
		}
	  }
	
    /*=======================================
	 * XMLNodeComparer - XML node sorting
	 =======================================*/
	static class XMLNodeComparer implements Comparator {
    	boolean ascendingSort = true;
    	String[] attributes;
    	boolean numeric = false;
    	
    	XMLNodeComparer(boolean direction, String[] attrNames, boolean isNumeric) {
    		ascendingSort = direction;
    		attributes = attrNames;
    		numeric = isNumeric;
    	}
    	
    	XMLNodeComparer(boolean direction, String[] attrNames) {
    		this(direction, attrNames, false);
    	}
    	
		/**
		 * Attributes are compared in the given order; the first one that differs decides, and
		 * equal on all gives 0.
		 */
		public int compare(Object o1, Object o2) {
			Element ele1 = (Element)o1;
			Element ele2 = (Element)o2;
			
			for (int i=0; i<attributes.length; i++) {
				Comparable attr1, attr2;
				if (numeric) {
					// In numeric mode a missing attribute counts as 0.0, so it sorts with real
					// zeros.
					attr1 = new Double(GreexXmlUtils.getDoubleAttribute(ele1, attributes[i]));
					attr2 = new Double(GreexXmlUtils.getDoubleAttribute(ele2, attributes[i]));
				}
				else {
					// Missing attributes read as empty strings, which sort before any non-empty
					// value.
					attr1 = ele1.getAttribute(attributes[i]);
					attr2 = ele2.getAttribute(attributes[i]);
				}
				
				
				// The sign flip reverses the whole comparison for descending order; for example
				// with values "a" and "b", ascending gives a negative result and descending a
				// positive one.
				int val =   (ascendingSort ? 1 : -1) *
		                 (attr1 == null ? (attr2 == null ? 0 : 1) :
	                   (attr2 == null ? -1 : attr1.compareTo(attr2)));
				
				if (val != 0) return val;
			}
			
			return 0;
		}
		
		public boolean equals(Object obj) {
			return super.equals(obj);
		}
	}
		
	
	/*============================================
	 * Sort functionality.
	 ============================================*/
	
	
	public void sortNumericChildren(Element element, String[] attrNames) {
		sortChildren(element, attrNames, true, true);
	} // end of method
	
	
	public void sortChildren(Element element, String[] attrNames) {
		sortChildren(element, attrNames, true);
	} // end of method
	
	
	public void sortNumericChildren(Element element, String[] attrNames, boolean ascending) {
		sortChildren(element, attrNames, ascending, true);
	} // end of method
	
	
	public void sortChildren(Element element, String[] attrNames, boolean ascending) {
		sortChildren(element, attrNames, ascending, false);
	} // end of method
	
	
	/**
	 * The sort is stable, so children equal on every attribute keep their relative order;
	 * non-element children stay in place ahead of the re-appended elements.
	 */
	public void sortChildren(Element element, String[] attrNames, boolean ascending, boolean numeric) {
		ArrayList children = new ArrayList(); 
		Iterator itr = GreexXmlUtils.getChildrenIterator(element);
		while (itr.hasNext()) {
			children.add(itr.next());
		}
		Collections.sort(children, new XMLNodeComparer(ascending, attrNames, numeric));
		
		// now remove the children and add in sorted order
		for (int i=0; i<children.size(); i++) {
			// Every element child is detached before any is re-appended, so appending in list
			// order produces the sorted sequence at the end.
			element.removeChild((Element)children.get(i));
		}
		
		// now append children in same sorted order.
		for (int i=0; i<children.size(); i++) {
			element.appendChild((Element)children.get(i));
		}
	} // end of method
	
	
	public static String getNodeValue(Element node) {
		// Only the first child's value is read and trimmed; if that child is an element its value
		// is null and trim throws.
		return (node.getFirstChild()!=null) ? node.getFirstChild().getNodeValue().trim() : "";
	}
	
	public static void setNodeValue(Element node, String value) {
		// An existing first child has its value replaced; if it is an element, DOM leaves it
		// unchanged.
		Node ch = node.getFirstChild();
		if (ch == null) {
			ch = node.getOwnerDocument().createTextNode(value);
			node.appendChild(ch);
		}
		else {
			ch.setNodeValue(value);
		}
	}
	
	
} // end of class
