/*
 * Converts between JMS messages and JMSServiceMessage in both directions. Inbound,
 * createServiceMessage copies flow names, IDs, priority, expiration and reply-to through
 * copyStandardInfo, then reads the body either as text or as a zipped bytes payload. Outbound,
 * getOutboundMessage and getZippedOutboundMessage create a message from the session and run the
 * same four copy steps. The overloaded copyXMLData picks plain text or zipped bytes by the static
 * type of the target message. Configuration is read once into static fields when the class loads.
 */
package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.util.StringZipUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

public class MessageUtil {

    /**
     * True only when the system property yfs.agent.logallmsgs is set to "true"; then each inbound
     * text body is parsed as XML and stamped with its JMS message ID.
     */
    private static final boolean _bDumpMessage = Boolean.getBoolean("yfs.agent.logallmsgs");

    /**
     * Charset that getEncodedMessage uses to rebuild inbound text; it is UTF-8 when
     * jms.message.encoding is not configured.
     */
    private static final String MESSAGE_ENCODING = YFCConfigurator.getInstance().getProperty(
            "jms.message.encoding", "UTF-8");
    private static final YFCLogCategory cat = YFCLogCategory.instance(MessageUtil.class);

	public static JMSServiceMessage createServiceMessage(TextMessage from) throws JMSException {
		return createServiceMessage(from, false);
	}
    /**
     * When setJMSMessageIdAsCorrelationId is true, the inbound JMS message ID becomes the
     * correlation ID so that a reply can be matched to this request; otherwise the sender's
     * correlation ID is kept.
     */
    public static JMSServiceMessage createServiceMessage(TextMessage from, boolean setJMSMessageIdAsCorrelationId) throws JMSException {                
        JMSServiceMessage to = new JMSServiceMessage();
        copyStandardInfo(from, to, setJMSMessageIdAsCorrelationId);
        Properties props = new Properties();
        // Text messages start with a fresh Properties holding only the delivery mode; copyHeaders
        // later adds to this same object rather than replacing it.
        props.put("DeliveryMode", new Integer(from.getJMSDeliveryMode()));
        to.setProperties(props);
        // A null body yields a message with header fields and properties but no XML data.
        if(from.getText()== null) 
        	return to;        
        // In dump mode the body must be well-formed XML, because it is parsed and its root element
        // gets a JMSMessageId attribute before being serialized back.
        if (_bDumpMessage) {
            String input = getEncodedMessage(from);
            String msgId = from.getJMSMessageID();
            YFCDocument aDoc = YFCDocument.getDocumentFor(input);
            aDoc.getDocumentElement().setAttribute("JMSMessageId", msgId);
            to.setXMLData(aDoc.getString());
        } else {
            String input = getEncodedMessage(from);
            to.setXMLData(input);
        }
        return to;
    }
    public static JMSServiceMessage createServiceMessage(BytesMessage from) throws JMSException, IOException {
    	return createServiceMessage(from, false);
    }
    /**
     * The bytes body is read fully into memory and unzipped into the XML data; unlike the text
     * path, no Properties object is set here.
     */
    public static JMSServiceMessage createServiceMessage(BytesMessage from, boolean setJMSMessageIdAsCorrelationId) throws JMSException, IOException {                
        JMSServiceMessage to = new JMSServiceMessage();
        copyStandardInfo(from, to, setJMSMessageIdAsCorrelationId);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int count = -1;
        // readBytes returns -1 at the end of the body, so a 5000-byte body is read as 2048, 2048
        // and 904 bytes.
        while( (count = from.readBytes(buffer)) != -1  ){
        	bos.write(buffer, 0, count);
        }
        
        byte[] bytesRead = bos.toByteArray();        
        cat.debug("Received byte array of length: "+ (bytesRead.length) );
        
        to.setXMLData(StringZipUtil.unZipByteStream(new ByteArrayInputStream(bytesRead)));
        
        return to;
    }    

    public static TextMessage getOutboundMessage(QueueSession session, JMSServiceMessage from)
            throws JMSException {
        TextMessage to = session.createTextMessage();
        // Outbound messages carry priority 0, the lowest JMS priority, whatever priority the
        // inbound message had.
        to.setJMSPriority(0);
        copyHeaders(from, to);
        copyXMLData(from, to);
        copyCorrelationID(from, to);
        copyReplyToQ(from, to);
        return to;
    }
    
    public static BytesMessage getZippedOutboundMessage(QueueSession session, JMSServiceMessage from)
            throws JMSException, IOException {
        BytesMessage to = session.createBytesMessage();
        to.setJMSPriority(0);
        copyHeaders(from, to);
        // Because to is a BytesMessage, this call resolves to the overload that zips the XML data
        // before writing it.
        copyXMLData(from, to);
        copyCorrelationID(from, to);
        copyReplyToQ(from, to);
        return to;
    }

    private static void copyStandardInfo(Message from, JMSServiceMessage to, boolean setJMSMessageIdAsCorrelationId)
            throws JMSException {
        to.setFlowName(from.getStringProperty("FlowName"));
        to.setSubFlowName(from.getStringProperty("SubFlowName"));
        to.setMessageId(from.getStringProperty("MESSAGEID"));
        if(setJMSMessageIdAsCorrelationId) {
        	to.setCorrelationID(from.getJMSMessageID());
        } else {
        	to.setCorrelationID(from.getJMSCorrelationID());
        }
        to.setPriority(from.getJMSPriority());
        to.setExpiration(from.getJMSExpiration());
        // The service ID is the SubFlowName property, the same value as the subflow name.
        to.setServiceId(from.getStringProperty("SubFlowName"));
        to.setJMSReplyTo(from.getJMSReplyTo());
        if (cat.isVerboseEnabled()) {
            cat.verbose( "FlowName property of inbound message is:" + from.getStringProperty("FlowName"));
            cat.verbose( "SubFlowName property of inbound message is:" + from.getStringProperty("SubFlowName"));
            cat.verbose( "MESSAGEID property of inbound message is:" + from.getStringProperty("MESSAGEID"));
            cat.verbose( "JMSReplyTo property of inbound message is:" + from.getJMSReplyTo());
            cat.verbose( "JMSCorrelationID property of inbound message is:"+ from.getJMSCorrelationID());
            cat.verbose( "JMSMessageID property of inbound message is:" + from.getJMSMessageID());
        }
    }

    /**
     * Reuses the service message's existing Properties when present, so entries such as
     * DeliveryMode stay alongside the copied headers.
     */
    public static void copyHeaders(Message from, JMSServiceMessage to) throws JMSException {
        Enumeration e = from.getPropertyNames();

        Properties props = to.getProperties();
        if (props == null)
            props = new Properties();

        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            if (from != null)
                props.setProperty(name, from.getStringProperty(name));
            if (cat.isVerboseEnabled())
                cat.verbose( "Setting header property with name :" + name + " and value: "
                        + props.getProperty(name) + " on  JMSServiceMessage ");
        }
        to.setProperties(props);
    }

    private static void copyHeaders(JMSServiceMessage from, Message to) throws JMSException {

        // A service message without properties adds no headers to the outbound message.
        if (null == from.getProperties())
            return;
        Properties props = from.getProperties();
        Enumeration e = props.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            to.setStringProperty(name, props.getProperty(name));
            if (cat.isVerboseEnabled())
                cat.verbose( "Setting header property with name :" + name + " and value: "
                        + props.getProperty(name) + " on outbound message ");
        }
    }

    private static void copyCorrelationID(JMSServiceMessage from, Message to)
            throws JMSException {

        // MESSAGEID is set only when non-empty. The correlation ID falls back to the message ID:
        // with an empty correlation ID and message ID "M1", the outbound correlation ID becomes
        // "M1".
        if (!YFCCommon.isVoid(from.getMessageId()))
            to.setStringProperty("MESSAGEID", from.getMessageId());

        if (!YFCCommon.isVoid(from.getCorrelationID())) {
            to.setJMSCorrelationID(from.getCorrelationID());
        } else {
            to.setJMSCorrelationID( from.getMessageId() );
        }

    }

    private static void copyXMLData(JMSServiceMessage from, TextMessage to) throws JMSException {
        to.setText(from.getXMLData());
    }
    
    private static void copyXMLData(JMSServiceMessage from, BytesMessage to) throws JMSException, IOException {    	
    	String xmlData = from.getXMLData();    	
    	byte[] zippedData = StringZipUtil.zipString(xmlData);    	
    	to.writeBytes(zippedData);    	
    	if(YFCLogUtil.isDebugEnabled()) {
    		cat.debug("Byte Size of xml data is : "+xmlData.getBytes().length);
    		cat.debug("Byte Size of compressed output is : "+zippedData.length);
    	}    	
    }


    private static void copyReplyToQ(JMSServiceMessage from, Message to) throws JMSException {
        to.setJMSReplyTo(from.getJMSReplyTo());
    }

/**
 * Encodes the text with the platform default charset and decodes those bytes with
 * MESSAGE_ENCODING; if decoding throws, for example on an unknown charset name, it logs a warning
 * and returns the text unchanged.
 */
private static String getEncodedMessage(TextMessage from) throws JMSException {
    byte[] bytes = from.getText().getBytes();
    String input = null;
    try {
        input = new String(bytes, MESSAGE_ENCODING);

    } catch (Exception e) {
        cat.warn("Exception while encoding the string with "+MESSAGE_ENCODING);
        input = from.getText();
    }
    return input;
}
        


}
