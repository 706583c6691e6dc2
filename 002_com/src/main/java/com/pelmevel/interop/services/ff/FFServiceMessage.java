package com.pelmevel.interop.services.ff;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.synctransport.SyncServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import org.w3c.dom.Document;

/**
 * The message of the flat-file transport: the file receiver hands on the document it translated
 * from a file, the file sender writes its XML text. Either form is given from the other when
 * only one was set.
 */
public class FFServiceMessage extends SyncServiceMessage {

    private String _status;

    /**
     * Text wins when it was set. Otherwise the document is serialized again on every call, because
     * the text is not cached.
     */
    public String getXMLData() throws MessagingException {
        String data = super.getXMLData();
        Document doc = super.getXMLDoc();
        if (data == null && doc != null) {
            data = YFCDocument.getDocumentFor(doc).getString();
        }
        return data;
    }

    /**
     * The parsed document is cached, so later calls return the same object. A parse failure is
     * rethrown as an unchecked YFCException.
     */
    public Document getXMLDoc() throws MessagingException {
        Document doc = super.getXMLDoc();
        String data = super.getXMLData();
        if (doc == null && data != null) {
            try {
                doc = YFCDocument.parse(data).getDocument();
            } catch (Exception e) {
                throw new YFCException(e);
            }
            super.setXMLDoc(doc);
        }
        return doc;
    }

    public void setXMLData(String xml) throws MessagingException {
        super.setXMLData(xml);
        // The document is dropped so it is parsed again from the new text, not left stale.
        super.setXMLDoc(null);
    }

    public void setXMLDoc(Document inDoc) throws MessagingException {
        super.setXMLDoc(inDoc);
        // a null document (text that did not parse) keeps the text
        if (inDoc != null)
            super.setXMLData(null);
    }

    public String getStatus() throws MessagingException {
        return _status;
    }

    public void setStatus(String status) throws MessagingException {
        _status = status;
    }

    public ServiceMessage cloneMessage(boolean deepClone) throws MessagingException {
        FFServiceMessage cloned = new FFServiceMessage();
        cloned.setXMLData(getXMLData());
        cloned.setProperties(getProperties());
        cloned.setServiceId(getServiceId());
        cloned.setFlowName(getFlowName());
        cloned.setSubFlowName(getSubFlowName());
        // The copy gets the text, not the document, so edits to its document never reach the
        // original. deepClone is not consulted.
        cloned._status = _status;
        return cloned;
    }
}
