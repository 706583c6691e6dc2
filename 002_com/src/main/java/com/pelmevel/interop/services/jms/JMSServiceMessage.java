package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;

import java.util.Properties;
import java.util.Queue;

import javax.jms.Destination;

import org.w3c.dom.Document;

/**
 * A message received from or sent to a JMS queue: the text of the JMS message, its string
 * properties, the flow and sub flow it runs in (message properties FlowName and SubFlowName),
 * the MESSAGEID property, the JMS correlation id, priority, expiration and reply queue. A bulk
 * message carries a list of messages that the producer sends one by one.
 */
public class JMSServiceMessage implements ServiceMessage {

	private String _serviceId;
	/**
	 * Priority and expiration are 0 when never set.
	 */
	private int _priority;
	private long _expiration;
	private String _xmlData;
	private Document _xmlDoc;
	private String _status;
	private Properties _properties;
	private String _flowName;
	private String _subFlowName;
	private String _messageId;
	private String _userReference;
	private String _correlationId;
	private Destination _replyTo;
	private String _exceptionData;
	private boolean _bulk;
	private Queue<ServiceMessage> _messageList;

	public String getServiceId() {
		return _serviceId;
	}

	public void setServiceId(String serviceId) {
		_serviceId = serviceId;
	}

	public int getPriority() {
		return _priority;
	}

	public void setPriority(int priority) {
		_priority = priority;
	}

	public long getExpiration() {
		return _expiration;
	}

	public void setExpiration(long expiration) {
		_expiration = expiration;
	}

	/** The text of the message; when only a document was set, its text. */
	public String getXMLData() {
		// The text is built once and cached. Changes made to the document afterwards do not reach
		// it.
		if (_xmlData == null && _xmlDoc != null) {
			_xmlData = YFCDocument.getDocumentFor(_xmlDoc).getString();
		}
		return _xmlData;
	}

	/** Sets the text; a document set before is dropped. */
	public void setXMLData(String xml) {
		_xmlData = xml;
		_xmlDoc = null;
	}

	public Document getXMLDoc() {
		return _xmlDoc;
	}

	/** Sets the document; the text is then taken from it. A null document (text that did not parse) keeps the text. */
	public void setXMLDoc(Document inDoc) {
		_xmlDoc = inDoc;
		if (inDoc != null)
			_xmlData = null;
	}

	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		_status = status;
	}

	public Properties getProperties() {
		return _properties;
	}

	public void setProperties(Properties props) {
		_properties = props;
	}

	/**
	 * The clone gets the text but no document, bulk flag or message list, so it is never a bulk
	 * message. Properties are copied only when deepClone is set, and Properties.clone still shares
	 * the keys and values.
	 */
	public ServiceMessage cloneMessage(boolean deepClone) throws MessagingException {
		JMSServiceMessage m = new JMSServiceMessage();
		m._serviceId = _serviceId;
		m._priority = _priority;
		m._expiration = _expiration;
		// getXMLData also caches the serialized text on this message.
		m._xmlData = getXMLData();
		m._status = _status;
		m._properties = (deepClone && _properties != null) ? (Properties) _properties.clone() : _properties;
		m._flowName = _flowName;
		m._subFlowName = _subFlowName;
		m._messageId = _messageId;
		m._userReference = _userReference;
		m._correlationId = _correlationId;
		m._replyTo = _replyTo;
		m._exceptionData = _exceptionData;
		return m;
	}

	public String getMessageId() {
		return _messageId;
	}

	public void setMessageId(String msgId) {
		_messageId = msgId;
	}

	public String getFlowName() {
		return _flowName;
	}

	public void setFlowName(String flowName) {
		_flowName = flowName;
	}

	public String getSubFlowName() {
		return _subFlowName;
	}

	public void setSubFlowName(String subFlowName) {
		_subFlowName = subFlowName;
	}

	public String getUserReference() {
		return _userReference;
	}

	public void setUserReference(String ref) {
		_userReference = ref;
	}

	public String getCorrelationID() {
		return _correlationId;
	}

	public void setCorrelationID(String correlationID) {
		_correlationId = correlationID;
	}

	public Destination getJMSReplyTo() {
		return _replyTo;
	}

	public void setJMSReplyTo(Destination replyToQ) {
		_replyTo = replyToQ;
	}

	public String getExceptionXMLData() {
		return _exceptionData;
	}

	public void setExceptionXMLData(String xml) {
		_exceptionData = xml;
	}

	/** Takes the next message of a bulk message off its list; null when none is left. */
	public ServiceMessage consumeNextMessage() {
		return _messageList == null ? null : _messageList.poll();
	}

	/** The next message of a bulk message, left on its list; null when none is left. */
	public ServiceMessage getNextMessage() {
		return _messageList == null ? null : _messageList.peek();
	}

	public boolean isBulkMessage() {
		return _bulk;
	}

	public void setBulkMessage(boolean isBulkMessage) {
		_bulk = isBulkMessage;
	}

	/**
	 * The queue is kept, not copied, so this message and the caller take messages from the same
	 * queue.
	 */
	public void setMessageList(Queue<ServiceMessage> msgList) {
		_messageList = msgList;
	}
}
