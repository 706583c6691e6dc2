package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * An agent (model type 0), integration server (1) or the health monitor itself (2), as the
 * server's Agent or IntegrationServer element gives it: its criteria and runtime ids, queue, trace
 * level, statistics and recent exceptions. Its show type is 0 for agents and 1 for integration
 * servers (the summary screen shows one kind at a time).
 */
public class YHMAgentIntegrationServerModel extends YHMMonitorable {

    private int modelType;
    private YFCElement agentElem;
    private String traceStatus;
    /**
     * Starts as an empty Exceptions element, so callers get an element rather than null before any
     * update brings one.
     */
    private YFCElement agentExceptionList = YFCDocument.createDocument("Exceptions").getDocumentElement();

    public YHMAgentIntegrationServerModel(String name, int modelType) {
        setId(name);
        setName(name);
        this.modelType = modelType;
        // Only agents (type 0) graph PendingJobs by default; integration servers and the health
        // monitor (1 and 2) graph ProcessingRate.
        setDefaultStatType(modelType == 0 ? "PendingJobs" : "ProcessingRate");
    }

    /**
     * The model type of the server's element: an IntegrationServer (or an element with a runtime
     * id) 1, the health monitor 2, else 0.
     */
    public static int getModelTypeOf(YFCElement elem) {
        // This test runs first, so an element with a RuntimeID is type 1 even when it is named
        // HealthMonitor.
        if ("IntegrationServer".equals(elem.getNodeName()) || !YFCCommon.isVoid(elem.getAttribute("RuntimeID")))
            return 1;
        if ("HealthMonitor".equals(elem.getAttribute("Name")))
            return 2;
        return 0;
    }

    /** Takes the Agent element of getAgentServerStats or an element of a group summary. */
    public void update(YFCElement elem) {
        // The element is always replaced, so the attribute getters read only the latest element.
        agentElem = elem;
        // TraceStatus and Exceptions keep their earlier values when a newer element (such as a
        // group summary's) lacks them.
        if (elem.hasAttribute("TraceStatus"))
            traceStatus = elem.getAttribute("TraceStatus");
        if (elem.getChildElement("Exceptions") != null)
            agentExceptionList = elem.getChildElement("Exceptions");
        YHMMonitorRepository.updateGraphableData(this, elem);
        setState(YHMMonitorRepository.getStateOf(elem));
        fireDataChanged();
    }

    private String get(String name) {
        // Null for every attribute until the first update.
        return agentElem == null ? null : agentElem.getAttribute(name);
    }

    public int getModelType() {
        return modelType;
    }

    /** 0 for agents (and the health monitor), 1 for integration servers. */
    public int getShowType() {
        // The health monitor (2) is shown with the agents.
        return modelType == 1 ? 1 : 0;
    }

    public YFCElement getAgentExceptionList() {
        return agentExceptionList;
    }

    public String getCriteriaID() {
        return get("CriteriaID");
    }

    public String getRuntimeID() {
        return get("RuntimeID");
    }

    public String getServerName() {
        return get("ServerName");
    }

    public String getQueueName() {
        return get("QueueName");
    }

    public String getProviderURL() {
        return get("ProviderURL");
    }

    public String getTimeNeededForCompletion() {
        return get("TimeNeededForCompletion");
    }

    /** The JVMs element: the JVMs that run the agent or integration server. */
    public YFCElement getJVMsRunningAgentElement() {
        YFCElement jvms = agentElem == null ? null : agentElem.getChildElement("JVMs");
        // Never null: when no JVMs child exists, a new empty JVMs element is made on each call.
        return jvms != null ? jvms : YFCDocument.createDocument("JVMs").getDocumentElement();
    }

    public String getInitialContextFactory() {
        return get("InitialContextFactory");
    }

    public String getQueueConnectionFactory() {
        return get("QueueConnectionFactory");
    }

    /** Whether the pending jobs are collected (CollectPendingJobs). */
    public String getStatsCollected() {
        return get("CollectPendingJobs");
    }

    public String getDefaultThreadsConfigured() {
        return get("ThreadsConfigured");
    }

    public String getTraceStatus() {
        return traceStatus;
    }

    public void setTraceStatus(String traceStatus) {
        this.traceStatus = traceStatus;
    }
}
