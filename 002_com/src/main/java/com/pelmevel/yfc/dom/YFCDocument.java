package com.pelmevel.yfc.dom;

import com.ibm.sterling.Utils;
import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The base object for the YFC object model. All YFC objects must have a
 * reference to the Document
 */

public 	class 			YFCDocument 
extends 				YFCNode
implements 				HasGetString {
/**
 * When true, builders are reused per thread. When false, every call builds a new factory and
 * builder. Default is true.
 */
private static boolean cacheBuilder = YFCConfigurator.getInstance().getBooleanProperty("yantra.document.cachedocbuilder", true);
/**
 * Default false means the full offending document is printed along with the alert.
 */
private static boolean suppressHugeDocAlerts = YFCConfigurator.getInstance().getBooleanProperty("yantra.document.suppress.huge.doc.alerts", false);

/**
 * DocumentBuilder instances are not safe for concurrent use, so each thread keeps its own. A
 * configuration failure is thrown as a RuntimeException on that thread's first get(), not at class
 * load.
 */
private static ThreadLocal<DocumentBuilder> builders = new ThreadLocal<DocumentBuilder>() {
	protected DocumentBuilder initialValue() {
		try {
			return newDocumentBuilderFactory().newDocumentBuilder();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 

	}
};
/**
 * Namespace awareness is fixed when the builder is created, so namespace-aware parsing needs its
 * own per-thread builder.
 */
private static ThreadLocal<DocumentBuilder> nsBuilders = new ThreadLocal<DocumentBuilder>() {
	protected DocumentBuilder initialValue() {
		try {
			DocumentBuilderFactory dbf = newDocumentBuilderFactory();
			dbf.setNamespaceAware(true);
			return dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new YFCException(e);
		} 
	}
};

// Attribute on the root element that carries the locale code; it is set when getDocument is invoked.
public final static String 		YFC_LOCALE_ATTRIBUTE 	= "YFC_Locale_Code"; 	
private							YFCLocale 				locale;
								Document 				target; 

/**
 * Holds one wrapper per DOM node, so repeated lookups of the same node return the same YFCNode.
 * Entries stay until cleanDOMObject removes them, so the map grows with every node ever wrapped.
 */
Map<Node, YFCNode> 				domMap 					= Collections.synchronizedMap(new HashMap<Node, YFCNode>());
private static boolean 			doubleQuantities 		= false;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// CONSTRUCTORS ///////////////////////////////////////////////////////////////
//                                                                           //
///////////////////////////////////////////////////////////////////////////////


// Parser factory with external entity resolution switched off.
private static DocumentBuilderFactory newDocumentBuilderFactory() throws ParserConfigurationException {
	// setFeature throws ParserConfigurationException if the JAXP implementation does not support a
	// feature, and that would then fail every builder creation.
	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	return dbf;
}

private static DocumentBuilder getDocumentBuilder(boolean namespaceAware) throws ParserConfigurationException {
	if (cacheBuilder) {
		if (namespaceAware) {
			return nsBuilders.get();
		}
		return builders.get();
	} else {
		if (namespaceAware) {
			DocumentBuilderFactory dbf = newDocumentBuilderFactory();
			dbf.setNamespaceAware(true);
			return dbf.newDocumentBuilder();
		}
		return newDocumentBuilderFactory().newDocumentBuilder();
	}
}
// Wraps a DOM document, picking up the locale from the root element if one is present.
YFCDocument(Document aTarget) {
    super(null, aTarget);
    // The super call cannot pass this, so the document reference is pointed at itself right after.
    document = this;
    target = aTarget;
    // DOM getAttribute returns an empty string for a missing attribute, so the locale stays null
    // unless the root carries a non-empty code.
    if(target.getDocumentElement()!=null){
        Element root = target.getDocumentElement();
        String localeCode = root.getAttribute(YFCDocument.YFC_LOCALE_ATTRIBUTE);
        if (localeCode != null && !"".equals(localeCode)) {
          locale = YFCLocale.getYFCLocale(localeCode);
        }
    }
}

	/**
     * The constructor for a YFC document
     * @param aTarget The DOM Dcoument that is being fronted
     * @param aLocale	The YFC Locale associated with this Document
     */
	YFCDocument(Document aTarget, YFCLocale aLocale) {
		super(null, aTarget);
		document = this;
		target = aTarget;
		// Goes through setLocale, so the locale code is written onto the root when the wrapped DOM
		// already has one.
		setLocale(aLocale);
	}

	
	///////////////////////////////////////////////////////////////////////////////
	//                                                                           //
	// ENGINE /////////////////////////////////////////////////////////////////////
	//                                                                           //
	///////////////////////////////////////////////////////////////////////////////



	private void add(YFCNode yfc, Node dom) {
		// The size check runs before the put, so once past 1,000,000 entries every later add
		// repeats the alert. When alerts are not suppressed, each repeat serializes the whole
		// document to stderr.
		if (domMap.size() > 1000000) {
			if (!suppressHugeDocAlerts) {
				System.err.println("Found a document with more than one million nodes.");
				System.err.println("The offending document is \n" + getString());
			} else {
				System.err.println("Please disable/set yantra.document.suppress.huge.doc.alerts to N/False to print the offending document with more than one million nodes.");			
			}
		}
	    domMap.put(dom, yfc);
	  }

	public YFCNode getYFCObject(Node node) {
		if (node == null) {
			return null;
		}

		// Wrappers are created lazily on first lookup and then cached. Element nodes get
		// YFCElement so the casts in getDocumentElement and getElementById hold.
		YFCNode retVal = domMap.get(node);

		if (retVal == null) {
			// Element nodes get a YFCElement wrapper, all other nodes a plain YFCNode.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				retVal = new YFCElement(this, (Element) node);
			} else {
				retVal = new YFCNode(this, node);
			}

			add(retVal, node);
		}

		return retVal;
	}

	// Returns the DOM node wrapped by the given YFC node.
	public Node getDOMObject(YFCNode node) {
		if (node == null) {
			return null;
		}

		return node.getDOMNode();
	}

	/**
	 * Removes the node and all its descendants from the map. Recursion depth equals the subtree
	 * depth.
	 */
	void cleanDOMObject(Node node) {
		if (node == null) {
			return;
		}

		domMap.remove(node);

		NodeList list = node.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			cleanDOMObject(list.item(i));
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	//                                                                           //
	// DELEGATION /////////////////////////////////////////////////////////////////
	//                                                                           //
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Get the target document.
	 * @return The non-wrapped DOM document for the YFC Document.
	 */
	public Document getDocument() {
		// Writes the locale attribute onto the root first. The returned DOM therefore carries
		// YFC_Locale_Code even when the locale was set before the root element existed.
		setLocaleCodeInDoc();
		return target;
	}

	/**
	 * Create an element that's owned by the current document
	 * @see org.w3c.dom.Document#createElement
	 * @param name The name of the element.
	 * @return A valid YFC element.
	 */
	public YFCElement createElement(String name) {
		// Registering the new element right away means later getYFCObject calls return this same
		// wrapper.
		Element el = target.createElement(name);
		YFCElement retVal = new YFCElement(this, el);
		add(retVal, el);
		return retVal;
	}

	/**
	 * Create a text node owned by the current document
	 * @see org.w3c.dom.Document#createTextNode
	 * @param text The value of the text this node holds.
	 * @return The text node, wrapped in a YFC Node.
	 */
	public YFCNode createTextNode(String text) {
		Node el = target.createTextNode(text);
		YFCNode retVal = new YFCNode(this, el);
		add(retVal, el);
		return retVal;
	}

	/**
	 * create a processing instruction 
	 * @see org.w3c.dom.Document#createProcessingInstruction
	 * @param nodeName Name of the processing element
	 * @param data The value of the text the node holds.
	 * @return The YFC Node wrapping the target node.
	 */
	public YFCNode createProcessingInstruction(String nodeName, String data) {
		Node el = target.createProcessingInstruction(nodeName, data);
		YFCNode retVal = new YFCNode(this, el);
		add(retVal, el);
		return retVal;
	}

	/**
	 * Create a document fragment, 
	 * @see org.w3c.dom.Document#createDocumentFragment
	 * @return The YFC Node, whose target is the document fragment.
	 */
	public YFCNode createDocumentFragment() {
		Node fragment = target.createDocumentFragment();
		YFCNode retVal = new YFCNode(this, fragment);
		add(retVal, fragment);
		return retVal;
	}

	/**
	* get the document's element. should be called after the document is populated. The return value may be null if there are no elements in the document.
	* @see org.w3c.dom.Document#getDocumentElement
	* @return returns the Element or null
	*/
	public YFCElement getDocumentElement() {
		Element el = target.getDocumentElement();
		// A document with no root element gives null here.
		return (YFCElement) getYFCObject(el);
	}

	/**
	* Get the element that matches a certain ID. This requires the DTD to indicatge one of the attributes as the ID type. With out that this would always return a null element. 
	* <pre>
	 		Sample .DTD file contents 
	 			<!ELEMENT sale  EMPTY >
				<!ATTLIST student
	  			stu_num ID #REQUIRED>
	 </pre>
	 * @see org.w3c.dom.Document#getElementById
	 * @param id the ID to search for
	 * @return Returns the Element whose ID Attribute matches the input ID. Returns null if no such element is found.
	 */
	public YFCElement getElementById(String id) {
		Element el = target.getElementById(id);
		return (YFCElement) getYFCObject(el);
	}

	/**
	 * Get the elements that matches the input element tag name.
	 * @see org.w3c.dom.Document#getElementsByTagName
	 * @param tagName Name of the element tag to search for
	 * @return NodeList of elements in the document whose tag names match the search criteria. If no elements found, then returns an empty YFCNodeList
	 */
	public YFCNodeList<YFCElement> getElementsByTagName(String tagName) {
		return new YFCNodeList<YFCElement>(this, target.getElementsByTagName(tagName));
	}

	/**
	 * create a copy of the node that's passed in, owned by this document. The copy is not appended.
	 * @see org.w3c.dom.Document#importNode
	 * @param node The target for the copy
	 * @param deep should the entire tree be copied ?
	 * @return The imported Node owned by this document.
	 */
	public YFCNode importNode(YFCNode node, boolean deep) {	
		YFCDocument doc = node.getOwnerDocument();								// get the yfcdocument from the node
		Node x = doc.getDOMObject1(node);												// get the dom obejct the passed in node is a wrapper for
		// The imported copy belongs to this document but has no parent until it is appended. Its
		// wrapper is registered in this document's map.
		Node tmpNode = target.importNode(x, deep);								// do the actual implementation
		return getYFCObject(tmpNode);															// and wrap it and return back the scoop
	}

	/**
	 * create a copy of the element that's passed in, owned by this document. The copy is not appended.
	 * @see org.w3c.dom.Document#importNode
	 * @param node The target for the copy
	 * @param deep	Is this a deep copy? If yes, then the entire subtree is copied.
	 * @return The imported Element owned by this document.
	 */
	public YFCElement importNode(YFCElement node, boolean deep) {
		YFCDocument doc = node.getOwnerDocument();										// get the document
		Node x = doc.getDOMObject1(node);															// get the dom
		Node tmpNode = target.importNode(x, deep);										// import it into this doc
		return (YFCElement) getYFCObject(tmpNode);											// return back the wrapper
	}

	///////////////////////////////////////////////////////////////////////////////
	//                                                                           //
	//  PRINTING THE DOCUMENT /////////////////////////////////////////////////////
	//                                                                           //
	///////////////////////////////////////////////////////////////////////////////

	public void serialize(Writer wr) throws IOException {
		serialize(wr, false);
	}

	/**
	 * The Writer form defaults to no indentation, while the OutputStream form below always
	 * indents.
	 */
	public void serialize(Writer wr, boolean indent) throws IOException {
		OutputFormat format = new OutputFormat();
		format.setIndenting(indent);

		XMLSerializer serializer = new XMLSerializer(wr, format);

		serializer.serialize(target);
	}

	public void serialize(OutputStream out) throws IOException {
		OutputFormat format = new OutputFormat();

		format.setIndenting(true);

		XMLSerializer serializer = new XMLSerializer(out, format);

		serializer.serialize(target);
	}

	public String serializeToString() throws IOException {
		StringWriter swr = new StringWriter();
		// Always indented, so getString and toString output includes indentation whitespace.
		serialize(swr, true);

		swr.close();

		return swr.toString();
	}

	///////////////////////////////////////////////////////////////////////////////
	//                                                                           //
	// ALTERNATE CONSTRUCTSORS ////////////////////////////////////////////////////
	//                                                                           //
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Create a new empty YFC document
	 * @return The document wrapping the new empty DOM Document
	 */
	public static YFCDocument createDocument() {

		try {
			// New documents always come from the non-namespace-aware builder, whatever
			// yantra.document.isnamespaceaware says.
			return new YFCDocument(getDocumentBuilder(false).newDocument());
		} catch (ParserConfigurationException e) {
			throw new YFCException(e);
		} 
	}

	/**
	 * Create a new empty YFC document
	 * @param aLocale the Locale to associate with the document
	 * @return The document wrapping the new empty DOM Document with the locale associated with it.
	 * @see YFCLocale
	 */
	public static YFCDocument createDocument(YFCLocale aLocale) {
		YFCDocument aDoc = createDocument();
		aDoc.setLocale(aLocale);
		return aDoc;
	}
	/**
	 * Creates a new YFC document with the specified root element in it
	 * <pre>
	 * YFCDocument d = YFCDocument.createDocument("Order");
	 * YFCElement rootElement = d.getDocumentElement(); // rootElement will now be the <Order/> element.
	 * </pre>
	 * @param rootElementName The name of the new root element
	 * @return The document wrapping the new DOM Document.
	 */
	public static YFCDocument createDocument(String rootElementName) {
		YFCDocument retVal = createDocument();															// create a new document
		YFCElement root = retVal.createElement(rootElementName);// create a new new rootelement with the input name
		// The root is appended before any locale is set, so a later setLocale can write its
		// attribute onto it.
		retVal.appendChild(root);																						// append the new root element to the document
		return retVal;																															// and return back the document
	}
	
	public static YFCDocument createDocument(String rootElementName, YFCLocale aLocale) {
		YFCDocument retVal = createDocument(rootElementName);						// create a new document
		retVal.setLocale(aLocale);											// set the locale on the document
		return retVal;							
	}
	// takes in a Java W3C DOM Document and returns back a YFCDocument
	public static YFCDocument getDocumentFor(Document doc) {
		return new YFCDocument(doc);
	}

	/**
	 * Wrap the passed in DOM document in a YFC document.
	 * @param doc DOM document to be wrapped in a YFCDocument
	 * @param aLocale the Locale to be used
	 * @return The YFC Document wrapping the DOM document.
	 * @see YFCLocale
	 */
	public static YFCDocument getDocumentFor(Document doc, YFCLocale aLocale) {
		YFCDocument aDoc = getDocumentFor(doc);
		aDoc.setLocale(aLocale);
		return aDoc;
	}
	// returns back a wrapper node for a dom node. useful to wrap
	// CDATA sections and the like within a document.
	public static YFCNode getNodeFor(Node node) {
		Document doc = node.getOwnerDocument();
		
		// Each call builds a new YFCDocument, and the wrapper is not registered in any domMap. Two
		// calls for the same node give different wrappers and different owner documents. A
		// Document node has no owner document, so passing one fails in the constructor.
		YFCDocument yfcDoc=new YFCDocument(doc);
		YFCNode retVal = node.getNodeType()==Node.ELEMENT_NODE     ?
				     	  new YFCElement(yfcDoc, (Element) node) :
				     	  new YFCNode(yfcDoc, node);

		return retVal;
	}
	public static YFCDocument parse(InputSource inSource) throws Exception{
		// Namespace awareness is looked up from configuration on every parse, not once at class
		// load.
		DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());
		return getDocumentFor(builder.parse(inSource));
	}
	
	/**
	  * Create a YFC document using the DOM Document API
	  * @param reader The reader containing the character content of the XML document
	  * @return The YFC document
	  * @see java.io.Reader
	 * @deprecated
	  */
	@Deprecated
	public static YFCDocument parse(Reader reader)
		throws SAXException, IOException {
		Document outDoc = null;

		try {
			DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());
			InputSource source = new InputSource(reader);						// create a new source using the reader object
			outDoc = builder.parse(source);												// have the source parsed
		} catch(ParserConfigurationException e) {
			throw new YFCException(e);
		}
		return getDocumentFor(outDoc);

	}

	/**
	 * Create a YFCDocument using the DOM Document API
	 * @param reader Reader which contains the XML document as a character stream
	 * @param aLocale The locale which we're interested in using.
	 * @return YFC document
	 * @see java.io.Reader
	 * @deprecated
	 */
	@Deprecated
	public static YFCDocument parse(Reader reader, YFCLocale aLocale)
		throws SAXException, IOException {

		YFCDocument aDoc = parse(reader);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	/**
	 * Create a YFCDocument using the DOM Document API
	 * @param in The XML document input as a byte stream
	 * @return YFCDocument
	 * @see java.io.InputStream
	 */
	public static YFCDocument parse(InputStream in)
		throws SAXException, IOException {
		Document outDoc = null;
		BufferedInputStream bis = null;
		try {

			DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());		// get the builder
			// Closing the buffered stream in finally also closes the caller's stream.
			bis = new BufferedInputStream(in);													// set up the buffered input stream
			outDoc = builder.parse(bis);																// and make the document available

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new YFCException(e);
		} finally

		{
			try {
				if (bis != null)
					bis.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw new YFCException(e);
			}
		}

		return getDocumentFor(outDoc);
	}

	/**
	 * Create a YFCDocument using the DOM Document API
	 * @param in The XML document as a byte stream
	 * @param aLocale The locale associated with the document
	 * @return The YFCDocument
	 * @see java.io.InputStream
	 */
	public static YFCDocument parse(InputStream in, YFCLocale aLocale)
		throws SAXException, IOException {
		YFCDocument aDoc = parse(in);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	/**
	 * create a DOM node from the xml string and wrap it in a YFC document.
	 * @param xml The XML document present as a String
	 * @return The YFCDocument wrapping the DOM document that was created from the XML string.
	 */
	public static YFCDocument parse(String xml)
		throws SAXException, IOException {
		return parse(xml, false);
	}
	
	/**
	 * create a DOM node from the xml string and wrap it in a YFC document.
	 * @param xml The XML document present as a String
	 * @param handleSpecialCharacters if true it will escape the ampersand character and then call parse().
	 * @return the YFCDocument wrapping the DOM document that was created from the XML string.
	 */
	public static YFCDocument parse(String xml, boolean handleSpecialCharacters)
			throws SAXException, IOException {
		Document outDoc = null;

		try {
			DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());	// get the builder
			if(handleSpecialCharacters) {
				// Every ampersand is escaped, including ones that already begin an entity
				// reference. For example "A&B" becomes "A&amp;B" and parses back to the text
				// "A&B", but "&lt;" becomes "&amp;lt;" and parses to the literal text "&lt;"
				// rather than "<".
				xml=xml.replaceAll("&", "&amp;");
			}
			InputSource source = new InputSource(new StringReader(xml));			// wrap the string
			outDoc = builder.parse(source);												// parse it

		} catch (ParserConfigurationException e) {
			throw new YFCException(e);
		}
		return getDocumentFor(outDoc);
	}

	/**
	 * Create a DOM and a YFC document wrapping it from the xml string stored in the argument
	 * @param xml the xml string
	 * @param aLocale the locale which this node is supposed to used for all operations
	 * @return returns the YFC document wrapping the DOM node created using the input string
	 */
	public static YFCDocument parse(String xml, YFCLocale aLocale)
		throws SAXException, IOException {

		YFCDocument aDoc = parse(xml, false);
		aDoc.setLocale(aLocale);
		return aDoc;

	}

	/**
	 * create a YFCDocument from a XML String. When no error occurs, the YFCDocument is guaranteed to be an XML equivalent of 
	 * the one inputted. A null or blank string gives an empty document.
	 * Any IO or parsing error is wrapped in a YFCException.
	 * 
	 * @see YFCElement.toString()
	 * @param xml The String to be converted to a document
	 * @return Returns a YFC Document
	 * @exception YFCException
	 */
	public static YFCDocument getDocumentFor(String xml) 
		throws YFCException {
		// A null, empty or whitespace-only string gives a document with no root element, not an
		// error.
		if (xml == null || xml.trim().length() == 0) {
			return YFCDocument.createDocument();
		} else {
			try {
				return parse(xml);
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
		}
	}

	/**
	 * @see YFCDocument.getDocumentFor(String)
	 * @param xml The String to be converted to a document
	 * @param aLocale the Locale to which this document is set to
	 * @return YFCDocument corresponding to the input string
	 * @exception YFCException
	 */
	public static YFCDocument getDocumentFor(String xml, YFCLocale aLocale)
		throws YFCException {
		YFCDocument aDoc = getDocumentFor(xml);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	/**
	 * Load the xml file contents and wrap it up in a YFC Document.
	 * 
	 * Any IO or parsing error is wrapped in a YFCException carrying the file name.
	 * @param sXMLFileName The name of the file containing the xml document
	 * @return The YFCDocument wrapping the DOM document represented by the XML File at sXMLFileName
	 * @exception YFCException
	 */
	public static YFCDocument getDocumentForXMLFile(String sXMLFileName) 
		throws YFCException {

		YFCDocument adoc = null;
		try {
			FileInputStream in = new FileInputStream(sXMLFileName);
			adoc = YFCDocument.parse(in);
			in.close();
			return adoc;
		} catch (Exception ex) {
			// The file name is attached so the failure can be traced to its source file.
			YFCException yex = new YFCException(ex);
			yex.setAttribute("FileName", sXMLFileName);
			throw yex;
		}
	}

	public static final YFCDocument getDocumentFor(File file) 
		throws YFCException {
		// Resolves relative paths against the working directory before loading.
		return YFCDocument.getDocumentForXMLFile(file.getAbsolutePath());
	}

	/**
	 * Load the xml file contents and wrap it up in a YFC Document.
	 * refer getDocumentForXMLFile(String sXMLFileName) 
	 * @param sXMLFileName The fully qualified file name to read and convert into xml
	 * @param aLocale The Locale to be set for this document
	 * @return The YFC document representing the xml file at the passed in name.
	 */
	public static YFCDocument getDocumentForXMLFile(
		String sXMLFileName,
		YFCLocale aLocale) {
		YFCDocument adoc = getDocumentForXMLFile(sXMLFileName);
		adoc.setLocale(aLocale);
		return adoc;
	}
	/**
	* generate an XML string out of the document's contents
	* @see HasGetString#getString
	* @return The xml representation of the element
	*/
	public String getString() 
		throws YFCException {
		try {
			return serializeToString();
		} catch (Exception ex) {

			throw new YFCException(ex);
		}
	}

	public String toString() {
		return getString();
	}

	public YFCLocale getLocale() {
		return locale;
	}

	/**
	 * Set the locale associated with this document. The locale is encoded intoe the document as an attribute.
	 * @param loc the locale to set
	 */
	public void setLocale(YFCLocale loc) {
		this.locale = loc;
		setLocaleCodeInDoc();			
	}	
	private void setLocaleCodeInDoc(){
		if(target!=null){
			Element root = target.getDocumentElement();											// get the root element 
			// The attribute is written only when both a root and a locale exist. A locale set on
			// an empty document is stored and applied later by getDocument. Setting the locale to
			// null leaves any earlier attribute in place.
			if(root!=null && locale!=null) root.setAttribute(YFC_LOCALE_ATTRIBUTE, locale.getLocaleCode()) ;		// append the Locale attribute. 	
		}
	}
	/**
	 * Returns the double quantities flag.
	 * @return Returns true if the double quantities flag is set.
	 */
	public static boolean isDoubleQuantity() {
		// Static, so this flag is shared by every document and thread in the JVM.
		return doubleQuantities;
	}

	/**
	 * Set the double quantities flag.
	 * @param quantity The new value for the double quantities flag
	 */
	public static void setDoubleQuantity(boolean quantity) {
		doubleQuantities = quantity;
	}

	/**
	 * Is the passed in String a valid xml document. 
	 * @param xml The XML Document in String form.
	 * @return Returns true if it's a valid document and returns false otherwise.
	 */
	public static boolean isValidDocument(String xml) {
		try {
			if (YFCCommon.isVoid(xml)) {
				return false;
			}

			// Any parse failure surfaces as an exception here and is reported as false.
			YFCDocument.getDocumentFor(xml);
		} catch (Exception ex) {
			return false;
		}

		return true;
	}
	
	private static boolean isNamespaceAware(){
		String isAware = YFCConfigurator.getInstance().getProperty("yantra.document.isnamespaceaware");
		if(Utils.isTrue(isAware)){
			return true;
		}
		return false;
	}
	
	/**
	 * create a copy of the document and return it.
	 * @return YFCDocument
	 */
	public YFCDocument getCopy() {
		// Every top-level child is deep-imported, including the root's YFC_Locale_Code attribute.
		// The copy's locale field stays null, though, because the document is constructed before
		// its root exists.
		YFCDocument ret = YFCDocument.createDocument();
		for(YFCNode child = getFirstChild(); child != null; child = child.getNextSibling()) {					
			ret.appendChild(ret.importNode(child, true));
		}
		return ret;
	}
}
