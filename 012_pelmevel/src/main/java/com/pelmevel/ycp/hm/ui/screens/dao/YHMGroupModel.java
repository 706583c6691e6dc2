package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;

/**
 * A monitor group of the console (an API, agent and integration server, application server or
 * JMS group): its state and figures from the server's summary, and its members as children.
 */
public class YHMGroupModel extends YHMMonitorable {

    private String entityType;
    /**
     * Both figures come from the server's summary, not from a count of the children.
     */
    private int numberInGroup;
    private int activeInGroup;

    public YHMGroupModel(String entityType, String name) {
        this.entityType = entityType;
        setId(name);
        setName(name);
    }

    /** ApiGroup, AgentIntegrationServerGroup, AppServerGroup or JMSGroup. */
    public String getEntityType() {
        return entityType;
    }

    public int getNumberInGroup() {
        return numberInGroup;
    }

    public void setNumberInGroup(int numberInGroup) {
        this.numberInGroup = numberInGroup;
    }

    public int getActiveInGroup() {
        return activeInGroup;
    }

    public void setActiveInGroup(int activeInGroup) {
        this.activeInGroup = activeInGroup;
    }

    /** The member of the given name, or null. */
    public YHMMonitorable getMonitorableChild(String name) {
        // A linear scan on each lookup. It matches by name, not id, and a null name never matches.
        for (java.util.Iterator i = getSortedMonitorableChildrenList(); i.hasNext();) {
            YHMMonitorable m = (YHMMonitorable) i.next();
            if (name != null && name.equals(m.getName()))
                return m;
        }
        return null;
    }
}
