/*
 * Client-side logical handler that lets every message pass unchanged in both directions and only
 * emits a debug line through the inherited debug helper.
 */
package com.ibm.afc.jaxws.handlers.client;

import com.ibm.afc.jaxws.handlers.AbstractLogicalHandler;

import javax.xml.ws.handler.LogicalMessageContext;

public class DefaultLogicalHandler extends AbstractLogicalHandler { 

    @Override
    protected boolean handleInboundMessage(LogicalMessageContext context) {
       debug("=== DEFAULT INBOUND LOGICAL HANDLER NOT IMPLEMENTED ===");
       // Returning true lets processing continue.
       return true;
    }

    @Override
    protected boolean handleOutboundMessage(LogicalMessageContext context) {
       debug("=== DEFAULT OUTBOUND LOGICAL HANDLER NOT IMPLEMENTED ===");
       return true;
    }

}
