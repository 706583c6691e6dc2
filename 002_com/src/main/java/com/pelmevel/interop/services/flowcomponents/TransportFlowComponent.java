package com.pelmevel.interop.services.flowcomponents;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.util.UUIdGenerator;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * Hands the message to another flow over a transport through a callback created from the service
 * context. The result is then passed along the chain.
 */
public class TransportFlowComponent implements FlowComponent{

	private FlowComponent _next;
	private boolean _isReceiver;
	private TransportProperties _transportProperties;
	private ServiceContext _serviceContext;

	/**
	This method can be used to set the transport properties for this flow component
	@param		transportProperties is the TransportProperties for this flow component
	*/
	public void setTransportProperties(TransportProperties transportProperties){
		_transportProperties = transportProperties;
	}
	
	/**
	This method can be used to get the transport properties for this flow component
	@return		transportProperties is the TransportProperties for this flow component
	*/
	public TransportProperties getTransportProperties(){
		return _transportProperties;
	}
	
	/**
	This method is used to get the next <I>FlowComponent</I> for this component
	@return			nextComponent is the next <I>FlowComponent</I> for this component
	*/
	public FlowComponent getNextComponent(){
		return _next;
	}
	
	/**
	This method is used to set the <I>ServiceContext</I> for this component
	@param		sc		sc is the <I>ServiceContext</I> for this component
	*/
	public void setServiceContext(ServiceContext sc){
		_serviceContext = sc;
	}
	
	/**
	This method is used to get the <I>ServiceContext</I> for this component
	@return		sc		sc is the <I>ServiceContext</I> for this component
	*/
	public ServiceContext getServiceContext(){
		return _serviceContext;
	}

	/**
	This method returns a boolean value specifying if this is a receiver <I>TransportFlowComponent</I>
	@return		receiver		true if this is a receiver <I>TransportFlowComponent</I>
	*/
	public boolean getIsReceiver() {
		return _isReceiver;
	}
	
	/**
	This method can be used to set this <I>TransportFlowComponent</I> as a receiver or not
	@param		isReceiver		true if this is a receiver <I>TransportFlowComponent</I>
	*/
	public void setIsReceiver(boolean isReceiver) {
		_isReceiver = isReceiver;
	}
	
	/**
	@param	env is the YFSEnvironment for this transaction
	@param	msg is this <I>ServiceMessage</I> that the flow component needs to process
	@return	the <I>ServiceMessage</I> resulting from processing this <I>ServiceMessage</I>
	*/
	private ServiceMessage execute(YFSEnvironment env, ServiceMessage msg)throws YFSException{
		// A fresh message is built from the input instead of forwarding it, so only the fields
		// copied below reach the other flow.
		ServiceCallback cb = _serviceContext.createCallback();
		ServiceMessage newMsg = cb.createMessage();
		Document doc = msg.getXMLDoc();
		// The attached DOM takes precedence and is serialized to a string, since the new message
		// carries only text.
		if(doc != null) {
			newMsg.setXMLData(YFCDocument.getDocumentFor(doc).getString());			
		}				
		else {
			String xmlData = msg.getXMLData();
			if(YFCCommon.isVoid(xmlData))
				throw new YFSException(new YFCException("InputXML cannot be null here").getXMLErrorBuf());

			newMsg.setXMLData(xmlData);		
		}
		//set properties from TransportProperties to this new message
		newMsg.setFlowName(_transportProperties.getFlowName());
		newMsg.setSubFlowName(_transportProperties.getSubFlowName());
		
		//generate message id, correlation id,etc. for this new message
		String msgId = msg.getMessageId();
		// The message id is kept so the target flow can be traced back to the input. A new one is
		// generated only when the input has none.
		if(YFCCommon.isVoid(msgId) || msgId.trim().length() == 0) {
			String restrictMsgIdProp = YFCConfigurator.getInstance().getProperty("yfs.restrict.flowmessageid.lengthto24");
			// If the property is set, a shorter key is generated. The property name suggests 24
			// characters, which suits receivers with a limited id field.
			if(restrictMsgIdProp != null && Utils.isTrue(restrictMsgIdProp))
				msgId = UUIdGenerator.getInstance().generateRestrictedKey();
			else
				msgId = UUIdGenerator.getInstance().generateKey();
		}
		newMsg.setMessageId(msgId);			
		String correlationid = msg.getCorrelationID();
		// A message without a correlation id is correlated to its own id, so a reply can still be
		// matched.
		if(YFCCommon.isVoid(correlationid) || correlationid.trim().length()==0)
			correlationid = msgId;
		newMsg.setCorrelationID(correlationid);
		
		String ref = msg.getUserReference();
		if(!YFCCommon.isVoid(ref))
			newMsg.setUserReference(ref);

		// Each new message starts with status "00", and its service id is the transport
		// properties' string form.
		newMsg.setStatus("00");
		newMsg.setServiceId(_transportProperties.toString());

		//send the message
		ServiceMessage outMsg = cb.sendMessage(newMsg, env);

		//return message to the caller
		return outMsg;
	}
	
	/**
	 * Prepares a message the same way execute does but does not send it. Unlike execute, it sets
	 * no correlation id.
	 */
	public void initNewMessage(YFSEnvironment env, ServiceMessage msg, ServiceMessage newMsg)throws YFSException{
		Document doc = msg.getXMLDoc();
		if(doc != null) {
			newMsg.setXMLData(YFCDocument.getDocumentFor(doc).getString());			
		}				
		else {
			String xmlData = msg.getXMLData();
			if(YFCCommon.isVoid(xmlData))
				throw new YFSException(new YFCException("InputXML cannot be null here").getXMLErrorBuf());

			newMsg.setXMLData(xmlData);		
		}
		//set properties from TransportProperties to this new message
		newMsg.setFlowName(_transportProperties.getFlowName());
		newMsg.setSubFlowName(_transportProperties.getSubFlowName());
		
		//generate message id, etc. for this new message
		String msgId = msg.getMessageId();
		if(YFCCommon.isVoid(msgId) || msgId.trim().length() == 0) {
			String restrictMsgIdProp = YFCConfigurator.getInstance().getProperty("yfs.restrict.flowmessageid.lengthto24");
			if(restrictMsgIdProp != null && Utils.isTrue(restrictMsgIdProp))
				msgId = UUIdGenerator.getInstance().generateRestrictedKey();
			else
				msgId = UUIdGenerator.getInstance().generateKey();
		}
		newMsg.setMessageId(msgId);			
		
		String ref = msg.getUserReference();
		if(!YFCCommon.isVoid(ref))
			newMsg.setUserReference(ref);

		newMsg.setStatus("00");
		newMsg.setServiceId(_transportProperties.toString());
	}
	

	/**
	This method is used to add a next <I>FlowComponent</I> for this component
	@param		nComp		nComp is the next <I>FlowComponent</I> for this component
	*/
	public void addNextComponent(FlowComponent nComp){
		_next = nComp;
	}
	/**
	 * The next component receives the transport's reply, not the original input message.
	 */
	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException{
		ServiceMessage outMsg =  execute(env, inMsg);
		if(_next != null){
			return _next.send(env,outMsg);
		}else{
			return outMsg;
		}
	}
	
	public String toString(){
		return "TransportFlowComponent";
	}
}
