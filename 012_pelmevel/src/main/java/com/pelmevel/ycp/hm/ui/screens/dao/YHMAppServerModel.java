package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * An application server as the server's AppServer element gives it: host, server id, name, cache
 * use and its response-time and request statistics.
 */
public class YHMAppServerModel extends YHMMonitorable {

    private String hostName;
    private String serverId;

    public YHMAppServerModel(String name) {
        setId(name);
        setName(name);
        setDefaultStatType("Average");
    }

    /** Takes the AppServer element of getAppServerDetails or of a group summary. */
    public void update(YFCElement elem) {
        // Host and server id are taken from every element, unlike the cache percentage, which
        // keeps its last value when the attribute is absent.
        hostName = elem.getAttribute("HostName");
        serverId = elem.getAttribute("ServerId");
        if (elem.hasAttribute("PercentCacheUsed"))
            setPercentage(elem.getIntAttribute("PercentCacheUsed"));
        YHMMonitorRepository.updateGraphableData(this, elem);
        setState(YHMMonitorRepository.getStateOf(elem));
        fireDataChanged();
    }

    public String getHostName() {
        return hostName;
    }

    public String getServerId() {
        return serverId;
    }
}
