/*
 * Wraps a W3C DOM Document so callers work with YFCNode and YFCElement wrappers instead of raw
 * nodes. It parses XML from strings, readers, streams and files with builders set to skip external
 * entities and external DTDs, and it serializes the tree back out. A synchronized map from DOM
 * nodes to wrappers lets getYFCObject return the same wrapper for a node it has seen before; the
 * create methods register their wrappers there, and cleanDOMObject drops a subtree's entries. A
 * locale travels with the document as a root attribute: the one-argument constructor reads it, and
 * setLocale and getDocument write it back.
 */
package com.pelmevel.yfc.dom;

import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class YFCDocument extends YFCNode implements HasGetString {
	/**
	 * Read once when the class loads and defaults to true; when true, getDocumentBuilder hands out
	 * the per-thread builders below instead of building a new one on each call.
	 */
	private static boolean cacheBuilder = YFCConfigurator.getInstance().getBooleanProperty("yantra.document.cachedocbuilder",true);
	/**
	 * When true, add prints a one-line notice instead of serializing an oversized document to
	 * standard error.
	 */
	private static boolean suppressHugeDocAlerts = YFCConfigurator.getInstance().getBooleanProperty("yantra.document.suppress.huge.doc.alerts",false);
	
	/**
	 * DocumentBuilder is not guaranteed to be thread-safe, so each thread gets its own builder,
	 * created on that thread's first get. Any failure while building it is rethrown unchecked.
	 */
	private static ThreadLocal<DocumentBuilder> builders = new ThreadLocal<DocumentBuilder>() {

		@Override
		protected DocumentBuilder initialValue() {
			try {
				return newFactory().newDocumentBuilder();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

	};
	
	/**
	 * Namespace-aware counterpart of builders; here only ParserConfigurationException is caught,
	 * and it is wrapped in YFCException.
	 */
	private static ThreadLocal<DocumentBuilder> nsBuilders = new ThreadLocal<DocumentBuilder>() {

		@Override
		protected DocumentBuilder initialValue() {
			try {

				DocumentBuilderFactory dbf = newFactory();
				dbf.setNamespaceAware(true);
				return dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				throw new YFCException(e);
			}
		}

	};

	// Factory that does not resolve external entities or external DTDs
	private static DocumentBuilderFactory newFactory() {
		// A new factory on each call, so the namespace setting applied by some callers never leaks
		// into the factories of others.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureIfSupported(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return dbf;
	}

	/**
	 * Because failures are swallowed per call, newFactory can apply each feature on its own, and
	 * one unknown feature name does not stop the others from being set.
	 */
	private static void setFeatureIfSupported(DocumentBuilderFactory dbf, String feature, boolean value) {
		try {
			dbf.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// the parser does not know this feature; keep its default
		}
	}

	/**
	 * With caching on, the same builder is reused for every parse on the calling thread, so it
	 * must not be handed to another thread. With caching off, a fresh factory and builder are made
	 * per call.
	 */
	private static DocumentBuilder getDocumentBuilder(boolean aNamspaceCheck) throws ParserConfigurationException{
		if (cacheBuilder) {
			if (aNamspaceCheck)
				return nsBuilders.get();
			else
			return builders.get();
		}
		
		if (aNamspaceCheck) {
			DocumentBuilderFactory dbf = newFactory();
			dbf.setNamespaceAware(true);
			return dbf.newDocumentBuilder();
		} else
			return newFactory().newDocumentBuilder();
	}
	public static final String YFC_LOCALE_ATTRIBUTE = "YFC_Locale_Code";
	/**
	 * The wrapped DOM document; every create, lookup and serialize call works on it.
	 */
	Document target;

	/**
	 * The document sets itself as its own owner document. The locale is taken from the root's
	 * locale attribute when that is non-empty; a document without a root element, such as one from
	 * newDocument, starts with no locale.
	 */
	YFCDocument (Document aTarget) {
		super(null,aTarget);
		this.document = this;
		target = aTarget;
		//Set the Locale Information
		if(target.getDocumentElement() != null) {
			Element root = target.getDocumentElement();
			String localeCode = root.getAttribute(YFC_LOCALE_ATTRIBUTE);
			if(localeCode != null && !("".equals(localeCode)))
				locale = YFCLocale.getYFCLocale(localeCode);
		}
	}

	/**
	 * Uses the given locale instead of reading the attribute, and setLocale writes its code into
	 * the root if a root exists.
	 */
	YFCDocument (Document aTarget, YFCLocale aLocale) {
		super(null,aTarget);
		this.document = this;
		target = aTarget;
		setLocale(aLocale);
	}
	
	/**
	 * Keys are DOM nodes and values their wrappers. Entries are added by add and removed only by
	 * cleanDOMObject, so the map grows as nodes are wrapped.
	 */
	Map<Node,YFCNode> domMap = Collections.synchronizedMap(new HashMap<Node,YFCNode>());
	/**
	 * Static, so the flag is shared by every document in the JVM.
	 */
	private static boolean doubleQuantities = false;
	
	private void add(YFCNode yfc, Node dom) {
		// The check runs before the put, so once the map holds 1,000,001 entries every later add
		// prints the alert; the entry is still stored either way.
		if (this.domMap.size() > 1000000) {
			if(!suppressHugeDocAlerts) {
				System.err.println("Found a document with more than one million nodes.");
				System.err.println("The offending document is \n"+getString());
			}
			else {
				System.err.println("Please disable/set yantra.document.suppress.huge.doc.alerts to N/False to print the offending document with more than one million nodes.");
			}
		}
		domMap.put(dom, yfc);
	}
	/**
	 * Wraps a DOM node on first sight and caches the wrapper, so repeated calls for the same node
	 * return the same object. Elements become YFCElement so callers can cast; all other node types
	 * become plain YFCNode. Null input gives null.
	 */
	public YFCNode getYFCObject(Node node) {
		if(node==null)
			return null;
		YFCNode retVal = domMap.get(node); 
		if(retVal==null) {
			if(node.getNodeType()==Node.ELEMENT_NODE) 
				retVal = new YFCElement(this, (Element)node);
			else
				retVal= new YFCNode(this,node);
			add(retVal,node);
		}
		return retVal;
	}
	
	public Node getDOMObject(YFCNode node) {
		if(node == null)
			return null;
		return node.getDOMNode();
	}

	/**
	 * Removes the node and, by recursion, all of its descendants from the map; the recursion is as
	 * deep as the subtree.
	 */
	void cleanDOMObject(Node node) {
		if(node==null)
			return;
		domMap.remove(node);
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			this.cleanDOMObject(list.item(i));
		}
	}
	/**
	 * Writes the locale code into the root first, so a root appended after setLocale still
	 * receives the attribute before the DOM is handed out.
	 */
	public Document getDocument() {
		setLocaleCodeInDoc();
		return target;
	}

	/**
	 * The new element is not attached anywhere; the caller must append it. Registering it means
	 * getYFCObject later returns this same wrapper.
	 */
	public YFCElement createElement(String aString) {
		Element el = target.createElement(aString);
		YFCElement retVal = new YFCElement(this,el);
		add(retVal,el);
		return retVal;
	}

	
	public YFCNode createTextNode(String aString) {
		Node el = target.createTextNode(aString);
		YFCNode retVal = new YFCNode(this,el);
		add(retVal,el);
		return retVal;
	}
	
	public YFCNode createProcessingInstruction(String aStringNodeName, String aString) {
		Node el= target.createProcessingInstruction(aStringNodeName , aString);
		YFCNode retVal = new YFCNode(this,el);
		add(retVal,el);
		return retVal;
	}

	
	public YFCNode createDocumentFragment() {
		Node e1 = target.createDocumentFragment();
		YFCNode retVal = new YFCNode(this,e1);
		add(retVal,e1);
		return retVal;
	}
	
	public YFCElement getDocumentElement() {
		Element el = 
			target.getDocumentElement();
		return (YFCElement)this.getYFCObject(el);
	}
	
	public YFCElement getElementById(String aString) {
			Element el = 
				target.getElementById(aString);
			return (YFCElement)this.getYFCObject(el);
	}

	
	public YFCNodeList<YFCElement> getElementsByTagName(String aString) {
		
		return new YFCNodeList<YFCElement>(this,target.getElementsByTagName(aString));
	}
	
	
	
	/**
	 * The DOM node is fetched through the source document's own accessor, then copied into this
	 * document, deeply when aboolean is true. The copy is unattached and gets wrapped and
	 * registered through getYFCObject.
	 */
	public YFCNode importNode(YFCNode aNode, boolean aboolean) {
		YFCDocument doc = aNode.getOwnerDocument();
		Node x = doc.getDOMObject1(aNode);
		Node tmpNode = target.importNode(x,aboolean);
		return this.getYFCObject(tmpNode);
	}
	public YFCElement importNode(YFCElement aNode, boolean aboolean) {
		YFCDocument doc = aNode.getOwnerDocument();
		Node x = doc.getDOMObject1(aNode);
		Node tmpNode = target.importNode(x,aboolean);
		return (YFCElement)this.getYFCObject(tmpNode);
	}
	public void serialize (Writer wr) throws java.io.IOException {
		serialize (wr, false);
	}
	/**
	 * Serializes the whole DOM through the Apache XMLSerializer; indent switches pretty-printing
	 * on or off.
	 */
	public void serialize (Writer wr, boolean indent)
		throws java.io.IOException {
		OutputFormat format = new OutputFormat();
		format.setIndenting(indent);
		XMLSerializer serializer = new XMLSerializer(wr, format);
		serializer.serialize(target);
	}
	/**
	 * Unlike the Writer overloads, stream output is always indented.
	 */
	public void serialize (OutputStream out)
		throws java.io.IOException {
		OutputFormat format = new OutputFormat();
		format.setIndenting(true);
		XMLSerializer serializer = new XMLSerializer(out, format);
		serializer.serialize(target);
	}

	/**
	 * Always indented, so getString and toString return multi-line XML.
	 */
	public String serializeToString () throws java.io.IOException {
		StringWriter swr  = new StringWriter();
		serialize(swr,true);
		swr.close();
		return swr.toString();
	}
	
	/**
	 * The result has no root element and no locale.
	 */
	public static YFCDocument createDocument() {
		try {
			return new YFCDocument (getDocumentBuilder(false).newDocument());
		}
		catch(ParserConfigurationException e)
		{
			throw new YFCException(e);
		}
	}
	
	/**
	 * With no root yet, setLocale cannot write the attribute here; it is written later by
	 * getDocument or another setLocale once a root exists.
	 */
	public static YFCDocument createDocument(YFCLocale aLocale) {
		YFCDocument aDoc = createDocument();
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	public static YFCDocument createDocument(String rootElementName) {
		YFCDocument retVal =  createDocument();
		YFCElement  root = retVal.createElement(rootElementName);
		retVal.appendChild(root);
		return retVal;
	}

	/**
	 * The locale is set after the root is appended, so the attribute lands on the root at once.
	 */
	public static YFCDocument createDocument(String rootElementName, YFCLocale aLocale) {
		YFCDocument retVal =  createDocument(rootElementName);
		retVal.setLocale(aLocale);
		return retVal;
	}

	public static YFCDocument getDocumentFor(Document doc) {
		return new YFCDocument(doc);
	}

	public static YFCDocument getDocumentFor(Document doc, YFCLocale aLocale) {
		YFCDocument aDoc = getDocumentFor(doc);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	/**
	 * Builds a new YFCDocument on every call and does not register the wrapper in its map, so two
	 * calls for the same node give two different wrappers and owner documents.
	 */
	public static YFCNode getNodeFor(Node node) {
		Document doc = node.getOwnerDocument();
		YFCDocument yfcDoc = new YFCDocument(doc);
		YFCNode retVal =node.getNodeType() == Node.ELEMENT_NODE
						? new YFCElement(yfcDoc, (Element) node)
						: new YFCNode(yfcDoc, node);
		return retVal;
	}

	/**
	 * Namespace awareness is read from configuration on every parse, so a changed property takes
	 * effect on the next parse.
	 */
	public static YFCDocument parse(InputSource inSource) throws Exception{
		DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());
		return YFCDocument.getDocumentFor(builder.parse(inSource));
	}

	public static YFCDocument parse(Reader reader)
		throws SAXException,IOException {
		Document outDoc = null;
		try {
			DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());
			InputSource source = new InputSource(reader);
			outDoc = builder.parse(source);
		} catch (ParserConfigurationException e) {
			throw new YFCException(e);
		}
		
		return YFCDocument.getDocumentFor(outDoc);
	}

	public static YFCDocument parse(Reader reader, YFCLocale aLocale)
		throws SAXException,IOException {
		YFCDocument aDoc = parse(reader);
		aDoc.setLocale(aLocale);
		return aDoc;
	} 

	/**
	 * The stream is decoded as UTF-8 before the parser sees it, because the parser receives
	 * characters and not bytes.
	 */
	public static YFCDocument parse(InputStream in) throws SAXException,IOException {
		return parse(new BufferedReader(new InputStreamReader(in, "UTF-8")));
	}

	public static YFCDocument parse(InputStream in,YFCLocale aLocale) throws SAXException,IOException {
		YFCDocument aDoc = parse(in);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	public static YFCDocument parse(String xml)
		throws SAXException,IOException {
		return parse(xml, false);	
	}
	
	public static YFCDocument parse(String xml, boolean handleSpecialCharacters)
	        throws SAXException,IOException {
	    Document outDoc = null;
        try {
            DocumentBuilder builder = getDocumentBuilder(isNamespaceAware());
            // Every '&' is replaced, including ones that already start an entity. For example,
            // "a&amp;b" becomes "a&amp;amp;b" and parses as the text "a&amp;b".
            if (handleSpecialCharacters) {
                //Below line is added to replace '&' character in the document with '&amp;'
                xml = xml.replaceAll("&", "&amp;");
            }
            InputSource source = new InputSource(new StringReader(xml));
            outDoc = builder.parse(source);
        } catch (ParserConfigurationException e) {
            throw new YFCException(e);
        }
        
        return YFCDocument.getDocumentFor(outDoc);
    }


	public static YFCDocument parse(String xml, YFCLocale aLocale)
		throws SAXException,IOException {
		YFCDocument aDoc = parse(xml);
		aDoc.setLocale(aLocale);
		return aDoc;
	}

	/**
	 * Null or whitespace-only input returns an empty document instead of failing. Any parse error
	 * is wrapped in YFCException.
	 */
	public static YFCDocument getDocumentFor(String xml)
		throws YFCException {
		if ((xml== null) || (xml.trim().length() == 0)) {
			return createDocument();
		} else {
			try {
				return parse(xml);
			} catch (Exception ex) {
			throw new YFCException(ex);
			}
		}
	}

	public static YFCDocument getDocumentFor(String xml, YFCLocale aLocale)
		throws YFCException {
		YFCDocument aDoc =  getDocumentFor(xml);
		aDoc.setLocale(aLocale);
		return aDoc;
	} 

	/**
	 * The file name is attached to the thrown exception so the failing file can be identified.
	 */
	public static YFCDocument getDocumentForXMLFile(String sXMLFileName)throws YFCException{
		YFCDocument adoc = null;
		try {
			FileInputStream in = new FileInputStream(sXMLFileName);
			adoc = YFCDocument.parse(in);
			in.close();
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			yex.setAttribute("FileName", sXMLFileName);
			throw yex;
		} 		
		return adoc;
	}
	
	/**
	 * Resolves the file to its absolute path, then parses it like any other named file.
	 */
	public final static YFCDocument getDocumentFor(File file)throws YFCException{
		return getDocumentForXMLFile(file.getAbsolutePath());
	}

	public static YFCDocument getDocumentForXMLFile(String sXMLFileName, YFCLocale aLocale) {
		YFCDocument adoc = getDocumentForXMLFile(sXMLFileName);
		adoc.setLocale(aLocale);
		return adoc;
	}
	
	public String getString() throws YFCException {
		try {
			return this.serializeToString();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}		
	}

	private YFCLocale locale;
	
	/**
	 * Serializes the whole document with indentation, so it can be costly on large trees and can
	 * throw YFCException.
	 */
	public String toString() {
		return this.getString();
	}
	
	public YFCLocale getLocale() {
		return locale;
	}

	public void setLocale(YFCLocale locale) {
		this.locale = locale;
		setLocaleCodeInDoc();
	}
	
	 /**
	  * Does nothing unless both a root element and a locale exist.
	  */
	 private void setLocaleCodeInDoc() {
		 if(target != null) {
			 Element root = target.getDocumentElement();
			 if(root != null && locale != null)
				root.setAttribute(YFC_LOCALE_ATTRIBUTE,locale.getLocaleCode());
		 }
	 }
	 
	 public static boolean isDoubleQuantity() {
		return doubleQuantities;
	}

	public static void setDoubleQuantity(boolean aBool) {
		doubleQuantities = aBool;
	}
	
	/**
	 * Returns false for input that YFCCommon.isVoid rejects and for any exception while parsing.
	 */
	public static boolean isValidDocument(String xml) {
		try{
			if (YFCCommon.isVoid(xml)) {
				return false;
			}

			getDocumentFor(xml);
			return true;
		}catch(Exception ex) {
			return false;
		}
	}
	
	/**
	 * Only the value Y, in any case, turns namespace awareness on; a missing or any other value
	 * leaves it off.
	 */
	private static boolean isNamespaceAware() {
		String ns= YFCConfigurator.getInstance().getProperty("yantra.document.isnamespaceaware");
		if("Y".equalsIgnoreCase(ns)) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Deep-imports each top-level child into a new document. The copy's root keeps the locale
	 * attribute, but its locale field stays null because createDocument had no root to read from.
	 */
	public YFCDocument getCopy()
	{
		YFCDocument ret = createDocument();
		for(YFCNode child = getFirstChild(); child!=null; child = child.getNextSibling())
		{
			ret.appendChild(ret.importNode(child, true));
		}
		return ret;
	}
	
}
