/*
 * Carries the details of one stored document between request and reply. The constructor takes
 * DocumentId from the request root, and DocumentXAPI fills in the remaining fields directly.
 * getDocumentDetailsOutput then turns them into a Document reply whose Body holds, as CDATA,
 * either a token or the Base64-encoded content.
 */
package com.obbenor.woodstock.xapi.workflow;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.Base64;
import com.obbenor.woodstock.xapi.AbstractXOM;
import com.obbenor.woodstock.xapi.AttributeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML Object Model for Document XAPI.
 */
public class DocumentXOM extends AbstractXOM {

  private static final String EXECUTION_TIMER = "TIMER";

  /**
   * Set to "FS" or "DB" by DocumentXAPI, based on the stored document's storage type.
   */
  protected String storageType = null;
  protected String subject = null;
  protected String contentType = null;
  protected String contentSubType = null;
  protected String bodyName = null;
  protected String charEncoding = null;
  protected String documentName = null;
  protected String documentId = null;
  protected String previousDocumentId = null;
  protected byte[] body = null;
  protected String outOfBand = null;
  protected String token = null;
  protected String createTime = null;
  /**
   * Both stay -1 until they are filled in, and are written out as decimal text.
   */
  protected long workFlowId = -1l;
  protected long documentSize = -1l;

  public DocumentXOM(Document doc) {
    super(doc);
    AttributeMap attributes = (AttributeMap) getAttributes(root);
    this.documentId = attributes.getString("DocumentId");
  }

  public Document getDocumentDetailsOutput()
      throws ParserConfigurationException {
    DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    Document docDocument = docBuilder.newDocument();

    Element docElement = docDocument.createElement("Document");
    Element bodyElement = docDocument.createElement("Body");
    docDocument.appendChild(docElement);
    // Every attribute is written in a fixed order whether or not it was filled; DocumentXAPI
    // overwrites the documentId read from the request with the stored document's id before this
    // runs.
    docElement.setAttribute("DocumentId", documentId);
    docElement.setAttribute("PreviousDocumentId", previousDocumentId);
    docElement.setAttribute("Subject", subject);
    docElement.setAttribute("ContentType", contentType);
    docElement.setAttribute("ContentSubType", contentSubType);
    docElement.setAttribute("BodyName", bodyName);
    docElement.setAttribute("CharEncoding", charEncoding);
    docElement.setAttribute("DocumentName", documentName);
    docElement.setAttribute("CreateTime", createTime);
    docElement.setAttribute("WorkFlowId", Long.toString(workFlowId));
    docElement.setAttribute("DocumentSize", Long.toString(documentSize));
    docElement.setAttribute("StorageType", storageType);
    docElement.appendChild(bodyElement);
    bodyElement.setAttribute("OutOfBand", outOfBand);
    // outOfBand chooses the Body content: when it reads true, the token (the document id in
    // DocumentXAPI) is written and body is ignored; otherwise body is Base64-encoded into the
    // CDATA.
    if (Utils.isTrue(outOfBand)){ // body is the token
      CDATASection CDATA = docDocument.createCDATASection(token);
      bodyElement.appendChild(CDATA);
    } else { // put body as content
      CDATASection CDATA = docDocument.createCDATASection(new String(Base64.encode(body)));
      bodyElement.appendChild(CDATA);
    }
    return docDocument;
  }
}
