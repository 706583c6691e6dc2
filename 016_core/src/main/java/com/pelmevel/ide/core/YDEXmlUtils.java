/*
 * Collects static helpers for XML built on DOM. They parse strings, URIs and streams into
 * Documents and write nodes and documents to files, strings, writers or the console. They also
 * read and write typed attributes and node values, find and create child elements, list attribute
 * xpaths and mark model elements selected. All three parse methods get their builder from one
 * private helper that switches off external entities, while createDocument only builds empty
 * documents. Output takes two routes: Node overloads use an identity Transformer, and Document and
 * Element overloads use an indenting XMLSerializer. Booleans are written as Y or N and read back
 * through isboolean, which also accepts true and yes.
 */
package com.pelmevel.ide.core;

import com.pelmevel.ide.core.model.IXMLNode;
import com.pelmevel.ide.core.model.XMLAttribute;
import com.pelmevel.ide.core.model.XMLElement;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Has no fields and only static methods, so its methods share no state and can be called in any
 * order.
 */
public class YDEXmlUtils {
	private YDEXmlUtils() {
		super();
	}
	/**
	 * Returns a DocumentBuilder that does not resolve external entities.
	 */
	private static DocumentBuilder newParsingDocumentBuilder() throws ParserConfigurationException {
		// A new factory is made on each call, so these feature settings reach no other caller. If
		// the parser does not support a feature, setFeature throws ParserConfigurationException;
		// createFromString and createFromFileOrUrl pass that on, and createFromStream logs it.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newDocumentBuilder();
	}
	/**
	 * Returns a new Document created using the specified xmlStr.
	 */
	    public static Document createFromString(String xmlStr) throws Exception {
	        DocumentBuilder    docBuild;
	        docBuild=newParsingDocumentBuilder();
	        // Parsing from a character stream takes the text as already decoded, so an encoding
	        // named in the XML declaration does not change how the characters are read.
	        Reader reader = new BufferedReader(new StringReader(xmlStr));
	        return docBuild.parse(new InputSource(reader));
	    }
	/**
	 * Returns a new Document created using the URL pointing to xml file.
	 */
	    public static Document createFromFileOrUrl(String url) throws Exception {
	        DocumentBuilder    docBuild;
	        Document    doc;
	        docBuild=newParsingDocumentBuilder();
	        // parse(String) treats the argument as a URI, so a local file and a remote resource go
	        // through the same call.
	        doc = docBuild.parse(url);
	        return doc;
	    }
	
	/**
	 * Unlike the other parse helpers, a failure in builder setup or parsing is logged and reported
	 * as a null return, so callers must check for null.
	 */
	public static Document createFromStream(InputStream inputStream) {
		DocumentBuilder docBuild = null;
		Document doc = null;
		try {
			docBuild = newParsingDocumentBuilder();
			doc= docBuild.parse(inputStream);
		} catch (Exception e) {
			YDEUtils.log(e);
		} 
        return doc;
	}	
    /**
     * Overloads are chosen by static type. A Document held in a Node variable lands here and goes
     * through the Transformer, while a Document variable selects the XMLSerializer overload below.
     */
    public static void write2File(Node node, String fileName) throws Exception {
    	write2File(node,fileName,"UTF-8");
    }
	
	public static void write2File(Node node, String fileName, String encoding) throws Exception {
        if(!YDEUtils.isVoid(fileName)){
			// The encoding is defaulted here and used both for the declaration and the bytes
			// written.
			if(YDEUtils.isVoid(encoding))
				encoding = "UTF-8";
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
            Writer sw= new OutputStreamWriter(new FileOutputStream(fileName), encoding);
            transformer.transform(new DOMSource(node), new StreamResult(sw));
            sw.flush();
            sw.close();
        }
	}
	/**
	 * Returns the StringWriter's own buffer, so the text is not copied again; 128 is only the
	 * starting capacity and the buffer grows as needed.
	 */
	public static StringBuffer getStringBuffer(Node node) throws Exception{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Resulting xml to a String
		StringWriter stringWriter = new StringWriter(128);
		transformer.transform (new DOMSource(node) , new StreamResult(stringWriter));
		return stringWriter.getBuffer();
	}
	
	/**
	 * Shared by the Document and Element writers: it indents nested elements, wraps at a line
	 * width of 200 and declares the given encoding.
	 */
	private static XMLSerializer getXMLSerializer(Writer writer, String encoding){
        OutputFormat    formatter = new OutputFormat();
        formatter.setEncoding(encoding);
        formatter.setIndenting(true);
        formatter.setLineWidth(200);
        return new XMLSerializer(writer, formatter);
    }

	/**
	 * Prints the identity transform produced by getStringBuffer; a null node prints a notice
	 * instead.
	 */
	public static void write2Console(Node node) throws Exception {
		if (null != node) {
			 StringBuffer buffer=YDEXmlUtils.getStringBuffer(node);
			    System.out.println(buffer.toString());

		} else
			System.out.println("write2Console: Document is empty");
		System.out.flush();
	}

	public static void write2File(Document doc, String fileName) throws IOException {
    	write2File(doc,fileName,"UTF-8");
    }
	
	/**
	 * Output is indented through getXMLSerializer, unlike the Node overload. A void file name
	 * writes nothing and raises no error.
	 */
	public static void write2File(Document doc, String fileName, String encoding) throws IOException {
        if(!YDEUtils.isVoid(fileName)){
			if(YDEUtils.isVoid(encoding))
				encoding = "UTF-8";
            // The serializer declares the given encoding, and the writer encodes with the same
            // one.
            Writer sw= new OutputStreamWriter(new FileOutputStream(fileName), encoding);
            XMLSerializer ser=getXMLSerializer(sw, encoding);
            ser.serialize(doc);
            sw.flush();
            sw.close();
        }
	}

	/**
	 * Writes to System.out with indentation but without an encoding on the format, and prints an
	 * IOException instead of throwing it.
	 */
	public static void write2Console(Document doc) {
		try {
			OutputFormat formatter = new OutputFormat();
			formatter.setIndenting(true);
			XMLSerializer ser = new XMLSerializer(System.out, formatter);
			if (null != doc) {
				ser.serialize(doc);
			} else
				System.out.println("write2Console: Document is empty");
			System.out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the document element is serialized, so nodes outside it, such as a comment found by
	 * getTopLevelComment, are not in the result.
	 */
	public static String getString(Document doc) throws Exception {
		if (doc == null)
			return null;
		else
			return getString(doc.getDocumentElement());
	}

	/**
	 * The serializer writes into an in-memory StringWriter, so the UTF-8 passed here affects only
	 * what is declared, not any bytes.
	 */
	public static String getString(Element element) throws Exception {
		if (element == null)
			return null;
		StringWriter sw = new StringWriter();
		XMLSerializer ser = getXMLSerializer(sw, "UTF-8");
		ser.serialize(element);
		StringBuffer buffer = sw.getBuffer();
		sw.close();

		return buffer.toString();
	}

	/**
	 * Builds a fresh document whose root is named after xmlElement, then has the model element
	 * write its content into that root. The returned element belongs to that new document, so
	 * importElement is needed to place it in another one.
	 */
	public static Element getElement(XMLElement xmlElement) {
		Element elem = YDEXmlUtils.createDocument(
				xmlElement.getName()).getDocumentElement();
		xmlElement.writeXML(elem, false);
		return elem;
	}

	public static String getString(XMLElement xmlElement) throws Exception {
		return getString(getElement(xmlElement));
	}
	/**
	 * The method is used to write the node/document out to a writer object
	 *
	 * @param node
	 *            , node/doc to be written
	 * @param w
	 *            , writer to be used to write out the node/document
	 */
	public static void writeXml(Node node, Writer w,boolean closeWriter) throws Exception {
		// This overload calls no flush itself and closes the writer only when closeWriter is set.
		Transformer transformer = TransformerFactory.newInstance()
				.newTransformer();
		StreamResult result = new StreamResult(w);
		transformer.transform(new DOMSource(node), result);
		if(closeWriter){
			w.close();
		}

	}

	/**
	 * A null document writes nothing, but the writer is still flushed and, if asked, closed. Any
	 * failure, including an IOException, is rethrown unchecked as a RuntimeException.
	 */
	public static void writeXml(Document doc, Writer w, boolean closeWriter) {
		try {
			XMLSerializer ser = getXMLSerializer(w, "UTF-8");
			if (null != doc) {
				ser.serialize(doc);
			}
			w.flush();
			if (closeWriter) {
				w.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Error writing xml to stream: ", e);
		}

	}
	
	public static boolean hasAttribute(Element ele,String attrName){
		return ele==null?false:ele.hasAttribute(attrName);
	}
	public static String getAttribute(Element ele,String attrName){
		return ele==null?null:ele.getAttribute(attrName);
	}
	public static int getIntAttribute(Element ele,String attrName){
		return getIntAttribute(ele,attrName,0);
	}
	public static int getIntAttribute(Element ele,String attrName,int defaultValue){
		// defaultValue is returned when YDEUtils.isVoid reports the text void; otherwise parsing
		// is strict, e.g. "12" gives 12 but "1.5" throws NumberFormatException.
		String val=getAttribute(ele, attrName);
		return YDEUtils.isVoid(val)?defaultValue:Integer.parseInt(val);
	}

	public static long getLongAttribute(Element ele,String attrName){
		String val=getAttribute(ele, attrName);
		// Follows the same rule as the int reader, with 0 as the fixed default.
		return YDEUtils.isVoid(val)?0:Long.parseLong(val);
	}

	public static double getDoubleAttribute(Element ele,String attrName){
		String val=getAttribute(ele, attrName);
		return YDEUtils.isVoid(val)?0:Double.parseDouble(val);
	}
	public static boolean getBooleanAttribute(Element ele,String attrName){
		String val=getAttribute(ele, attrName);
		return isboolean(val);
	}
	private static boolean isboolean(String str){
		if(YDEUtils.isVoid(str))
			return false;
		str=str.toLowerCase();
		// Matching is case-insensitive against true, y and yes, and anything else, including N and
		// false, reads as false. This way the Y and N written by the boolean setters read back
		// correctly.
		return (str.equals("true")||str.equals("y")||str.equals("yes"))?true:false;
	}
	
	public static void setAttribute(Element ele,String attrName, String attrVal){
		// A null element or void name is ignored silently instead of raising a DOM error.
		if(ele!=null&&!YDEUtils.isVoid(attrName)){
			ele.setAttribute(attrName, attrVal);
		}
	}
	/**
	 * Numbers become text by string concatenation, e.g. an int 7 gives "7", a double 1.5 gives
	 * "1.5" and a float 2 gives "2.0".
	 */
	public static void setAttribute(Element ele,String attrName, int attrVal){
		if(ele!=null&&!YDEUtils.isVoid(attrName)){
			ele.setAttribute(attrName, attrVal+"");
		}
	}

	public static void setAttribute(Element ele,String attrName, long attrVal){
		if(ele!=null&&!YDEUtils.isVoid(attrName)){
			ele.setAttribute(attrName, attrVal+"");
		}
	}

	public static void setAttribute(Element ele,String attrName, double attrVal){
		if(ele!=null&&!YDEUtils.isVoid(attrName)){
			ele.setAttribute(attrName, attrVal+"");
		}
	}
	public static void setAttribute(Element ele,String attrName, float attrVal){
		if(ele!=null&&!YDEUtils.isVoid(attrName)){
			ele.setAttribute(attrName, attrVal+"");
		}
	}
	public static void setAttribute(Element ele,String attrName, boolean attrVal){
		if(ele!=null&&!YDEUtils.isVoid(attrName)){
			// Booleans are stored as Y or N rather than true or false.
			ele.setAttribute(attrName, (attrVal?"Y":"N"));
		}
	}
	public static void setNodeValue(Element ele,String attrName, Node attrVal) throws Exception{
		if(ele!=null&&!YDEUtils.isVoid(attrName)){
			// Sets the attribute of the element to the value of the given node
			ele.setAttribute(attrName, (attrVal.getNodeValue()));
		}
	}
	/**
	 * DOM defines setting the value of an Element or Document node as having no effect, so these
	 * setters matter only for nodes such as Text, Attr and Comment.
	 */
	public static void setNodeValue(Node node,String nodeVal) {
		if(node!=null){
			node.setNodeValue(nodeVal);
		}
	}
	public static void setNodeValue(Node node,int nodeVal) {
		if(node!=null){
			node.setNodeValue(nodeVal+"");
		}
	}
	public static void setNodeValue(Node node,long nodeVal) {
		if(node!=null){
			node.setNodeValue(nodeVal+"");
		}
	}
	public static void setNodeValue(Node node,double nodeVal) {
		if(node!=null){
			node.setNodeValue(nodeVal+"");
		}
	}
	public static void setNodeValue(Node node,float nodeVal) {
		if(node!=null){
			node.setNodeValue(nodeVal+"");
		}
	}
	public static void setNodeValue(Node node,boolean nodeVal) {
		if(node!=null){
			node.setNodeValue((nodeVal?"Y":"N"));
		}
	}

	public static void setNodeValue(Node node,Timestamp nodeVal) {
		if(node!=null){
			// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form.
			node.setNodeValue(nodeVal.toString());
		} 
	}
	public static void setNodeValue(Node node,Node nodeVal) throws Exception{
		// The value is copied only when both nodes are present; a null source leaves the target
		// unchanged.
		if(node!=null&&nodeVal!=null){
			node.setNodeValue(nodeVal.getNodeValue());
		} 
		
	}
	
	public static void setAttributes(Element fromEle, Element toEle){
		setAttributes(fromEle,toEle,false);
	}
	/**
	 * Copies each attribute by name and value. Names already on toEle are overwritten, and its
	 * other attributes are kept unless clearToEle removes them first.
	 */
	public static void setAttributes(Element fromEle, Element toEle, boolean clearToEle){
		if(fromEle!=null&&toEle!=null){
			if(clearToEle){	
				removeAttributes(toEle);
			}
			NamedNodeMap map = fromEle.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				toEle.setAttribute(map.item(i).getNodeName(),map.item(i).getNodeValue());
			}
		}
	}
	
	public static void setAttributes(Element ele, Dictionary attrMap){
		setAttributes(ele,attrMap,false);	
	}
	/**
	 * The toString of each key becomes the attribute name, and the toString of its value becomes
	 * the attribute text.
	 */
	public static void setAttributes(Element ele, Dictionary attrMap, boolean clearToEle){
		if(ele!=null&&attrMap!=null){
			if(clearToEle){	
				removeAttributes(ele);
			}			
			Enumeration ie = attrMap.keys();
			while(ie.hasMoreElements()){
				Object obj = ie.nextElement();
				String val;
				if(obj instanceof Timestamp){
					val = ((Timestamp)attrMap.get(obj)).toString();
				}else{
					val = attrMap.get(obj).toString();
				}
				ele.setAttribute(obj.toString(), val);
			}
		} 
		
	}
	/**
	 * Names are gathered before removal because the NamedNodeMap is live. Removing by index while
	 * walking the map would shift later items down and skip every second one.
	 */
	private static void removeAttributes(Element element){
		NamedNodeMap attrs = element.getAttributes();
		String[] names = new String[attrs.getLength()];
 
		for (int i=0; i<names.length; i++) {
			names[i] = attrs.item(i).getNodeName();
		}
 
		for (int i=0; i<names.length; i++) {
			attrs.removeNamedItem(names[i]);
		}
	}
	/**
	 * returns child elements of the given element
	 */
	public static Iterator getChildren(Element ele) {
		// The list is a snapshot, so adding or removing children of ele during iteration does not
		// affect the returned iterator.
		ArrayList list = new ArrayList();
		// Collect only the element children of "ele"
		if (ele != null && ele.hasChildNodes()) {
			NodeList childList = ele.getChildNodes();
			for (int i = 0; i < childList.getLength(); i++) {
				if (childList.item(i) instanceof Element)
					list.add(childList.item(i));
			}
		}
		return list.iterator();
	}
	
	/**
	 * Returns null when parentEle is null or the name is void; otherwise the new element is
	 * appended as the last child.
	 */
	public static Element createChild(Element parentEle,String childName){
		Element child=null;
		if(parentEle != null && !YDEUtils.isVoid(childName)){		
			child = parentEle.getOwnerDocument().createElement(childName); 
			parentEle.appendChild(child);
		}
		return child;
	}
	
	public static Element importElement(Element parentEle, Element ele2beImported){
		Element child=null;
		if(parentEle != null && ele2beImported!= null){	
			// importNode makes a deep copy owned by parentEle's document, so an element from
			// another document can be appended while the source stays where it was.
			child = (Element)parentEle.getOwnerDocument().importNode(ele2beImported, true);
			parentEle.appendChild(child);
		}
		return child;
	}
	public static Element getChildElement(Element parentEle, String childName){
		return getChildElement(parentEle,childName,false);
	}
	/**
	 * Only the first direct child with that node name is returned, and deeper descendants are not
	 * searched. When none exists and createIfNotExists is set, one is appended through
	 * createChild.
	 */
	public static Element getChildElement(Element parentEle, String childName, boolean createIfNotExists){
		if(parentEle != null && !YDEUtils.isVoid(childName)){
			NodeList list = parentEle.getChildNodes();
			for(int i = 0; i < list.getLength(); i++){
				if(list.item(i) instanceof Element && childName.equals(list.item(i).getNodeName())){
					return (Element)list.item(i);
				}
			}
			if(createIfNotExists){
				return createChild(parentEle,childName);
			}
		}
		return null;
	}
	
	public static Element getFirstChildElement(Element parentEle){
		return getFirstOrLastChildElement(parentEle,true);
	}
	public static Element getLastChildElement(Element parentEle){
		return getFirstOrLastChildElement(parentEle,false);
	}

	/**
	 * When first is set, the loop returns at the first element child. Otherwise it keeps
	 * overwriting child and returns the last element seen, or null if the parent has no element
	 * children.
	 */
	private static Element getFirstOrLastChildElement(Element parentEle, boolean first){
		Element child=null;
		if(parentEle != null){
			NodeList list = parentEle.getChildNodes();
			for(int i = 0; i < list.getLength(); i++){
				if(list.item(i) instanceof Element) {
					child = (Element)list.item(i);
					if(first)// to break at the first valid child element
						return child;
				}
			}
		}
		return child;		
	}
	
	/**
	 * Builds an empty document holding only the named root; on a configuration error it logs the
	 * problem and returns null.
	 */
	public static Document createDocument(String rootElementName){
		DocumentBuilder    docBuild;
		Document    doc=null;
		try {
			docBuild=DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc=docBuild.newDocument();
			Element root = doc.createElement(rootElementName);
			doc.appendChild(root);
		} catch (ParserConfigurationException e) {
			YDEUtils.log(e);
		} catch (FactoryConfigurationError e) {
			YDEUtils.log(e);
		}
		return doc;
	}
	
	/**
	 * Adds to pathList the xpaths of all attributes below rootElement,
	 * each prefixed with xPath.
	 */
	public static void getXPaths(Element rootElement, String xPath, List pathList) {
    //XPathing the childs
      Iterator childElementsIterator = getChildren(rootElement);
      while (childElementsIterator.hasNext()){
        Element childElement = (Element)childElementsIterator.next();
        // The index counts only same-named siblings. For children a, b, a under the root and an
        // xPath of "", the paths become /a[1], /b[1] and /a[2].
        int i = getPositionOfChildElement(rootElement, childElement);
        String xPathToChildElement = xPath + "/" + childElement.getNodeName() + "[" + i + "]";
        // Descendants are added before the child's own attributes, and the attributes of
        // rootElement itself are never listed, only those of elements below it.
        getXPaths(childElement, xPathToChildElement, pathList);
        populateAttributesForChildElement(childElement, xPathToChildElement, pathList);
      }
  }
	
	/**
	 * Takes segments left to right, each matching the first direct child of that name, e.g. a/b/c
	 * finds child a, then b under it, then c. Returns null as soon as a segment has no match. An
	 * empty leading segment, as in /a, ends the walk and returns elem unchanged.
	 */
	public static Element getXPathElement(Element elem, String xpath){
		//find out whether xpath has any / in it
    	int index = xpath.indexOf('/');
    	//if no / found, means it is directly under the elem. hence find if child exists with that name
    	if(index == -1){
    		elem = getChildElement(elem, xpath);
    	}//if present then track inside
    	else{
    		String child = xpath.substring(0, index);
    		if(!YDEUtils.isVoid(child)){
    			elem = getChildElement(elem,child);
    			if(elem != null)//if child element found, then process rest of the xpath
    				elem = getXPathElement(elem, xpath.substring(index+1));
    		}
    	}
    	return elem;
    }

  private static void populateAttributesForChildElement(Element childElement, String pathToChildElement, List pathList) {
    NamedNodeMap attrMap = childElement.getAttributes();
    for (int i = 0; i < attrMap.getLength(); i++){
      Attr attribute = (Attr)attrMap.item(i);
      // Each path ends in /@ followed by the attribute's name, e.g. /b[1]/@x for attribute x on
      // the first b child.
      pathList.add(pathToChildElement + "/@" + attribute.getName());
    }
  }

  /**
   * Returns the 1-based position of childElement among its same-named siblings.
   */
  private static int getPositionOfChildElement(Element rootElement, Element childElement) {
    // Siblings are compared by identity, so equal-looking siblings still get distinct positions; 1
    // is returned when childElement is not among them.
    List childElementsWithTheSameNameList = getChildElementsByTheSameName(rootElement, childElement.getNodeName());
    for (int i = 0; i < childElementsWithTheSameNameList.size(); i++){
      Element childEle = ((Element)childElementsWithTheSameNameList.get(i));
      if(childEle == childElement)
        return i+1;
    }
    return 1;
  }

  public static List getChildElementsByTheSameName(Element rootElement, String nodeName) {
    List childElementWithTheSameNameList = new ArrayList();
    NodeList nodeList = rootElement.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++){
      Node childNode = nodeList.item(i);
      // Keeps only element nodes whose node name matches exactly, in document order.
      if(childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(nodeName))
        childElementWithTheSameNameList.add(childNode);
    }
    return childElementWithTheSameNameList;
  }
  
	/**
	 * Does the same lookup as the three-argument getChildElement, but a missing child is created
	 * through the three-argument createChild.
	 */
	public static Element getChildElement(Element parentEle, String childName, boolean createIfNotExists, boolean addOnElements){
		if(parentEle != null && !YDEUtils.isVoid(childName)){
			NodeList list = parentEle.getChildNodes();
			for(int i = 0; i < list.getLength(); i++){
				if(list.item(i) instanceof Element && childName.equals(list.item(i).getNodeName())){
					return (Element)list.item(i);
				}
			}
			if(createIfNotExists){
				return createChild(parentEle,childName,addOnElements);
			}
		}
		return null;
	}
	public static Element createChild(Element parentEle,String childName,boolean addOnElements){
		Element child=null;
		if(parentEle != null && !YDEUtils.isVoid(childName)){
			child = parentEle.getOwnerDocument().createElement(childName);
			// The element appended and returned is a deep clone of the one just created, so that
			// first instance is never attached.
			child= (Element) (child.cloneNode(true));
			parentEle.appendChild(child);
		}
		return child;
	}
	
	
   /**
    * Only comments before the root count: the scan stops with null at the document element, so a
    * comment after it is never returned.
    */
   public static Comment getTopLevelComment(Document doc) {
      NodeList nodeList = doc.getChildNodes();
      for (int i = 0; i < nodeList.getLength(); i++) {
         Node node = nodeList.item(i);
         if (node.getNodeType() == Node.ELEMENT_NODE) //Encountered the root element.
            return null;
         if (node.getNodeType() == Node.COMMENT_NODE) //Encountered a comment before the root element.
            return (Comment) node;
      }
      return null;
   }

   /**
    * Always marks xmlElement and its direct XMLAttribute children. Child XMLElements, with their
    * attributes, are marked only when selectRecursively is set.
    */
   public static void selectElement(XMLElement xmlElement,
         boolean selectRecursively) {
      xmlElement.setSelected(true);
      IXMLNode[] nodes = xmlElement.getChildNodes();
      for (int i = 0; i < nodes.length; i++) {
         if (nodes[i] instanceof XMLElement) {
            if (selectRecursively) {
               selectElement((XMLElement) nodes[i], selectRecursively);
            }
         } else if (nodes[i] instanceof XMLAttribute) {
            ((XMLAttribute) nodes[i]).setSelected(true);
         }
      }
   }

}
