/*
 * Server-side SOAP handler that only traces the message direction to standard output, and only
 * when the JAXWS_HANDLER_DEBUG system property parses as true. Otherwise it passes every message
 * and fault through unchanged.
 */
package com.ibm.afc.jaxws.handlers.server;

import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

public class DefaultSoapHandler implements SOAPHandler<SOAPMessageContext> { // default soap handler

    static boolean _jaxwsDebugFlag = false;
    
    static{

        // enabled with -DJAXWS_HANDLER_DEBUG=true

        String debug = System.getProperty("JAXWS_HANDLER_DEBUG");
        if (debug != null) {
            // The property is read once at class load. parseBoolean gives true only for "true" in
            // any letter case, so values such as "yes" or "1" leave tracing off.
            _jaxwsDebugFlag = Boolean.parseBoolean(debug);
        }
    }

    @Override
    public void close(MessageContext messagecontext) {
    }

    @Override
    public Set<QName> getHeaders() {
        // No header QNames are declared as understood by this handler.
        return null;
    }

    @Override
    public boolean handleFault(SOAPMessageContext messagecontext) {  
        // Returning true lets fault processing continue along the chain.
        return true;
    }

    @Override
    public boolean handleMessage(SOAPMessageContext messagecontext) {
        debug("=== SOAP HANDLER BEGIN ===");
        Boolean isOutbound = (Boolean)messagecontext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);    
        if(isOutbound){
            debug("Outbound handler executing...");
        } else {
            debug("Inbound handler executing...");
        }
        debug("=== SOAP HANDLER END ===");
        return true;
    }

    private void debug(String input) {
        if (_jaxwsDebugFlag) {        	
            System.out.println(input);
        }
    }


}
