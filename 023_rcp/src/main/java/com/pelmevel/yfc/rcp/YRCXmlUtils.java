/*
 * Wraps W3C DOM parsing, serialization and element editing in static helpers. Parsers come from a
 * shared pool of DocumentBuilder instances: getDocumentBuilder takes a pooled one or builds a new
 * one with external entity loading off, and each parse or create method here hands it back in a
 * finally block through releaseDocumentBuilder. Every write2File, getString and writeXml variant
 * ends in writeXml(Element), which emits indented UTF-8 through the Xerces XMLSerializer. The
 * other helpers read and write typed attributes, find, create, copy, merge, sort and blank out
 * elements, and walk slash-separated paths with an optional "@attribute" suffix down from a root
 * element.
 */
package com.pelmevel.yfc.rcp;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class YRCXmlUtils
{
	/**
	 * Pool of idle DocumentBuilder instances shared across threads; it is touched only inside the
	 * two synchronized static methods, which both lock on the class.
	 */
	private static ArrayList docBuilderList = new ArrayList();
	
	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private YRCXmlUtils()
	{
	}

	/**
	 * A null argument is skipped, so finally blocks can call this even when getDocumentBuilder
	 * threw before the local was assigned. Nothing caps the pool's size.
	 */
	private static synchronized void releaseDocumentBuilder(DocumentBuilder docBuild) {
		if(docBuild != null){
			docBuilderList.add(docBuild);
		}
	}

	/**
	 * The oldest pooled builder (index 0) is reused before a new one is built. This method is
	 * public but the release method is private, so builders handed to callers outside this class
	 * never return to the pool.
	 */
	public static synchronized DocumentBuilder getDocumentBuilder() throws ParserConfigurationException, FactoryConfigurationError {
		 DocumentBuilder docBuilder = null;
		if(docBuilderList.size() > 0){
			docBuilder = (DocumentBuilder) docBuilderList.remove(0);
		}
		
		if(docBuilder == null){
			// external entities and DTDs are not resolved
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// setFeature throws ParserConfigurationException if the installed factory does not
			// support one of these names, and that exception reaches the caller; the
			// load-external-dtd name is an Apache parser feature.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			docBuilder  = factory.newDocumentBuilder();
		}
		
		return docBuilder;
	}
  
	/**
	 * A void string returns null without taking a builder. Parse and setup failures are only
	 * traced and also return null, so a null result covers both empty and malformed input.
	 */
	public static Document createFromString(String xmlStr)
	{
    	if (YRCPlatformUI.isVoid(xmlStr))
    		return null;
    	DocumentBuilder docBuild = null;
       try {
           docBuild = getDocumentBuilder();
           // Passing a character stream makes the parser read the Java characters as they are, so
           // any encoding named in the XML declaration is not used for decoding.
           Reader reader = new BufferedReader(new StringReader(xmlStr));
           return docBuild.parse(new InputSource(reader));
       } catch (Exception e) {
       	  YRCPlatformUI.trace(e);
          return null;
		}finally {
			releaseDocumentBuilder(docBuild);
		}
    }

	/**
	 * Unlike the string and stream variants, parse and setup exceptions propagate here.
	 * parse(String) treats the argument as a URI. A void url returns null before a builder is
	 * taken, and the finally block then releases null, which is ignored.
	 */
	public static Document createFromFileOrUrl(String url) throws Exception 
	{
  	   DocumentBuilder docBuild = null;
		try{

           if (YRCPlatformUI.isVoid(url))
          	 return null;
           docBuild = getDocumentBuilder();
           return docBuild.parse(url);
		}finally {
			releaseDocumentBuilder(docBuild);
		}		
    }

	/**
	 * A null stream gives null. Failures are traced and give null. The finally block returns the
	 * builder to the pool after the return value is chosen.
	 */
	public static Document createFromStream(InputStream inputStream)
	{
		 if(inputStream == null){
		 	return null;
		 }else{
		 	DocumentBuilder docBuild = null;
			Document doc = null;
		 	try {
		 		docBuild = getDocumentBuilder();
			 	doc = docBuild.parse(inputStream);
			} catch (Exception e) {
				YRCPlatformUI.trace(e);
		 		// doc is still null here because parse threw before the assignment.
		 		return doc;
			}finally {
				releaseDocumentBuilder(docBuild);
			}
			return doc;
		 }
    }

	/**
	 * doc must not be null, since its root is read directly.
	 */
	public static void write2File(Document doc, String fileName) throws Exception
	{
		write2File(doc.getDocumentElement(),fileName);
    }

	/**
	 * With a void file name nothing is written. writeXml closes the writer because closeWriter
	 * is true.
	 */
	public static void write2File(Element element, String fileName) throws Exception
	{
		if (!YRCPlatformUI.isVoid(fileName))
		{
			// The stream writes UTF-8, matching the encoding the serializer is told to declare; a
			// FileOutputStream failure propagates to the caller.
			Writer sw = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
			writeXml(element, sw, true);
		}
    }

	public static String getString(Document doc)
	{
        if (doc == null)
        	return null;
		return getString(doc.getDocumentElement());
	}

	/**
	 * A null element gives null; otherwise the element is serialized into memory by writeXml with
	 * the same UTF-8 indenting format used for files.
	 */
	public static String getString(Element ele)
	{
		if (ele == null)
			return null;
		StringWriter stringWriter = new StringWriter();
		// the last argument for writeXML is a boolean if false means
		// it's fine to not close the stringwriter..
		writeXml(ele,stringWriter,false);
		// The text is read before close; close is inside a try only because Writer declares
		// IOException.
		String retVal = stringWriter.toString();
		try{
			stringWriter.close();
		}catch(Exception e){ //ignore
		}
		return retVal;
	}

	public static void writeXml(Document doc, Writer w, boolean closeWriter)
	{
		if (doc != null && w != null)
		{
			writeXml(doc.getDocumentElement(),w,closeWriter);
		}
	}

	/**
	 * A new serializer is built on each call. Any failure is traced and rethrown unchecked, so
	 * callers need no throws clause. The writer is closed when closeWriter is true even if ele is
	 * null, so write2File still closes its file.
	 */
	public static void writeXml(Element ele, Writer w, boolean closeWriter)
	{
		try
		{
			if (ele != null && w != null)
			{
				OutputFormat formatter = new OutputFormat();
				formatter.setEncoding("UTF-8");
				formatter.setIndenting(true);
				XMLSerializer ser = new XMLSerializer(w,formatter);
				ser.serialize(ele);
				// Flushing pushes buffered output to the writer's target before it is closed or,
				// for a StringWriter, read by the caller.
				w.flush();
			}
			if (w != null && closeWriter) {
				w.close();
			}
		} catch(Exception e)
		{
			YRCPlatformUI.trace(e);
			throw new RuntimeException("Error writing xml to stream: ",e);
		}
	}

	/**
	 * A null element gives false rather than throwing.
	 */
	public static boolean hasAttribute(Element ele, String attrName) { 
		return ele == null ? false : ele.hasAttribute(attrName);
	}
	/**
	 * A null element gives null; an absent attribute on a real element gives the empty string, per
	 * DOM getAttribute.
	 */
	public static String getAttribute(Element ele, String attrName)
	{
		return ele == null ? null : ele.getAttribute(attrName);
	}

	/**
	 * Absent and void attributes both give 0; other text must parse or NumberFormatException
	 * escapes. For example "12" gives 12, "" gives 0, and "12.5" throws.
	 */
	public static int getIntAttribute(Element ele, String attrName)
	{
		String val = getAttribute(ele,attrName);
		return YRCPlatformUI.isVoid(val) ? 0 : Integer.parseInt(val);
	}

	public static long getLongAttribute(Element ele, String attrName)
	{
		String val = getAttribute(ele,attrName);
		return YRCPlatformUI.isVoid(val) ? 0 : Long.parseLong(val);
	}

	/**
	 * Same rule as the int form: "1e3" gives 1000.0, an absent attribute gives 0.0.
	 */
	public static double getDoubleAttribute(Element ele, String attrName)
	{
		String val = getAttribute(ele,attrName);
		return YRCPlatformUI.isVoid(val) ? 0 : Double.parseDouble(val);
	}

	public static boolean getBooleanAttribute(Element ele, String attrName)
	{
		String val = getAttribute(ele,attrName);
		return getBoolean(val);
	}

	/**
	 * Case-insensitive: "TRUE", "Y" and "Yes" give true; "1", "on", "N" and void give false.
	 */
	public static boolean getBoolean(String str)
	{
		if (YRCPlatformUI.isVoid(str))
			return false;
		str = str.toLowerCase();
		return str.equals("true") || str.equals("y") || str.equals("yes");
	}
	/**
	 * A void attribute gives YRCDateTimeUtils.DATE_INVALID, while text that
	 * YRCDateTimeUtils.getTimestamp rejects gives null, so callers must check for both.
	 */
	public static Timestamp getDateTimeAttribute(Element ele, String attrName, boolean ignoreTime)
	{
		String val = getAttribute(ele,attrName);
		if (YRCPlatformUI.isVoid(val))
			return YRCDateTimeUtils.DATE_INVALID;
		try
		{
			return YRCDateTimeUtils.getTimestamp(val, ignoreTime);
		} catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * A null element or void name makes every setAttribute overload a silent no-op; the value
	 * itself is passed through unchecked.
	 */
	public static void setAttribute(Element ele, String attrName, String attrVal)
	{
		if(ele != null && !YRCPlatformUI.isVoid(attrName)){
			ele.setAttribute(attrName,attrVal);
		}
	}
	public static void setAttribute(Element ele, String attrName, int attrVal)
	{
		if(ele != null && !YRCPlatformUI.isVoid(attrName)){
			// Numbers use Java string conversion: 5 becomes "5".
			ele.setAttribute(attrName,attrVal+"");
		}
	}
	public static void setAttribute(Element ele, String attrName, long attrVal)
	{
		if(ele != null && !YRCPlatformUI.isVoid(attrName)){
			ele.setAttribute(attrName,attrVal+"");
		}
	}
	public static void setAttribute(Element ele, String attrName, double attrVal)
	{
		if(ele != null && !YRCPlatformUI.isVoid(attrName)){
			// For doubles this gives forms like "2.5" or "1.0E10", which getDoubleAttribute parses
			// back.
			ele.setAttribute(attrName,attrVal+"");
		}
	}

	public static void setAttribute(Element ele, String attrName, float attrVal)
	{
		if(ele != null && !YRCPlatformUI.isVoid(attrName)){
			ele.setAttribute(attrName,attrVal+"");
		}
	}

	public static void setAttribute(Element ele, String attrName, boolean attrVal)
	{
		if(ele != null && !YRCPlatformUI.isVoid(attrName)){
			// Stored as "Y" or "N"; getBoolean reads "Y" back as true, so the pair round-trips.
			ele.setAttribute(attrName, attrVal ? "Y" : "N");
		} 
	}

	public static void setAttribute(Element ele, String attrName, Timestamp attrVal, boolean ignoreTime)
	{
		if(ele != null && !YRCPlatformUI.isVoid(attrName)){
			ele.setAttribute(attrName, YRCDateTimeUtils.getString(attrVal, ignoreTime));
		}
	}

	public static void setAttributes(Element fromEle, Element toEle)
	{
		setAttributes(fromEle,toEle,false);
	}

	/**
	 * Copies attributes only, overwriting same-named ones on toEle. With clearToEle true, toEle
	 * first loses all its attributes, so it ends with exactly fromEle's set. Children are
	 * untouched.
	 */
	public static void setAttributes(Element fromEle, Element toEle, boolean clearToEle)
	{
		if(fromEle != null && toEle != null)
		{
			if (clearToEle)
				removeAttributes(toEle);
			NamedNodeMap map = fromEle.getAttributes();
			for(int i=0;i<map.getLength();i++){
				toEle.setAttribute(map.item(i).getNodeName(),map.item(i).getNodeValue());
			}
		}
	}
	
	public static void setAttributes(Element ele, Map attrMap)
	{
		setAttributes(ele, attrMap, false);
	}

	/**
	 * Keys and values are written through toString, except Timestamp values, which go through
	 * YRCDateTimeUtils.getFormattedDateTime. Every value must be non-null.
	 */
	public static void setAttributes(Element ele, Map attrMap, boolean clearToEle)
	{
		if(ele != null && attrMap != null)
		{
			if (clearToEle)
				removeAttributes(ele);
			Iterator ie = attrMap.keySet().iterator();
			while(ie.hasNext())
			{
				Object obj = ie.next();
				String val;
				if(attrMap.get(obj) instanceof Timestamp)
					val = YRCDateTimeUtils.getFormattedDateTime((Timestamp) attrMap.get(obj), false);
				else
					val = attrMap.get(obj).toString();
				ele.setAttribute(obj.toString(),val);
			}
		}
	}
	
	/**
	 * Names are collected first because a NamedNodeMap is live. With three attributes, removing
	 * item 0 and then item 1 would hit what was the third and skip the second.
	 */
	private static void removeAttributes(Element element)
	{
		NamedNodeMap attrs = element.getAttributes();
		String[] names = new String[attrs.getLength()];
		for (int i=0;i<names.length;i++
				)
			names[i] = attrs.item(i).getNodeName();
		for (int i=0;i<names.length;i++
				)
			attrs.removeNamedItem(names[i]);
	}
	
	/**
	 * Returns only direct element children, in document order, skipping text and comments. They
	 * come from a separate list, so adding or removing children of ele while iterating does not
	 * disturb it. A null element gives an empty iterator.
	 */
	public static Iterator getChildren(Element ele)
	{		
		ArrayList list = new ArrayList();
		if (ele != null && ele.hasChildNodes())
		{
			NodeList childList = ele.getChildNodes();
      for ( int i = 0; i < childList.getLength(); i++ )
	    	{
      	if (childList.item(i) instanceof Element)
	      list.add(childList.item(i));
      }
		}
		return list.iterator();
	}

	/**
	 * The child is created in the parent's own document and appended as the last child. A null
	 * parent or void name gives null.
	 */
	public static Element createChild(Element parentEle, String childName)
	{
			Element child = null;
			if (parentEle != null && !YRCPlatformUI.isVoid(childName))
			{
				child = parentEle.getOwnerDocument().createElement(childName);
				parentEle.appendChild(child);
			}
			return child;
	}

	/**
	 * The deep copy belongs to the parent's document and is appended last; the source element
	 * stays in place in its own document.
	 */
	public static Element importElement(Element parentEle, Element ele2beImported)
	{
	    Element child = null;
	    if (parentEle != null && ele2beImported != null)
	    {
			child = (Element)parentEle.getOwnerDocument().importNode(ele2beImported, true);
			parentEle.appendChild(child);
	    }
		return child;
	}

	/**
	 * The copy becomes a direct child of the document, so parentDoc must not already have a root
	 * element.
	 */
	public static Element importElement(Document parentDoc, Element ele2beImported)
	{
			Element child = null;
			if (parentDoc != null && ele2beImported != null)
			{
				child = (Element)parentDoc.importNode(ele2beImported, true);
				parentDoc.appendChild(child);
			}
			return child;
	}

	public static Element getChildElement(Element parentEle, String childName)
	{
		return getChildElement(parentEle, childName,false);
	}

	/**
	 * Finds the first direct element child whose node name equals childName exactly and
	 * case-sensitively. With createIfNotExists, a missing child is appended through createChild.
	 */
	public static Element getChildElement(Element parentEle, String childName, boolean createIfNotExists)
	{
		if (parentEle != null && !YRCPlatformUI.isVoid(childName))
		{
			Node n = parentEle.getFirstChild();
			while(n != null)
			{
				if(n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(childName))
				return (Element)n;
				n = n.getNextSibling();
			}
			if(createIfNotExists){
				return createChild(parentEle,childName);
			}
		}
		return null;
	}

	public static Element getFirstChildElement(Element parentEle)
	{
		return getFirstOrLastChildElement(parentEle,true);
	}

	public static Element getLastChildElement(Element parentEle)
	{
		return getFirstOrLastChildElement(parentEle,false);
	}

	/**
	 * For first the loop stops at the first element; for last it keeps overwriting child so the
	 * final element wins. Gives null when there are no element children.
	 */
	private static Element getFirstOrLastChildElement(Element parentEle, boolean first)
	{
		Element child = null;
		if (parentEle != null)
		{
			NodeList list = parentEle.getChildNodes();
			for(int i=0;i<list.getLength();i++)
			{
				if(list.item(i) instanceof Element)
				{
					child = (Element)list.item(i);
					if (first)
						break;
				}
		    }
		}
		return child;
	}

	/**
	 * Gives a new document holding a single empty root, or null if builder setup fails; a
	 * DOMException from an illegal root name is not caught here, though the builder is still
	 * released.
	 */
	public static Document createDocument(String rootElementName)
	{
  	   DocumentBuilder docBuild = null;
  	   Document doc = null;
   		try {
   		   docBuild = getDocumentBuilder();
           doc = docBuild.newDocument();
           Element root = doc.createElement(rootElementName);
           doc.appendChild(root);
        } catch (ParserConfigurationException e) {
           YRCPlatformUI.trace(e);
           return doc;
		} catch (FactoryConfigurationError e) {
			YRCPlatformUI.trace(e);
 		    return doc;
		}finally {
	    	 releaseDocumentBuilder(docBuild);
		 }
        return doc;
	}

	public static Element getCopy(Element elem) 
	{
		return getCopy(elem, true);
	}
	
	/**
	 * The copy is the root of a new, separate document, so edits to it never touch the original.
	 * With deep false, importNode still copies the element's attributes but no children.
	 */
	public static Element getCopy(Element elem, boolean deep) 
	{
		if (YRCPlatformUI.isVoid(elem))
			return null;
  	   DocumentBuilder docBuild = null;
  	   Document doc = null;
  	   try {
     		docBuild = getDocumentBuilder();
             doc = docBuild.newDocument();
        } catch (ParserConfigurationException e) {
           YRCPlatformUI.trace(e);
 		} catch (FactoryConfigurationError e) {
			YRCPlatformUI.trace(e);
		}finally {
			releaseDocumentBuilder(docBuild);
		}
        doc.appendChild(doc.importNode(elem, deep));
        return doc.getDocumentElement();
	}
	
	static void mergeElement(Element fromElement, Element toElement) 
	{ 
		mergeElement(fromElement, toElement, false);
	}

	/**
	 * Attributes are merged, then each source child is paired by tag name with the first
	 * same-named child of toElement. Pairs merge recursively; unpaired children are imported as
	 * deep copies. Example: merging <A x="1"><B y="2"/><B y="3"/></A> into <A x="0"><B/></A> with
	 * the flag false sets x to "1", then both source B elements merge into the one target B, which
	 * ends with y="3".
	 */
	public static void mergeElement(Element fromElement, Element toElement, boolean checkHasAttributeInTarget) 
	{
		if(fromElement == null)
		{
			return;
		}

		mergeAttributes(fromElement, toElement, checkHasAttributeInTarget);

		Iterator i = getChildren(fromElement);
		while(i.hasNext())
		{
			Element schild = (Element)i.next();
			Element dchild = getChildElement(toElement, schild.getTagName());
			if(dchild != null)
			{
				mergeElement(schild, dchild, checkHasAttributeInTarget);
			}
			else
			{
	        	importElement(toElement,schild);
			}
		}
	}

	/**
	 * With the flag true only attributes missing from toEle are added, so target values win; with
	 * false the source overwrites.
	 */
	static void mergeAttributes(Element fromEle, Element toEle, boolean checkHasAttributeInTarget)
	{
		if(fromEle != null && toEle != null)
		{
			NamedNodeMap map = fromEle.getAttributes();
			for(int i=0;i<map.getLength();i++){

				if(checkHasAttributeInTarget){
					boolean hasAttribute = toEle.hasAttribute(map.item(i).getNodeName());
					if(!hasAttribute){
						toEle.setAttribute(map.item(i).getNodeName(),map.item(i).getNodeValue());
					}
				}else
				{
					toEle.setAttribute(map.item(i).getNodeName(),map.item(i).getNodeValue());
				}
			}
		}
	}	
	
	/**
	 * Orders elements by a list of attribute names, the first nonzero comparison deciding. Numeric
	 * mode goes through getDoubleAttribute, so absent values count as 0 and non-numeric text
	 * throws; string mode compares text, so "10" sorts before "9".
	 */
	static class XMLNodeComparer implements Comparator
	{
		boolean ascendingSort = true;
		String[] attributes;
		boolean numeric = false;
		
		XMLNodeComparer(boolean direction, String[] attributes, boolean numeric) {
			ascendingSort = direction;
			this.attributes = attributes;
			this.numeric = numeric;
		}		
		XMLNodeComparer(boolean direction, String[] attributes) {
			this(direction, attributes, false);
		}
		
		public int compare(Object o1, Object o2) {
			Element ele1 = (Element) o1;			
			Element ele2 = (Element) o2;
			for (int i=0; i < attributes.length; i++) {
				Comparable attr1;
				Comparable attr2;
				if (numeric) {
					attr1 = new Double(getDoubleAttribute(ele1, attributes[i]));
					attr2 = new Double(getDoubleAttribute(ele2, attributes[i]));
				}
				else {
					attr1 = ele1.getAttribute(attributes[i]);
					attr2 = ele2.getAttribute(attributes[i]);
				}
	
				// Descending order multiplies the result by -1. Example, ascending on ["a","b"]:
				// with a="x" on both and b values "2" and "1", a ties, b gives "2".compareTo("1")
				// > 0, so the second element sorts first.
				int val = (ascendingSort ? 1 : -1) * ((attr1 == null) ? ((attr2 == null) ? 0 : 1) : ((attr2==null) ? -1 : attr1.compareTo(attr2)));
				if (val != 0) //then we have a natural ordering, so return it. Otherwise just fall through to the next attribute
					return val;
			}
            return 0;
        }
	
		/**
		 * Comparators are equal only to themselves.
		 */
		public boolean equals(Object obj) {
			return super.equals(obj);
		}
	}
	
	
	/*
	 * This will sort Numerically
	 */
	public static void sortNumericChildren(Element element, String[] attrNames) {
		sortChildren(element, attrNames, true, true);
	}
	
	/*
	 * This will sort lexicographically
	 */
	public static void sortChildren(Element element, String[] attrNames) {
		// Ascending, string comparison.
		sortChildren(element, attrNames, true);
	}
	/*
	 * This will sort Numerically
	 */
	public static void sortNumericChildren(Element element, String[] attrNames, boolean ascending) {
		sortChildren(element, attrNames, ascending, true);		
	}	
	/*
	 * This will sort lexicographically
	 */
	public static void sortChildren(Element element, String[] attrNames, boolean ascending) {
		sortChildren(element, attrNames, ascending, false);
	}
	/**
	 * Only direct element children are reordered: they are removed and re-appended in sorted
	 * order, so text and comment nodes end up before all of them. Collections.sort is stable, so
	 * ties keep document order. A null element gives no children and no change.
	 */
	public static void sortChildren(Element element, String[] attrNames, boolean ascending, boolean numeric) {
		ArrayList children = new ArrayList();
		Iterator itr = getChildren(element);
		while (itr.hasNext())
			children.add(itr.next());
		Collections.sort(children, new XMLNodeComparer(ascending, attrNames, numeric));		
		for (int i=0; i < children.size(); i++) 
			element.removeChild((Element)children.get(i));
		for (int i=0; i < children.size(); i++) 
			element.appendChild((Element)children.get(i));
	}
	
	/**This method will empty values from all Attributes of a given Element as well as its top level children
	 * 
	 * @param elem
	 * @return Element
	 */
	public static Element emptyXmlElementValues(Element elem){
		// Grandchildren and deeper elements keep their values; emptyAttributeValues is the variant
		// that recurses. The element is changed in place and returned.
		NodeList childLst = elem.getChildNodes();
		if(childLst.getLength()>0){
		for(int i=0;i<childLst.getLength();i++){
		Node childNode = childLst.item(i);
		if(childNode.getNodeType() == Node.ELEMENT_NODE){
			Element tempElem = (Element)childNode;
			tempElem = emptyEachchildElement(tempElem);
			elem.replaceChild(tempElem, childLst.item(i));
		}
		}}	
		elem = emptyEachchildElement(elem);
		
		return elem;
	}
	
	/**This method is used to empty all attribute values of a single Element
	 * 
	 * @param elem
	 * @return
	 */
	private static Element emptyEachchildElement(Element elem){
		NamedNodeMap nodeMap = elem.getAttributes();
		for(int i=0;i<nodeMap.getLength();i++){
			Node node = nodeMap.item(i);
			// Attributes stay present with value "", so hasAttribute is still true afterwards.
			node.setNodeValue("");
		}
		return elem;
	}
	
	/**
	 * Setting creates any missing elements along the path before writing the attribute.
	 */
	public static void setAttributeValue(Element targetModel,String binding,String newValue) {
		setOrGetTargetAttribute(targetModel,binding,newValue,false);
	}
	
	/**
	 * Getting never creates elements; a missing element gives null, a missing attribute on a found
	 * element gives "".
	 */
	public static String getAttributeValue(Element targetModel,String binding) {
		return setOrGetTargetAttribute(targetModel,binding,null,true);
	}
	/**
	 * The binding splits at its first "@": "Order/Line@Qty" gives path "Order/Line" and attribute
	 * "Qty". Without "@" no attribute name exists and nothing is read or written. Sets always
	 * return null.
	 */
	private static String setOrGetTargetAttribute(Element targetModel,
														String binding,String newAttrValue,boolean isGet) {
		String attributeName = null;
		if (!YRCPlatformUI.isVoid(binding)) {
			int indexOfAt = binding.indexOf("@");
			if (indexOfAt != -1) {
				attributeName = binding.substring(indexOfAt + 1);
				binding = binding.substring(0, indexOfAt);
			}
			Element finalElem = getTargetElement(targetModel, binding, !isGet);
			if (null != finalElem && !YRCPlatformUI.isVoid(attributeName)) {
				if (isGet) {
					return finalElem.getAttribute(attributeName);
				}
				finalElem.setAttribute(attributeName, newAttrValue);
			}
		}
		return null;
	}
	
	/**
	 * The first path segment must equal the root's node name, otherwise null. Later segments each
	 * step to the first same-named child, and empty segments are skipped, so "Order//Line" reaches
	 * the same element as "Order/Line".
	 */
	private static Element getTargetElement(Element rootElem,
			String binding, boolean createElements) {
		String[] allPaths = getBindingPath(binding);
		if (allPaths.length >= 1
				&& YRCPlatformUI.equals(allPaths[0], rootElem.getNodeName())) {
			// Start after the first element. Since the first element
			// gets removed and the rest of the path forms a path
			// within the targetModel.
			Element currentElement = rootElem;
			for (int i = 1; i < allPaths.length; i++) {
				if (!YRCPlatformUI.isVoid(allPaths[i])) {
					String elementName = allPaths[i];
					currentElement = getChildElement(currentElement, elementName,createElements);
					if (null == currentElement) {
						return null;
					}
				}
			}
			return currentElement;
		}
		return null;
	}	
	/**
	 * Same walk without creating elements; used by getXPathElement.
	 */
	private static Element getTargetElement(Element rootElem,
												String binding) {
		String[] allPaths = getBindingPath(binding);
		if (allPaths.length >= 1
				&& YRCPlatformUI.equals(allPaths[0], rootElem.getNodeName())) {
			// Start after the first element. Since the first element
			// gets removed and the rest of the path forms a path
			// within the targetModel.
			Element currentElement = rootElem;
			for (int i = 1; i < allPaths.length; i++) {
				if (!YRCPlatformUI.isVoid(allPaths[i])) {
					String elementName = allPaths[i];
					currentElement = getChildElement(currentElement, elementName,false);
					if (null == currentElement) {
						return null;
					}
				}
			}
			return currentElement;
		}
		return null;
	}
	
	/**
	 * One leading slash is dropped, and String.split discards trailing empty strings, so "/A/B",
	 * "A/B" and "A/B/" all give ["A","B"]; "//A" gives ["","A"], which fails the root-name check.
	 */
	private static String[] getBindingPath(String binding)
	{
		if (binding.startsWith("/")){
			binding = binding.substring(1);
		}
		return binding.split("/");
	}
	
	/**
	 * Resolves only the plain slash path of element names described above, not general XPath; any
	 * "@" suffix stays in the last segment name.
	 */
	public static Element getXPathElement(Element targetModel,String binding)
	{
		if (!YRCPlatformUI.isVoid(binding)) {
			return getTargetElement(targetModel, binding);
		}
		return null;
	}
	
	
	/**
	 * Builds a new element in the source's document named by the first path segment. With
	 * copySourceModelAttributes, the source's attributes are copied onto it and all of the
	 * source's child nodes are moved into it, leaving the source with none; the result is then
	 * deep-imported into the parent's document and appended last.
	 */
	public static Element importUnderTargetElement(Element parentEle, Element ele2beImported, String targetAttributeBinding, boolean copySourceModelAttributes)
	{
		Element child = null;
		if (parentEle != null && ele2beImported != null)
		{
			Document doc = ele2beImported.getOwnerDocument();
			int index = targetAttributeBinding.indexOf("@");
			String[] allPaths = null;
			if(index!=-1){
				// The character before "@" is dropped too, so "Order/Line/@Qty" gives
				// "Order/Line".
				String binding = targetAttributeBinding.substring(0, index-1);
				allPaths = getBindingPath(binding);
			}else
			{
				allPaths = getBindingPath(targetAttributeBinding);
			}
			
			Element newElement = null;
			if(allPaths!=null){
				// Only the first segment is used, so "Order/Line/@Qty" yields an element named
				// "Order".
				newElement = doc.createElement(allPaths[0]);
			}
			if(copySourceModelAttributes){
				NamedNodeMap attrs = ele2beImported.getAttributes();
				Node node = newElement.getFirstChild();
				for(int i=0 ; i<attrs.getLength(); i++){
					Attr attr2 = (Attr)doc.importNode(attrs.item(i), true);
					if(node!=null){
						node.getAttributes().setNamedItem(attr2);
					}else
					{
						newElement.getAttributes().setNamedItem(attr2);
					}
				}
				Node nodeLast = newElement.getLastChild();
				// appendChild takes each node away from its current parent, which is why this loop
				// ends once the source is empty.
				while(ele2beImported.hasChildNodes()){
					if(nodeLast!=null){
						nodeLast.appendChild(ele2beImported.getFirstChild());
					}else
					{
						newElement.appendChild(ele2beImported.getFirstChild());
					}
				}
				
				child = (Element)parentEle.getOwnerDocument().importNode(newElement, true);
				parentEle.appendChild(child);
			}else
			{
				child = (Element)parentEle.getOwnerDocument().importNode(newElement, true);
				parentEle.appendChild(child);
			}
		
		}
		return child;
			
	}

	/**
	 * Works on a detached copy from getCopy; the original keeps its values.
	 */
	public static Element getElementWithEmptyAttributeValues(Element element){
		Element newElement = getCopy(element);
		emptyAttributeValues(newElement);
		return newElement;
	}
	/**
	 * Recurses through every descendant element, setting each attribute to "" without removing it.
	 * The count is read once, which holds because changing values does not change the number of
	 * attributes.
	 */
	static void emptyAttributeValues(Element element)
	{
		NamedNodeMap nodeMap = element.getAttributes();
		int nodeLength = nodeMap.getLength();
		for( int i = 0; i < nodeLength; i++)
		{
			Attr attr = (Attr)nodeMap.item(i);
			attr.setValue("");
		}
		
		
		NodeList nodeList = element.getChildNodes();
		int len = nodeList.getLength();
		for(int i=0;i<len;i++)
		{
			Node childNode = nodeList.item(i);
			if(childNode instanceof Element)
			{
				emptyAttributeValues((Element) childNode);
			}
		}
	}
	
	/**
	 * A void name gives null, but a null element or no match gives an empty list. Only direct
	 * children whose node name equals childName exactly are included.
	 */
	public static ArrayList getChildren(Element ele, String childName)
	{		
		if (YRCPlatformUI.isVoid(childName)) {
			return null;
		}
		ArrayList list = new ArrayList();
		if (ele != null && ele.hasChildNodes())
		{
			NodeList childList = ele.getChildNodes();
      for ( int i = 0; i < childList.getLength(); i++ ) {
      	if (childList.item(i) instanceof Element && childName.equals(childList.item(i).getNodeName()))
	      list.add(childList.item(i));
      }
		}
		return list;
	}
}
