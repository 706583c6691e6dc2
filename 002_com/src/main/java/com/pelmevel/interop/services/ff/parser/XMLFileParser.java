/*
 * Splits an XML file, delivered through SAX callbacks, into separate transaction documents and
 * passes each one to a registered XMLDocHandler as soon as it closes. The root element is kept
 * aside as _rootElem. Each element directly under the root starts a fresh YFCDocument, which is
 * built on _stack until its end tag empties the stack. In do-not-defragment mode the root itself
 * is pushed, so the whole file becomes one document. With EOF mode on, each transaction copies the
 * root's attributes and gets a running YantraMessageSubID, and endDocument sends a closing EOF
 * document carrying the count. registerCallback and the setters have to be called before parsing
 * starts, because the callbacks read those fields directly.
 */
package com.pelmevel.interop.services.ff.parser;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.ff.XMLDocHandler;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.util.Observable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLFileParser extends Observable implements ContentHandler, ErrorHandler {
  private final static YFCLogCategory cat = YFCLogCategory.instance(XMLFileParser.class.getName());
  private final String _rootElementName;
  /**
   * Holds the open elements of the transaction being built; the bottom entry is that transaction's
   * document element, and an empty stack means no transaction is open.
   */
  private Stack<YFCElement> _stack = new Stack<YFCElement>();
  private XMLDocHandler _handler;
  private boolean _eofRequired;
  private File _fileName;
  private boolean _donotDefragment;
  private YFCElement _rootElem;
  /**
   * Element nesting level: -1 before the root opens, 0 for the root, 1 for its direct children.
   */
  private int _depth;
  /**
   * Counts the transactions handed off so far; the count becomes each transaction's
   * YantraMessageSubID and the EOF record's YantraMessageNumRecords.
   */
  private int subId;

  public XMLFileParser(String rootElementName, File fileName) {
    _rootElementName = rootElementName;
    // Starting below zero lets the first startElement raise the depth to 0, which marks the root.
    _depth = -1;
    _fileName = fileName;
  }

  public void registerCallback(XMLDocHandler handler) {
    _handler = handler;
  }

  public void setEOFRequired(boolean eofRequired){
    _eofRequired = eofRequired;
  }

  public void setDoNotDefragment(boolean doNotDefragment){
    _donotDefragment = doNotDefragment;
  }
  // ---------------------------------------------------------------------
  // ContentHandler interface

  /**
   * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
   */
  public void setDocumentLocator(Locator locator) {
  }

  /**
   * @see org.xml.sax.ContentHandler#startDocument()
   */
  public void startDocument() {  subId = 0; }

  /**
   * SAX may deliver one text node in several chunks, so non-empty text is appended to any value
   * the open element already holds rather than replacing it.
   */
  public void characters(char[] ch, int start, int length) {
    String temp = "";
    for (int i=start; i<(start+length); i++) {
      temp = temp + ch[i];
    }
    if (!YFCCommon.isVoid(temp)) {
      YFCElement stackTop = _stack.peek();
      String nodeValue = stackTop.getNodeValue();
      if (!YFCCommon.isVoid(nodeValue)) {
        temp = nodeValue + temp;
      }
      stackTop.setNodeValue(temp);
    }
  }

  /**
   * Runs after the last transaction, so subId holds the total. The EOF document copies the root
   * attributes, removes any YantraMessageSubID copied from the root, and adds file name,
   * modification time and size; e.g. three transactions give YantraMessageNumRecords 3.
   */
  public void endDocument() {
    if(_eofRequired) {
      YFCElement eofElem = YFCDocument.createDocument("EOF").getDocumentElement();
      eofElem.setAttributes(_rootElem.getAttributes());
      eofElem.setAttribute("FileName", _fileName.getName());
      eofElem.setAttribute("LastModified", YTimestamp.newTimestamp(_fileName.lastModified()));
      eofElem.setAttribute("FileSize", _fileName.length() + " bytes");
      eofElem.removeAttribute("YantraMessageSubID");
      eofElem.setAttribute("YantraMessageNumRecords", subId);
      _handler.handleDocument(eofElem.getOwnerDocument());
    }
  }

  public void endPrefixMapping(String prefix) {
  }

  public void ignorableWhitespace(char[] ch, int start, int length) {
  }

  public void processingInstruction(String target, String data) {
  }

  public void skippedEntity(String name) {
  }

  public void startPrefixMapping(String prefix, String uri) {
  }

  public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
    _depth++;

    if(_depth == 0){
      _rootElem = createRootElement(localName , attrs);
      if(_eofRequired) {
        String uniqueID="";
        YFSContext ctx = null;
        // A group ID already on the root is kept; otherwise one is formed from the file name, an
        // underscore and a unique key issued through the database context.
        if(YFCCommon.isVoid(_rootElem.getAttribute("YantraMessageGroupID"))){
            try {
                ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("XMLFileParser","XMLFileParser"));
                uniqueID = YFS_SubFlowDBHome.getInstance().getUniqueKey(ctx, "XMLFileReceiver");
            } catch (Exception ex) {
              cat.error(ex);
              // If the key lookup fails, the current time in milliseconds is used instead, so the
              // group ID is still set.
              uniqueID = new Long(System.currentTimeMillis()).toString();
            } finally {
                // The context is closed whether or not the lookup succeeded.
                if( ctx != null )
                  ctx.close();
            }
           _rootElem.setAttribute("YantraMessageGroupID", _fileName.getName() + "_" +  uniqueID );
        }
      }
      // Pushing the root keeps the stack non-empty until the root ends, so every descendant is
      // attached under it and the file yields a single document.
      if (_donotDefragment)
        _stack.push(_rootElem);
      return;
    }
    // An empty stack at depth 1 means a new transaction starts: its element begins its own
    // document instead of becoming a child of the root.
    if(_stack.isEmpty() && _depth == 1){
      _stack.push(createRootElement(localName , attrs));
      return;
    } else {
      // Any other element nests under the innermost open one.
      YFCElement stackTop = _stack.peek();
      _stack.push(createChildElement(stackTop, localName , attrs));
    }
  }

  public void endElement(String uri, String localName, String qName) throws SAXException {
     _depth--;

    // Nothing is being built outside a transaction document.
    if (_stack.isEmpty()) {
        return;
    }

    YFCElement top = _stack.pop();

    // Popping the last entry means a complete transaction has just closed.
    if (_stack.isEmpty()) {
      if(_eofRequired) {
        if(_rootElem != null){
          // Root attributes are copied onto the transaction first and the SubID is set after, so a
          // SubID on the root itself is overwritten; e.g. the second transaction gets 2.
          top.setAttributes(_rootElem.getAttributes());
          top.setAttribute("YantraMessageSubID", ++subId);
        }
      }
      _handler.handleDocument(top.getOwnerDocument());
      // Use the ParseComplete event to notify observers that a transaction has been parsed.
      // The parsing will continue so it is not TRUE that the whole document has been parsed or
      // that parsing is complete.
      setChanged();
      // Observable delivers notifications only after setChanged, so that call has to come before
      // this one.
      notifyObservers(new ParseEvents.TransactionParseCompleteEvent() {
        public ScanState getScanState() {
          return null;
        }
      });
    }
  }

  private YFCElement createRootElement(String localName, Attributes attrs) {
    YFCElement root = YFCDocument.createDocument(localName).getDocumentElement();
    for(int i=0; i < attrs.getLength() ; i++) {
      root.setAttribute(attrs.getLocalName(i), attrs.getValue(i));
    }
    return root;
  }

  private YFCElement createChildElement(YFCElement parent, String localName, Attributes attrs) {
    YFCElement child = parent.createChild(localName);
    for(int i=0; i < attrs.getLength() ; i++) {
      child.setAttribute(attrs.getLocalName(i), attrs.getValue(i));
    }
    return child;
  }
  // ---------------------------------------------------------------------
  // ErrorHandler interface
  public void error(SAXParseException ex) throws SAXException {
    // Recoverable parse errors are logged and reported to observers, then rethrown, so parsing
    // stops.
    cat.error(getLocationString(ex)+": "+ex.getMessage());
    setChanged();
    notifyObservers(ex);
    throw ex;
  }

  public void fatalError(SAXParseException ex) throws SAXException {
    cat.fatal(getLocationString(ex)+": "+ex.getMessage());
    setChanged();
    notifyObservers(ex);
    throw ex;
  }

  /**
   * Warnings are reported the same way but not rethrown, so parsing continues.
   */
  public void warning(SAXParseException ex) {
    cat.warn(getLocationString(ex)+": "+ex.getMessage());
    setChanged();
    notifyObservers(ex);
  }

  /**
   * Get the current location within this document. This is used to generate error messages that include
   * the line number and column number.
   * @param ex The current parsing exception that indicates the current position within the document.
   * @return A string identifying the current location within the document.
   */
  private String getLocationString(SAXParseException ex) {
    StringBuffer location = new StringBuffer();
    String systemId = ex.getSystemId();
    if (systemId != null) {
        int index = systemId.lastIndexOf('/');
        if (index != -1) {
            systemId = systemId.substring(index+1);
        }
        location.append(systemId);
    }
    location.append(':');
    location.append(ex.getLineNumber());
    location.append(':');
    location.append(ex.getColumnNumber());
    return location.toString();
  }
}
