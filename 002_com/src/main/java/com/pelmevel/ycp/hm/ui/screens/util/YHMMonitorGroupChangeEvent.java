package com.pelmevel.ycp.hm.ui.screens.util;

/**
 * A monitor group was added, changed or deleted (type "DELETE", ...): its source is the group's
 * monitorable, its entity type the group kind ("ApiGroup", "AppServerGroup", ...).
 */
public class YHMMonitorGroupChangeEvent extends YHMEvent {

    private String entityType;
    private String type;

    /**
     * The source must not be null (EventObject rejects it); entity type and type are kept as
     * given, nulls included.
     */
    public YHMMonitorGroupChangeEvent(Object source, String entityType, String type) {
        super(source);
        this.entityType = entityType;
        this.type = type;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getType() {
        return type;
    }
}
