package com.pelmevel.ycp.hm.ui.screens.util;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMGraphableData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A thing the health monitor watches (an API, an agent or integration server, an application
 * server, a JMS queue, or a group of them): its id and name, its state ("0" good, "1" warning, "2"
 * bad), a usage percentage (-1 when it has none), its graphable statistics by type and, for a
 * group, its children. Renderers and screens listen to it for data and state changes.
 */
public abstract class YHMMonitorable {

    private String id;
    private String name;
    private String state;
    private int percentage = -1;
    private String defaultStatType;
    private Map graphableData = new HashMap();
    private Map children = new HashMap();
    private List monitorableListeners = new ArrayList();
    private List stateChangeListeners = new ArrayList();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    /** Sets the state; the state listeners are told when it differs from the one held. */
    public void setState(String newState) {
        String old = state;
        state = newState;
        if (newState == null ? old != null : !newState.equals(old)) {
            fireStateChanged();
        }
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getDefaultStatType() {
        return defaultStatType;
    }

    public void setDefaultStatType(String statType) {
        defaultStatType = statType;
    }

    /** The graphable statistic of the given type, or null. */
    public YHMGraphableData getGraphableData(String statType) {
        return (YHMGraphableData) graphableData.get(statType);
    }

    /** The graphable statistics by type. */
    public Map getAllGraphableData() {
        return graphableData;
    }

    public void addGraphableData(YHMGraphableData data) {
        graphableData.put(data.getName(), data);
    }

    public void addMonitorableChild(YHMMonitorable child) {
        children.put(child.getName(), child);
    }

    /** The children in the order of their names. */
    public Iterator getSortedMonitorableChildrenList() {
        List list = new ArrayList(children.values());
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                String n1 = ((YHMMonitorable) o1).getName();
                String n2 = ((YHMMonitorable) o2).getName();
                return String.valueOf(n1).compareTo(String.valueOf(n2));
            }
        });
        return list.iterator();
    }

    public void addMonitorableListener(YHMMonitorableListener l) {
        if (!monitorableListeners.contains(l))
            monitorableListeners.add(l);
    }

    public void removeMonitorableListener(YHMMonitorableListener l) {
        monitorableListeners.remove(l);
    }

    public void addStateChangeListener(YHMStateChangeListener l) {
        if (!stateChangeListeners.contains(l))
            stateChangeListeners.add(l);
    }

    /** Tells the listeners that this monitorable's data was refreshed. */
    public void fireDataChanged() {
        YHMEvent e = new YHMEvent(this);
        for (Iterator i = new ArrayList(monitorableListeners).iterator(); i.hasNext();) {
            ((YHMMonitorableListener) i.next()).handleDataChange(e);
        }
    }


    private void fireStateChanged() {
        YHMStateChangeEvent e = new YHMStateChangeEvent(this, state);
        for (Iterator i = new ArrayList(stateChangeListeners).iterator(); i.hasNext();) {
            ((YHMStateChangeListener) i.next()).handleStateChange(e);
        }
    }
}
