/*
 * Defers end-of-file (EOF) processing for a message group. handleEOFMessage does not invoke the
 * EOF service at once: it saves the EOF document as a PLT_EOFStatus row and schedules an EOFRunner
 * on the shared EOFDeferredTimer. That runner later replays the saved document through the
 * registered ServiceContextAccess. When tracking is on, beforeTrackedMessage and
 * afterTrackedMessage maintain one PLT_SDF_FILE_STATUS row per record, and onMessageId batches
 * group ids into an EOFStatusChecker, which starts the runner early once enough records reach
 * status "02". initialize must run first, so the timer holds the service access and a periodic
 * EOFCleanupRunner replays old rows owned by this server or by no server. Shared state lives in
 * the database rows, the timer singleton and the static batching fields guarded by LOCK.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.synctransport.SyncServiceMessage;
import com.pelmevel.shared.dbclasses.PLT_EOFStatusDBHome;
import com.pelmevel.shared.dbclasses.PLT_SDFFileStatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbi.PLT_EOFStatus;
import com.pelmevel.shared.dbi.PLT_SDFFileStatus;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.AQB;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;

class EOFDeferredHandler extends EOFUtil {
    
    /**
     * Seconds an EOF is held before its deferred run (default 300). The cleanup runner also uses
     * it as the minimum age of a row it replays, so a row modified within that window is left to
     * its own scheduled runner.
     */
    private static final long MAX_EOF_TIME_SECONDS = YFCConfigurator.getInstance().getLongProperty("yfs.eof.wait.time", 300);
    /**
     * Delay in seconds (default 60) before the first cleanup pass and between passes, because the
     * cleanup runner returns false and the timer reschedules it at this interval.
     */
    private static final long CLEANUP_INTERVAL_SECONDS = YFCConfigurator.getInstance().getLongProperty("yfs.eof.cleanup.interval", 60);
    /**
     * Milliseconds (default 2000) that onMessageId keeps between batched status checks, and also
     * the delay before each check runs.
     */
    private static final long BUFFER_TIME_MILLIS = YFCConfigurator.getInstance().getLongProperty("yfs.eof.buffer.timems", 2000);
    /**
     * When false, beforeTrackedMessage returns at once and onMessageId neither collects ids nor
     * schedules checks.
     */
    private static final boolean TRACK_RECORDS = YFCConfigurator.getInstance().getBooleanProperty("yfs.eof.track.records", true);
    
    private static final YFCLogCategory cat = YFCLogCategory.instance(EOFDeferredHandler.class);

    protected EOFDeferredHandler() {
        super();
    }

    /**
     * Callback handed to the service during a replay. Only acknowledgeMessage is supported; it
     * records the reported status for EOFRunner to read afterwards.
     */
    private static class EOFServiceCallback implements ServiceCallback {

        @Override
        public ServiceMessage createMessage() throws MessagingException {
            throw new UnsupportedOperationException();
        }

        @Override
        public ServiceMessage sendMessage(ServiceMessage m, YFSEnvironment env) throws MessagingException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void sendMessage(TransportProperties prop, Document doc, YFSEnvironment env) throws MessagingException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void sendError(ServiceMessage m) throws MessagingException {
            throw new UnsupportedOperationException();
        }

        /**
         * Stays -1 when the service never acknowledges. EOFRunner treats -1 like any status other
         * than 1 or 2.
         */
        private int status = -1;
        
        @Override
        public void acknowledgeMessage(int status) throws MessagingException {
            this.status = status;
        }

        @Override
        public ServiceDescriptor getServiceDescriptor() {
            return null;
        }
    }
    
    /**
     * Periodic task that replays stale EOF rows for the sub flows that have a service invoked on
     * EOF.
     */
    private static class EOFCleanupRunner implements Callable<Boolean> {
        
        private final List<String> subFlowNames;
        
        /**
         * The set is copied into a list, which is bound to the IN clause of the query.
         */
        public EOFCleanupRunner(Set<String> subFlowNames) {
            this.subFlowNames = new ArrayList<String>(subFlowNames);
        }

        @Override
        public Boolean call() throws Exception {
            // With no such sub flows there is nothing to scan, and returning true stops the timer
            // from rescheduling this task.
            if (subFlowNames.isEmpty()) {
                return true;
            }
            final YCPContext ctx = new YCPContext("system", "EOFRunner");
            try {
                // The cutoff uses the database clock rather than the local one. With the default
                // 300 seconds, only rows last modified more than 300000 ms before the database
                // time qualify.
                YTimestamp endDate = YTimestamp.newTimestamp(ctx.getDBDate().getTime() - MAX_EOF_TIME_SECONDS * 1000);
                // Rows with no server name are included, so rows released by cleanup(ctx,
                // serverName) for another server are taken over here.
                PLTQueryBuilder qb = AQB.parse("WHERE (SERVER_NAME IS NULL OR SERVER_NAME = :thisServer) AND [IN:SUB_FLOW_NAME:subFlows] AND MODIFYTS < :maxTime", 
                        AQB.map("thisServer", YFCRemoteManager.getInstance().getServerId(), "subFlows", subFlowNames, "maxTime", endDate));
                List<?> list = PLT_EOFStatusDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);
                for (Object o : list) {
                    PLT_EOFStatus status = (PLT_EOFStatus) o;
                    EOFRunner runner = new EOFRunner(status.getEOF_Status_Key());
                    // Each match is replayed at once. The runner selects the row for update
                    // itself, and a runner that no longer finds the row returns true and stops.
                    EOFDeferredTimer.getInstance().schedule(runner, 0, TimeUnit.MILLISECONDS);
                }
                // Returning false makes the timer run this scan again after
                // CLEANUP_INTERVAL_SECONDS, so it repeats until shutdown.
                return false;
            } finally {
                ctx.close();
            }
        }
    };
    
    /**
     * Replays one saved EOF document by its EOF_STATUS_KEY. A false result makes the timer retry
     * after the interval the runner was scheduled with, or after 300 seconds when it was scheduled
     * with no delay.
     */
    private static class EOFRunner implements Callable<Boolean> {
        
        private final String eofStatusKey;
        
        public EOFRunner(String eofStatusKey) {
            this.eofStatusKey = eofStatusKey;
        }

        @Override
        public Boolean call() throws Exception {
            final YCPContext ctx = new YCPContext("system", "EOFRunner");
            boolean isSuccess;
            try {
                ctx.setSystemCall(true);
                // Locks the row for the rest of this transaction, so concurrent runners for the
                // same key run one after another. A missing row counts as done.
                PLT_EOFStatus status = PLT_EOFStatusDBHome.getInstance().selectWithPKForUpd(ctx, eofStatusKey);
                if (status == null) {
                    cat.verbose("No record found for EOF_STATUS_KEY " + eofStatusKey);
                    return true;
                }

                ServiceContextAccess sca = EOFDeferredTimer.getInstance().getAccess();
                // initialize may not have registered the service access yet; returning false
                // retries later instead of dropping the row.
                if (sca == null) {
                    cat.verbose("ServiceContextAccess not yet configured. Will retry later " + eofStatusKey);
                    return false;
                }
                String subFlow = status.getSubFlowName();
                // Maps the stored sub flow name back to its flow, because the message carries both
                // names.
                YFS_SubFlow sf = YFS_SubFlowDBHome.getInstance().selectWithWhere(ctx, AQB.parseWithList("WHERE SUB_FLOW_NAME=?", subFlow));
                String flowName = sf.getFlow().getFlowName();
                SyncServiceMessage msg = new SyncServiceMessage();
                msg.setFlowName(flowName);
                msg.setSubFlowName(subFlow);
                // The stored XML already has YantraMessageInvokeImmediately set to "true", which
                // handleEOFMessage reads as the signal to invoke at once rather than defer again.
                msg.setXMLData(status.getMessage());

                EOFServiceCallback cb = new EOFServiceCallback();
                try {
                    sca.onMessage(subFlow, cb, msg);
                } finally {
                    // Runs even when onMessage throws. Statuses 1 and 2 keep the row for a retry.
                    // Any other value, including -1, deletes the row and commits; if onMessage
                    // threw, that exception still reaches the timer, which only logs it.
                    if (cb.status != 1 && cb.status != 2) {
                        status.delete();
                        
                        // Status 0 also removes the group's per-record rows from
                        // PLT_SDF_FILE_STATUS, in the same commit as the row deletion.
                        if (cb.status == 0) {
                            PLTQueryBuilder qb = AQB.parseWithList("WHERE MSG_GROUP_ID=?", status.getMessageGroupId());
                            PLT_SDFFileStatusDBHome.getInstance().deleteWithWhere(ctx, qb);
                        }
                        ctx.commit();
                        
                        isSuccess = true;
                    } else {
                        cat.verbose("Keeping " + eofStatusKey + " due to status " + cb.status);
                        isSuccess = false;
                    }
                }
            } finally {
                ctx.close();
            }
            return isSuccess;
        }
    };
    
    /**
     * Marker attribute telling handleEOFMessage whether a document has already been deferred once.
     */
    private static final String FORCE_INVOKE_ATTR = "YantraMessageInvokeImmediately";
    
    @Override
    protected void handleEOFMessage(YFSContext ctx, TransportProperties _transportProperties, YFCDocument eofDoc) throws Exception {
        
        String s = eofDoc.getDocumentElement().removeAttribute(FORCE_INVOKE_ATTR);
        if ("true".equals(s)) {
            // Already deferred; invoke the EOF service now
            super.validateAndInvokeEOF(ctx, _transportProperties, eofDoc);
            return;
        }
        
        // Set before the document is serialized into the status row, so the stored copy takes the
        // immediate path when it is replayed.
        eofDoc.getDocumentElement().setAttribute(FORCE_INVOKE_ATTR, "true");
        
        // The group id keys both the status row and the per-record tracking, so an EOF without one
        // is rejected before anything is stored.
        final String msgId = eofDoc.getDocumentElement().getAttribute("YantraMessageGroupID");
        if (YFCCommon.isVoid(msgId)) {
            throw new YFCException("YantraMessageGroupID cannot be null for service: " + _transportProperties.getFlowName() + " " +
                        "sub-service name " + _transportProperties.getSubFlowName());
        }
        // A missing count reads as -1, and any negative value is stored as null, which the status
        // checker skips. For example, YantraMessageNumRecords="5" stores 5.
        Long messageCount = eofDoc.getDocumentElement().getLongAttribute("YantraMessageNumRecords", -1);
        if (messageCount < 0) {
            messageCount = null;
        }
        
        PLT_EOFStatus statusRecord = PLT_EOFStatus.newInstance(ctx);
        
        statusRecord.setSubFlowName(_transportProperties.getSubFlowName());
        statusRecord.setMessageGroupId(msgId);
        statusRecord.setMessage(eofDoc.getString());
        statusRecord.setMessageCount(messageCount);
        // The owning server lets this server's cleanup runner pick up the row, and lets
        // cleanup(ctx, serverName) release it for other servers.
        statusRecord.setServerName(YFCRemoteManager.getInstance().getServerId());
        statusRecord.updateRecursive();
        
        cat.debug("Scheduling EOF processing in " + MAX_EOF_TIME_SECONDS + " seconds");
        // The runner's interval is the full wait, so a failed attempt is retried every
        // MAX_EOF_TIME_SECONDS.
        EOFDeferredTimer.getInstance().schedule(new EOFRunner(statusRecord.getEOF_Status_Key()), MAX_EOF_TIME_SECONDS, TimeUnit.SECONDS);

        // Also queues this group for an early status check, in case every record has already
        // reached "02".
        onMessageId(msgId);
    }

    @Override
    protected void initialize(ServiceContextAccess sca, Collection<SubFlowTree> subFlowTrees) {
        Set<String> subFlowNames = new HashSet<String>();
        for (SubFlowTree tree : subFlowTrees) {
            // Only sub flows with a service invoked on EOF are scanned by the cleanup task.
            if (!YFCCommon.isVoid(tree.getTransportProperties().getServiceInvokedOnEOF())) {
                subFlowNames.add(tree.getTransportProperties().getSubFlowName());
            }
        }
        cat.debug("Scheduling EOF cleanup in " + CLEANUP_INTERVAL_SECONDS + " seconds");
        // Registered before the cleanup task is scheduled, so the replays it starts can find the
        // service access.
        EOFDeferredTimer.getInstance().registerAccess(sca);
        EOFDeferredTimer.getInstance().schedule(new EOFCleanupRunner(subFlowNames), CLEANUP_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public void shutdown() {
        EOFDeferredTimer.getInstance().shutdown();
    }

    /**
     * Releases every EOF row owned by the given server by clearing its server name, so the cleanup
     * runner on any server can replay it.
     */
    public void cleanup(YFSContext ctx, String serverName) throws Exception {
        PLTQueryBuilder qb = AQB.parseWithList("WHERE SERVER_NAME=?", serverName);
        List<?> list = PLT_EOFStatusDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);
        // Each row is committed on its own. A failure rolls back just that row, prints the stack
        // trace and moves on to the next row.
        for (Object o : list) try {
            PLT_EOFStatus baseStatus = (PLT_EOFStatus) o;
            // Re-reads the row with a waiting lock, so a row being replayed is not changed
            // mid-run; null means the row is gone.
            PLT_EOFStatus status = PLT_EOFStatusDBHome.getInstance().selectWithPKForUpdWait(ctx, baseStatus.getEOF_Status_Key());
            if (status != null) {
                status.setServerName(null);
                status.update();
            }
            ctx.commit();
        } catch (Exception e) {
            ctx.rollback();
            e.printStackTrace();
        }
    }

    /**
     * Creates or resets the tracking row for one record, then sets it to "02" in the caller's
     * context. Only documents with a group id and a non-negative YantraMessageSubID are tracked.
     */
    public void beforeTrackedMessage(YFSContext context, Document _origXmlDoc) {
        if (!TRACK_RECORDS) {
            return;
        }
        
        final YFCDocument inDoc = YFCDocument.getDocumentFor(_origXmlDoc);
        final String msgId = inDoc.getDocumentElement().getAttribute("YantraMessageGroupID");
        final Long subId = inDoc.getDocumentElement().getLongAttribute("YantraMessageSubID", -1);
        if (!YFCCommon.isVoid(msgId) && subId >= 0) {
            // The row is created or reset to "01" and committed in a separate context, so it
            // exists before this context locks it.
            final String key = getFileStatusKey(context, msgId, subId);
            
            final PLT_SDFFileStatus fileStatus = PLT_SDFFileStatusDBHome.getInstance().selectWithPKForUpdWait(context, key);
            if (fileStatus == null) {
                throw new IllegalStateException("Cannot find " + key + " in PLT_SDF_FILE_STATUS");
            }
            // "02" is the status EOFStatusChecker counts against the expected record count. The
            // update runs in the caller's context and is not committed here.
            fileStatus.setStatus("02");
            fileStatus.update();
        }
    }
    
    /**
     * Finds the row for the pair (group id, record number), inserting it when absent. It sets
     * status "01", commits and returns the row key, and wraps any failure in a YFCException.
     */
    private String getFileStatusKey(YFSContext oldCtx, String msgId, Long subId) {
        YCPContext ctx = null;
        try {
            ctx = new YCPContext(oldCtx.getUserId(), oldCtx.getProgId());
            PLTQueryBuilder qb = AQB.parseWithList("WHERE MSG_GROUP_ID=? AND RECORD_NO=?", msgId, subId);
            PLT_SDFFileStatus fileStatus = PLT_SDFFileStatusDBHome.getInstance().selectWithWhere(ctx, qb);
            if (fileStatus == null) {
                fileStatus = PLT_SDFFileStatus.newInstance(ctx); 
                fileStatus.setMessageGroupId(msgId);
                fileStatus.setRecordNumber(subId);
                fileStatus.setStatus("01");
                fileStatus.insert();
            } else {
                fileStatus.setStatus("01");
                fileStatus.update();
            }
            ctx.commit();
            
            // Returns SDF_File_Status_Key
            return fileStatus.getSDF_File_Status_Key();
        } catch (Exception e) {
            throw new YFCException(e);
        } finally {
            if (ctx != null) {
                ctx.close();
            }
        }
    }
    
    /**
     * Checks whether some batched groups can run their EOF early. It always returns true, so it
     * runs once per batch and is never rescheduled.
     */
    private static class EOFStatusChecker implements Callable<Boolean> {
        
        private final List<String> msgGroupIds;
        
        EOFStatusChecker(List<String> msgGroupIds) {
            this.msgGroupIds = msgGroupIds;
        }
        
        @Override
        public Boolean call() throws Exception {
            YCPContext ctx = null;
            try {
                if (!msgGroupIds.isEmpty()) {
                    ctx = new YCPContext("system", "EOFStatusCheck");
                    PLTQueryBuilder qb = AQB.parse("WHERE [IN:MSG_GROUP_ID:ids]", AQB.map("ids", msgGroupIds));
                    List<?> lst = PLT_EOFStatusDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);
                    for (Object o : lst) {
                        PLT_EOFStatus eofStatus = (PLT_EOFStatus) o;
                        final Long expected = eofStatus.getMessageCount();
                        // Rows without an expected count are left to their timed runner.
                        if (expected != null) {
                            // the expected count is compared as an int
                            PLTQueryBuilder countQB = AQB.parseWithList("WHERE MSG_GROUP_ID=? AND STATUS=?", eofStatus.getMessageGroupId(), "02");
                            int found = PLT_SDFFileStatusDBHome.getInstance().countWithWhereRS(ctx, countQB);
                            // Example: expected 5 with 5 rows at "02" schedules the runner now.
                            // With 4 rows nothing happens, and the group waits for its timed run
                            // or a later check.
                            if (found == expected.intValue()) {
                                EOFDeferredTimer.getInstance().schedule(new EOFRunner(eofStatus.getEOF_Status_Key()), 0, TimeUnit.MILLISECONDS);
                            }
                        }
                    }
                }
                return true;
            } finally {
                if (ctx != null) {
                    ctx.close();
                }
            }
        }
    }
    
    /**
     * LOCK guards lastCheck and messageIds, which are static and so shared by every handler
     * instance.
     */
    private static final Object LOCK = new Object();
    private static long lastCheck = 0;
    private static Set<String> messageIds = new HashSet<String>();
    
    /**
     * Feeds the group id of each processed record into the batched status check; documents without
     * a group id are ignored.
     */
    public void afterTrackedMessage(YFSContext context, Document _origXmlDoc) {
        final String msgId = _origXmlDoc.getDocumentElement().getAttribute("YantraMessageGroupID");
        if (YFCCommon.isVoid(msgId)) {
            return;
        }
        
        onMessageId(msgId);
        
    }

    /**
     * Collects group ids and schedules at most one status check per BUFFER_TIME_MILLIS window.
     * Each check covers every id gathered since the previous one.
     */
    private void onMessageId(final String msgId) {
        if (!TRACK_RECORDS) {
            return;
        }

        synchronized (LOCK) {
            messageIds.add(msgId);
            
            final long now = System.currentTimeMillis();
            
            // Example with 2000 ms: ids arriving 500 and 1500 ms after a check just accumulate.
            // The first call more than 2000 ms after that check schedules one checker for all of
            // them, which runs 2000 ms later. Ids gathered in a window wait until a later call
            // passes it.
            if (lastCheck + BUFFER_TIME_MILLIS < now) {
                EOFDeferredTimer.getInstance().schedule(
                        new EOFStatusChecker(new ArrayList<String>(messageIds)), 
                        BUFFER_TIME_MILLIS, TimeUnit.MILLISECONDS);
                // The checker got its own copy, so clearing the set here does not affect it.
                messageIds.clear();
                lastCheck = now;
            }
        }
    }

}
