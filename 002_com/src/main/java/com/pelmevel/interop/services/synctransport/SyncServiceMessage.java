package com.pelmevel.interop.services.synctransport;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Properties;
import java.util.Queue;

import javax.jms.Destination;

import org.w3c.dom.Document;

/**
 * An in-memory ServiceMessage for synchronous transport. Priority, expiration, status and bulk or
 * list features are not supported.
 */
public class SyncServiceMessage implements ServiceMessage {
    private static YFCLogCategory cat = YFCLogCategory
            .instance(SyncServiceMessage.class);

    /**
     * The string form of the payload, kept apart from _xmlDoc. The two setters do not synchronize
     * with each other.
     */
    private String _xmlData;

    private Document _xmlDoc;

    private String _serviceId;

    private Properties _properties;

    /**
     * Set only by cloneMessage and never read in this class.
     */
    private boolean isClone;

    private String _flowName;

    private String _subFlowName;

    private String _messageId;

    private String _userReference;

    private String _correlationid;

    private Destination _replyToQ;

    /**
     * Holds the exception XML that is passed downstream after a callback or implementation
     * failure.
     */
    private String _ExceptionData;

    public SyncServiceMessage() {
    }

    /**
	 * Sets the XML Document in the message
	 * 
	 * @param inDoc
	 *            XML document to be set
	 */
    public void setXMLDoc(Document inDoc) throws MessagingException {
        // The document is stored by reference, so later edits to it by the caller are seen through
        // getXMLDoc.
        this._xmlDoc = inDoc;
    }

    /**
	 * Gets the Priority. This is a not supported in Service Message
	 */
    public int getPriority() throws MessagingException {
        // Unsupported calls are logged at fatal level but do not throw, and the caller gets 0.
        cat.fatal(G11N.getString("resources/afc",
                "getPriority not supported"));
        return 0;
    }

    /**
	 * Sets the Expiration. This is a not supported in Service Message
	 */
    public void setExpiration(long expiration) throws MessagingException {
        cat.fatal(G11N.getString("resources/afc",
                "setExpiration not supported"));
    }

    /**
	 * gets the service id
	 * @return the service id
	 */
    public String getServiceId() throws MessagingException {
        return _serviceId;
    }

    /**
	 * Gets the status. Status is not supported in Service Message
	 * @return null
	 */
    public String getStatus() throws MessagingException {
        cat.fatal(G11N.getString("resources/afc", "getStatus not supported"));
        // Always null, because status is not tracked in this class.
        return null;
    }

    /**
	 * Sets the priority. Not Supported in Service Message
	 * @param priority
	 */
    public void setPriority(int priority) throws MessagingException {
        cat.fatal(G11N.getString("resources/afc",
                "setPriority not supported"));
    }

    /**
	 * gets the Expiration. Not Supported in Service Message
	 */
    public long getExpiration() throws MessagingException {
        // Unlike the other unsupported accessors, this one returns 0 without logging.
        return 0;
    }

    /**
	 * Sets the Service id
	 * @param serviceId
	 */
    public void setServiceId(String serviceId) throws MessagingException {
        _serviceId = serviceId;
    }

    /**
	 * gets the properties
	 * @return properties
	 */
    public Properties getProperties() throws MessagingException {
        // Returns the same Properties object that was set, so changes to it affect this message.
        return _properties;
    }

    /**
	 * gets the XML document as it was set.
	 */
    public Document getXMLDoc() throws MessagingException {
        return _xmlDoc;
    }

    /**
	 * Sets the XML Data
	 * @param xml
	 *            xml data
	 */
    public void setXMLData(String xml) throws MessagingException {
        _xmlData = xml;
    }

    /**
	 * gets the XML Data as it was set.
	 */
    public String getXMLData() throws MessagingException {
        return _xmlData;
    }

    /**
	 * Sets the properties of the JMS Message
	 * @param props
	 *            properties for the ServiceMessage
	 */
    public void setProperties(Properties props) throws MessagingException {
        _properties = props;
    }

    /**
	 * clones the ServiceMessage and returns the clone
	 * NOTE: Copies values that are present, and not create new objects for the
	 * message
	 */
    public ServiceMessage cloneMessage(boolean deepClone)
            throws MessagingException {
        // Only the XML string, properties and service id are carried over. The document, flow
        // names, ids, reply-to and exception data stay null in the clone.
        SyncServiceMessage cloned = new SyncServiceMessage();
        cloned._xmlData = this._xmlData;
        // The properties object is shared with the original even when deepClone is true, since the
        // flag is ignored.
        cloned._properties = _properties;
        cloned._serviceId = _serviceId;
        cloned.isClone = true;
        return cloned;
    }

    /**
	 * NOT USED. Does nothing
	 */
    public void setStatus(String status) throws MessagingException {
    }

    /**
	 * 
	 * @return String Message id 
	 */
    public String getMessageId() throws MessagingException {
        return _messageId;
    }

    /**
	 * Sets the Flow Name
	 * @param flowName
	 *            Flow Name
	 */
    public void setFlowName(String flowName) throws MessagingException {
        _flowName = flowName;
    }

    /**
	 * Sets the Sub Flow Name
	 * @param subFlowName
	 *            Sub flow Name
	 */
    public void setSubFlowName(String subFlowName) throws MessagingException {
        _subFlowName = subFlowName;
    }

    /**
	 * @return The Sub flow name
	 */
    public String getSubFlowName() throws MessagingException {
        return _subFlowName;
    }

    /**
	 * Sets the Message id
	 */
    public void setMessageId(String msgId) throws MessagingException {
        _messageId = msgId;
    }

    /**
	 * @return The flow name
	 */
    public String getFlowName() throws MessagingException {
        return _flowName;
    }

    /**
	 * @return The User Reference id
	 */
    public String getUserReference() throws MessagingException {
        return _userReference;
    }

    /**
	 * Sets the User Reference id
	 * @param ref
	 *            User Reference id
	 */
    public void setUserReference(String ref) throws MessagingException {
        _userReference = ref;
    }

    /**
	 * @return The Correlation id
	 */
    public String getCorrelationID() throws MessagingException {
        return _correlationid;
    }

    /**
	 * sets the Correlation id
	 * @param sCorrelationID
	 *            Correlation id
	 */
    public void setCorrelationID(String sCorrelationID)
            throws MessagingException {
        _correlationid = sCorrelationID;
    }

    /**
	 * @return The JMS Reply To Queue
	 */
    public Destination getJMSReplyTo() throws MessagingException {
        return _replyToQ;
    }

    /**
	 * Sets the JMS Reply To Queue
	 * @param replyToQ
	 *            JMS Reply To Queue
	 */
    public void setJMSReplyTo(Destination replyToQ) throws MessagingException {
        _replyToQ = replyToQ;
    }

    /**
	 * Gets the exception thrown from the callback, implementation or any other
	 * fatal error.
	 * @return the exception thrown from the callback, implementation or any
	 *         other fatal error.
	 * @throws MessagingException
	 */
    public String getExceptionXMLData() throws MessagingException {
        return _ExceptionData;
    }

    /**
	 * Sets the exception to be passed thrown from the callback, implementation
	 * or any other fatal error.
	 * @param xml
	 *            the exception to be passed downstream.
	 * @throws MessagingException
	 */
    public void setExceptionXMLData(String xml) throws MessagingException {
        _ExceptionData = xml;
    }

    /**
	 * @see com.pelmevel.interop.services.ServiceMessage#consumeNextMessage()
	 * The method is not supported and will return a null
	 */
    public ServiceMessage consumeNextMessage() throws MessagingException {
        // Returns null because this transport never holds a queued follow-on message.
        return null;
    }

    /**
	 * @see com.pelmevel.interop.services.ServiceMessage#getNextMessage()
	 * The method is not supported and will return a null
	 */
    public ServiceMessage getNextMessage() throws MessagingException {
        return null;
    }

    /**
	 * @see com.pelmevel.interop.services.ServiceMessage#isBulkMessage()
	 * The method is not supported and will return a false
	 */
    public boolean isBulkMessage() throws MessagingException {
        // Always false; setBulkMessage does not change this result.
        return false;
    }

    /**
	 * @see com.pelmevel.interop.services.ServiceMessage#setBulkMessage(boolean)
	 * The method is not supported. It does nothing
	 */
    public void setBulkMessage(boolean isBulkMessage)
            throws MessagingException {
    }

    /**
	 * @see com.pelmevel.interop.services.ServiceMessage#setMessageList(Queue)
	 * The method is not supported. It does nothing
	 */
    public void setMessageList(Queue<ServiceMessage> msgList) throws MessagingException {
    }
    
}
