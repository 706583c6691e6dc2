package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A monitored JMS queue as the server's JMS element gives it: the queue and its provider, and
 * the queue depth statistics.
 */
public class YHMJmsModel extends YHMMonitorable {

    private YFCElement jmsElem;

    public YHMJmsModel(String name) {
        setId(name);
        setName(name);
        setDefaultStatType("QueueDepth");
    }

    /** Takes the JMS element of getJMSStats or of a group summary. */
    public void update(YFCElement elem) {
        // The whole element is kept, so each getter reads the latest element and returns null
        // before the first update.
        jmsElem = elem;
        YHMMonitorRepository.updateGraphableData(this, elem);
        setState(YHMMonitorRepository.getStateOf(elem));
        fireDataChanged();
    }

    private String get(String name) {
        return jmsElem == null ? null : jmsElem.getAttribute(name);
    }

    public String getQueueName() {
        return get("QueueName");
    }

    public String getQueueType() {
        return get("QueueType");
    }

    public String getProviderURL() {
        return get("ProviderURL");
    }

    public String getHostName() {
        return get("HostName");
    }

    public String getPortNumber() {
        return get("PortNumber");
    }

    public String getChannelName() {
        return get("ChannelName");
    }

    public String getQueueManager() {
        return get("QueueManager");
    }
}
