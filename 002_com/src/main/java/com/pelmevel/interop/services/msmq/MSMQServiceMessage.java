package com.pelmevel.interop.services.msmq;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceMessage;

import java.util.Properties;
import java.util.Queue;

import javax.jms.Destination;

import org.w3c.dom.Document;

/**
 * A plain holder for one outgoing message; MSMQProducer fills the queue, flow and persistence
 * fields from its transport properties before sending.
 */
public class MSMQServiceMessage implements ServiceMessage {

	/**
	 * Starts as an empty string rather than null, which MSMQProducer rejects just as it would
	 * null.
	 */
	private String xmlData = "";

	private Document _xmlDoc;

	private int priority;

	private String status;

	/**
	 * Zero unless set; MSMQProducer copies the transport's time to live here.
	 */
	private long expiration = 0;

	private String serviceId;

	private Properties props;

	private String qName = "";

	private boolean persistent;

	private String _flowName;

	private String _subFlowName;

	private String _messageId;

	private String _userReference;

	private String _correlationid;

	private Destination _replyToQ;

	private String _ExceptionData;

	/**
	 * Returns the service id of the associated service.
	 * 
	 * @return The service id.
	 */
	public String getServiceId() throws MessagingException {
		return serviceId;
	}

	/**
	 * Sets the service id associated with this service.
	 * 
	 * @param serviceId
	 *            The service id.
	 */
	public void setServiceId(String serviceId) throws MessagingException {
		this.serviceId = serviceId;
	}

	/**
	 * Returns the priority of the message.
	 * 
	 * @return The priority.
	 */
	public int getPriority() throws MessagingException {
		return priority;
	}

	/**
	 * Sets the priority of the message.
	 * 
	 * @param priority
	 *            The priority.
	 */
	public void setPriority(int priority) throws MessagingException {
		this.priority = priority;
	}

	/**
	 * Returns the XML data associated with the message.
	 * 
	 * @return The XML for the message.
	 */
	public String getXMLData() throws MessagingException {
		return xmlData;
	}

	/**
	 * Sets the XML data for the message.
	 * 
	 * @param xml
	 *            The XML for the message.
	 */
	public void setXMLData(String xml) throws MessagingException {
		this.xmlData = xml;
	}

	/**
	 * Used to set return status of a message.
	 * 
	 * @param status
	 *            The status for a return message.
	 */
	public void setStatus(String status) throws MessagingException {
		this.status = status;
	}

	/**
	 * Retrieves the status of a message.
	 * 
	 * @return The status for the message.
	 */
	public String getStatus() throws MessagingException {

		return status;
	}

	/**
	 * The expiration time of the message.
	 */

	public long getExpiration() throws MessagingException {
		return expiration;
	}

	/**
	 * Sets the expiration time of the message.
	 */
	public void setExpiration(long expiration) throws MessagingException {
		this.expiration = expiration;
	}

	/**
	 * Returns the properties of the message.
	 * 
	 * @return The properties.
	 */

	public Properties getProperties() throws MessagingException {
		return props;
	}

	/**
	 * Sets the message properties.
	 * 
	 * @param props
	 *            The properties to be set.
	 */
	public void setProperties(Properties props) throws MessagingException {
		this.props = props;
	}

	/**
	 * Get Name of the MSMQ Queue for this message
	 * 
	 * @return Name of the MSMQ Queue for this message
	 * 
	 */
	public String getQName() {
		return qName;
	}

	/**
	 * Set the Name of the MSMQ Queue for this message
	 * 
	 * @param qName
	 *            Name of the MSMQ Queue
	 */

	public void setQName(String qName) {
		this.qName = qName;
	}

	/**
	 * Marks whether the message is persistent
	 * 
	 * @param persistent
	 * 
	 */
	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	/**
	 * Get The persistence mechanism of the message
	 * 
	 * @return persistent
	 * 
	 */
	public boolean getPersistent() {
		return persistent;
	}

	/**
	 * Returns a new message holding the same field values; a deep clone also copies the
	 * XML document and the properties.
	 * 
	 * @return The copy.
	 */
	public ServiceMessage cloneMessage(boolean deepClone) {
		MSMQServiceMessage copy = new MSMQServiceMessage();
		copy.xmlData = xmlData;
		copy._xmlDoc = (deepClone && _xmlDoc != null) ? (Document) _xmlDoc.cloneNode(true) : _xmlDoc;
		copy.priority = priority;
		copy.status = status;
		copy.expiration = expiration;
		copy.serviceId = serviceId;
		copy.props = (deepClone && props != null) ? (Properties) props.clone() : props;
		copy.qName = qName;
		copy.persistent = persistent;
		copy._flowName = _flowName;
		copy._subFlowName = _subFlowName;
		copy._messageId = _messageId;
		copy._userReference = _userReference;
		copy._correlationid = _correlationid;
		copy._replyToQ = _replyToQ;
		copy._ExceptionData = _ExceptionData;
		return copy;
	}

	/*****************************************************************************
	 * Functions to get and set the xmldoc associated with message
	 * 
	 ****************************************************************************/
	public Document getXMLDoc() throws MessagingException {
		return _xmlDoc;
	}

	public void setXMLDoc(Document inDoc) throws MessagingException {
		_xmlDoc = inDoc;
	}

	public String getMessageId() throws MessagingException {
		return _messageId;
	}

	public void setFlowName(String flowName) throws MessagingException {
		_flowName = flowName;
	}

	public void setSubFlowName(String subFlowName) throws MessagingException {
		_subFlowName = subFlowName;
	}

	public String getSubFlowName() throws MessagingException {
		return _subFlowName;
	}

	public void setMessageId(String msgId) throws MessagingException {
		// A null id makes the length check below throw a NullPointerException.
		_messageId = msgId;

		// If the message id is longer than 20 characters, keep its last 20, where a generated
		// key holds its time and counter
		if (_messageId.length() > 20) {
			_messageId = _messageId.substring(_messageId.length() - 20);
		}
	}

	public String getFlowName() throws MessagingException {
		return _flowName;
	}

	public ServiceMessage consumeNextMessage() throws MessagingException {
		// Always returns null; a single message holds no queue of further messages.
		return null;
	}

	public ServiceMessage getNextMessage() throws MessagingException {
		return null;
	}

	public String getUserReference() throws MessagingException {
		return _userReference;

	}

	public void setUserReference(String ref) throws MessagingException {
		_userReference = ref;
	}

	public String getCorrelationID() throws MessagingException {
		return _correlationid;
	}

	public void setCorrelationID(String sCorrelationID)
			throws MessagingException {
		_correlationid = sCorrelationID;
	}

	public Destination getJMSReplyTo() {
		return _replyToQ;
	}

	public void setJMSReplyTo(Destination sReplyToQ) {
		_replyToQ = sReplyToQ;
	}

	public String getExceptionXMLData() throws MessagingException {
		return _ExceptionData;
	}

	public void setExceptionXMLData(String xml) throws MessagingException {
		_ExceptionData = xml;
	}

	public boolean isBulkMessage() throws MessagingException {
		// Bulk mode is not supported: the setter below ignores its argument and this always
		// returns false.
		return false;
	}

	public void setBulkMessage(boolean isBulkMessage) throws MessagingException {

	}

	/**
	 * Ignored; the list given is not stored.
	 */
	public void setMessageList(Queue<ServiceMessage> msgList)
			throws MessagingException {

	}
}
