/*
 * Every accessor declares MessagingException, so an implementation backed by a transport can
 * report a failure on any read or write. Callbacks pass a message on through sendMessage and
 * sendError, and the values set here decide where a reply goes and what it carries.
 */
package com.pelmevel.interop.services;

import java.util.Properties;
import java.util.Queue;

import javax.jms.Destination;

import org.w3c.dom.Document;

/**
 * A message that a transport receives or sends through a flow: its XML body (as text or as a
 * document), its properties, the flow and sub flow it belongs to, its ids and, for bulk messages,
 * the list of messages it carries.
 */
public interface ServiceMessage {

	/**
	 * This id names the sender service that the mediator dispatches the message through.
	 */
	String getServiceId() throws MessagingException;

	void setServiceId(String serviceId) throws MessagingException;

	int getPriority() throws MessagingException;

	void setPriority(int priority) throws MessagingException;

	String getXMLData() throws MessagingException;

	void setXMLData(String xml) throws MessagingException;

	Document getXMLDoc() throws MessagingException;

	void setXMLDoc(Document inDoc) throws MessagingException;

	/**
	 * DBCallback's sendMessage sets this to "00" on every message it sends, before it hands the
	 * message to the producer or the mediator.
	 */
	String getStatus() throws MessagingException;

	void setStatus(String status) throws MessagingException;

	long getExpiration() throws MessagingException;

	void setExpiration(long expiration) throws MessagingException;

	/**
	 * DBCallback.sendError reads the ErrorCode and ErrorDescripton keys from these properties;
	 * when this returns null it falls back to a fixed error code.
	 */
	Properties getProperties() throws MessagingException;

	void setProperties(Properties props) throws MessagingException;

	ServiceMessage cloneMessage(boolean deepClone) throws MessagingException;

	/**
	 * When DBCallback sends a reply, this id is overwritten with the id of the message being
	 * answered, but only if that message has one.
	 */
	String getMessageId() throws MessagingException;

	void setMessageId(String msgId) throws MessagingException;

	String getFlowName() throws MessagingException;

	void setFlowName(String flowName) throws MessagingException;

	String getSubFlowName() throws MessagingException;

	void setSubFlowName(String subFlowName) throws MessagingException;

	String getUserReference() throws MessagingException;

	void setUserReference(String ref) throws MessagingException;

	String getCorrelationID() throws MessagingException;

	void setCorrelationID(String sCorrelationID) throws MessagingException;

	Destination getJMSReplyTo() throws MessagingException;

	void setJMSReplyTo(Destination replyToQ) throws MessagingException;

	String getExceptionXMLData() throws MessagingException;

	void setExceptionXMLData(String xml) throws MessagingException;

	ServiceMessage consumeNextMessage() throws MessagingException;

	ServiceMessage getNextMessage() throws MessagingException;

	boolean isBulkMessage() throws MessagingException;

	void setBulkMessage(boolean isBulkMessage) throws MessagingException;

	void setMessageList(Queue<ServiceMessage> msgList) throws MessagingException;
}
