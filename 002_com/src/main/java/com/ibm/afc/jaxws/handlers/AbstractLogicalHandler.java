/*
 * Base JAX-WS logical handler that sends each message to handleInboundMessage or
 * handleOutboundMessage according to the message-outbound context property, leaving close and
 * fault handling as no-ops. The debug flag is read once, at class load, from the
 * JAXWS_HANDLER_DEBUG system property.
 */
package com.ibm.afc.jaxws.handlers;

import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.LogicalHandler;
import javax.xml.ws.handler.LogicalMessageContext;
import javax.xml.ws.handler.MessageContext;

public abstract class AbstractLogicalHandler implements LogicalHandler<LogicalMessageContext>{

	protected static boolean _jaxwsDebugFlag = false;
	
	static{
		String debug = System.getProperty("JAXWS_HANDLER_DEBUG");
		if(debug!=null){
			_jaxwsDebugFlag = Boolean.parseBoolean(debug);
		}
	}
	
	@Override
	public void close(MessageContext messageContext) {
		
	}

	/**
	 * Returning false stops fault processing at this handler.
	 */
	@Override
	public boolean handleFault(LogicalMessageContext messageContext) {		
		return false;
	}


	public Set<QName> getHeaders() {
		return null;
	}
	

	@Override
	public boolean handleMessage(LogicalMessageContext context) {
		// Defaults to outbound when the property is missing or is neither a Boolean nor a String;
		// a String is read with Boolean.parseBoolean, so any text other than true, in any case,
		// counts as inbound.
		Boolean isOutbound = true;
		Object messageOutboundProperty = context.get("javax.xml.ws.handler.message.outbound");
		
		
		if(messageOutboundProperty instanceof java.lang.Boolean){
			isOutbound = (Boolean)messageOutboundProperty;
		}
		else if(messageOutboundProperty instanceof java.lang.String){
			isOutbound = Boolean.parseBoolean((String)messageOutboundProperty);
		}
		if(isOutbound){
			return handleOutboundMessage(context);
		}
		else{
			return handleInboundMessage(context);
		}
		 	
	}
	
	protected void debug(String input){
		if(_jaxwsDebugFlag)
			System.out.println(input);
	}
	
	protected abstract boolean handleInboundMessage(LogicalMessageContext context);
	
	protected abstract boolean handleOutboundMessage(LogicalMessageContext context);

	
	
}
