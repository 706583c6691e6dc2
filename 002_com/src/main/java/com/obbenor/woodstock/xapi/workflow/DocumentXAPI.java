package com.obbenor.woodstock.xapi.workflow;

import com.ibm.icu.text.SimpleDateFormat;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.BaseDocument;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;
import com.obbenor.woodstock.xapi.ValueNotSetException;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.FieldPosition;
import java.util.Date;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class DocumentXAPI {

  /**
   * Prefix for error message attributes
   */
  public static final String ERROR_PREFIX = "ErrorMessage.";
  
  // size of documents above which the body is returned as a token
  // instead of by value
  private static long outOfBandThreshold = -1L; // no OOB retrieval by default

  // initialize outOfBandThreshold field
  // get value from properties file
  static{
    Properties prop = Manager.getProperties("xapi");
    if (prop != null){
      String threshold = prop.getProperty("outOfBandThreshold");
      if (threshold != null){
        // A value that is not a number throws NumberFormatException here, during class
        // initialisation, so the class cannot be loaded.
        outOfBandThreshold = Long.parseLong(threshold);
      }
    }
  }
    
  /**
   * Returns details of a document.
   * 
   * <b>Input:</b>
   * <pre>
   * &lt;Document DocumentId="" /&gt;
   * </pre>
   *
   * <b>Output:</b>
   * <pre>
   * &lt;Document Subject="" ContentType="" ContentSubType="" 
   *     BodyName="" CharEncoding="" DocumentName="" DocumentId="" PreviousDocumentId=""
   *     CreateTime="" WorkFlowId="" DocumentSize="" StorageType=""&gt;
   *   &lt;Body OutOfBand="true | false"&gt;
   *     &lt;CDATA&gt;&lt;token | BASE64 Encoded Document&gt;&lt;/CDATA&gt;
   *   &lt;/Body&gt;
   * &lt;/Document&gt;
   * </pre>
   * 
   * @param env the {@link YFSEnvironment}
   * @param doc the {@link Document} input
   * 
   */
  public Document getDocumentDetails(YFSEnvironment env, Document doc) throws YFCException, YFCDBException, ParserConfigurationException {
    DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    docBuilder.newDocument();
    DocumentXOM xom = new DocumentXOM(doc);
    BaseDocument outDoc = null;
    
    if (xom.documentId == null){
      // A missing or empty DocumentId fails before any lookup is tried.
      throw createNewYFCException(new ValueNotSetException("The Document DocumentId must be set."),"DOC0001");
    } else {
      try {
        outDoc = new BaseDocument(xom.documentId);
      } catch (SQLException sqle) {
        throw createNewYFCException(sqle,"DOC0002");
      } catch (DocumentNotFoundException dnfe) {
        throw createNewYFCException(dnfe,"DOC0003");
      }
          
      // get size of document body and
      // store type of document (file based or not)
      int st = outDoc.getStorageType();
      long size = outDoc.getSize();
      // Storage types 1 and 2 are reported as file based ("FS"); every other value is reported as
      // "DB".
      if ((st == 1) || (st == 2)){
        xom.storageType = "FS";
      } else { 
        xom.storageType = "DB";
      }

      xom.subject = outDoc.getSubject();
      xom.contentType = outDoc.getContentType();
      xom.contentSubType = outDoc.getContentSubType();
      xom.bodyName = outDoc.getBodyName();
      xom.charEncoding = outDoc.getCharEncoding();
      xom.documentName = outDoc.getDocumentName();
      // This overwrites the requested id with the stored one, and the token below uses that stored
      // id.
      xom.documentId = outDoc.getDocumentId();
      xom.previousDocumentId = outDoc.getPreviousDocumentId();
      xom.createTime = formatTimestamp(outDoc.getCreateTime());
      xom.workFlowId = outDoc.getWorkflowId();
      xom.documentSize = outDoc.getSize();
      // With the -1 default, out-of-band return is off, so the body is always inlined. Example:
      // with a threshold of 1000, a 1500-byte document returns its id as the token, while one of
      // exactly 1000 bytes is inlined.
      if ((size > outOfBandThreshold) && (outOfBandThreshold != -1L)){
        // return the document id as a token instead of the body content
        xom.body = null;
        xom.outOfBand = "true";
        xom.token = xom.documentId;
      } else {
        try {
          xom.body = outDoc.getBody();
        } catch (SQLException sqle) {
          throw createNewYFCException(sqle,"DOC0004");
        }
        xom.outOfBand = "false";
        xom.token = null;
      }
    }
    
    // getBody may throw before this point, so no partial output is produced when the body read
    // fails.
    return xom.getDocumentDetailsOutput();
  }
  
  private String formatTimestamp (Timestamp t){
    // "HH" is the 24-hour clock, so 13:05 and 01:05 give different text.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    StringBuffer buf = new StringBuffer();
    sdf.format(new Date(t.getTime()), buf, new FieldPosition(0));
    return buf.toString();
  }
  
  private YFCException createNewYFCException(Exception exception, String errorCode){
    YFCException yfce = new YFCException(exception,errorCode);
    // ERROR_PREFIX already ends in ".", so the key becomes "ErrorMessage..1".
    yfce.setAttribute(ERROR_PREFIX + "." + "1", exception.getLocalizedMessage());
    return yfce;
  }
}
