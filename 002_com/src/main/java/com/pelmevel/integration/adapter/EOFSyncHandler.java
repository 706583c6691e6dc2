/*
 * Handles an EOF message synchronously. It blocks the calling thread for the configured wait time
 * and then invokes the EOF service directly, with no stored row, timer or record tracking, so
 * every other lifecycle hook is a no-op.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Collection;

import org.w3c.dom.Document;

class EOFSyncHandler extends EOFUtil {
    
    private final static YFCLogCategory cat = YFCLogCategory.instance(EOFSyncHandler.class);
    
    protected EOFSyncHandler() {
        super();
    }

    @Override
    protected void handleEOFMessage(YFSContext ctx, TransportProperties _transportProperties, YFCDocument newEOFDoc) throws Exception {
        // Reads the same yfs.eof.wait.time property as the deferred handler, in seconds. An absent
        // value keeps 300, and a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String temp = YFCConfigurator.getInstance().getProperty("yfs.eof.wait.time");
        long sleepTime = 300L;
        if (!YFCCommon.isVoid(temp)) {
            sleepTime = Long.parseLong(temp);
        }
        
        cat.debug("Waiting " + sleepTime + " seconds for all transactions to complete before calling the EOF service");
        // Blocks the calling thread; with the default of 300 it sleeps 300000 ms before the EOF
        // service is called.
        Thread.sleep(sleepTime*1000);
        
        validateAndInvokeEOF(ctx, _transportProperties, newEOFDoc);
    }

    /**
     * No timer, service access or record tracking is used here, so this and the remaining hooks do
     * nothing.
     */
    @Override
    protected void initialize(ServiceContextAccess sca, Collection<SubFlowTree> subFlowTrees) {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void cleanup(YFSContext ctx, String serverName) {
    }

    @Override
    public void beforeTrackedMessage(YFSContext context, Document _origXmlDoc) {
    }

    @Override
    public void afterTrackedMessage(YFSContext context, Document _origXmlDoc) {
    }
}
