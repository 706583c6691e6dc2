package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The health-monitor console's store of monitor data: the API, agent and integration server,
 * application server and JMS queue groups (by name), each with its members, as the monitor
 * servlet last gave them; the detail screens open (their data is read again at each refresh);
 * and the time the data was last read, which the graphs count their four hours back from.
 */
public class YHMMonitorRepository {

    /**
     * One shared instance, made when the class loads.
     */
    private static YHMMonitorRepository instance = new YHMMonitorRepository();

    private Date lastRefreshTime = new Date();

    /**
     * TreeMaps keep each type's groups sorted by name.
     */
    private Map apiGroups = new TreeMap();
    private Map agentServerGroups = new TreeMap();
    private Map appServerGroups = new TreeMap();
    private Map jmsQueueGroups = new TreeMap();

    /** The open detail screens' inputs, by type, name and group. */
    private Map loadedData = new LinkedHashMap();

    public static YHMMonitorRepository getInstance() {
        return instance;
    }

    /** Starts the store afresh (the console's start): the data counts as read now. */
    public synchronized void clearRepository() {
        lastRefreshTime = new Date();
        apiGroups.clear();
        agentServerGroups.clear();
        appServerGroups.clear();
        jmsQueueGroups.clear();
        loadedData.clear();
    }

    /** When the monitor data was last read. */
    public synchronized Date getLastRefreshTime() {
        return lastRefreshTime;
    }

    public Map getApiGroups() {
        return apiGroups;
    }

    public Map getAgentServerGroups() {
        return agentServerGroups;
    }

    public Map getAppServerGroups() {
        return appServerGroups;
    }

    public Map getJmsQueueGroups() {
        return jmsQueueGroups;
    }

    /** The groups of an entity type (ApiGroup, AgentIntegrationServerGroup, AppServerGroup, JMSGroup). */
    public Map getGroups(String entityType) {
        if ("ApiGroup".equals(entityType))
            return apiGroups;
        if ("AgentIntegrationServerGroup".equals(entityType))
            return agentServerGroups;
        if ("AppServerGroup".equals(entityType))
            return appServerGroups;
        if ("JMSGroup".equals(entityType))
            return jmsQueueGroups;
        // Callers must pass one of the four types: updateGroups and getGroup use the result
        // without a null check.
        return null;
    }

    /**
     * Takes the server's system summary (YantraSystem: AppServerGroups, AgentIntegrationServerGroups,
     * ApiGroups, JMSGroups); the groups it no longer names are dropped. The data counts as read now.
     */
    public synchronized void updateSystemSummary(YFCElement systemElem) {
        String[] types = {"AppServerGroup", "AgentIntegrationServerGroup", "ApiGroup", "JMSGroup"};
        for (int t = 0; t < types.length; t++) {
            // The wrapper element is the type plus "s", for example ApiGroup gives ApiGroups.
            YFCElement groupsElem = systemElem.getChildElement(types[t] + "s");
            Map groups = getGroups(types[t]);
            // A missing wrapper gives an empty list, so the retainAll below drops every group of
            // that type.
            List seen = updateGroups(types[t], groupsElem);
            // retainAll on the key set removes those groups from the map itself.
            groups.keySet().retainAll(seen);
        }
        // Set only after all four types are processed.
        lastRefreshTime = new Date();
    }

    /**
     * Takes a group answer of the server (an ...Groups element, as getHMSystemInfo and the group
     * summary calls give it): each group's state, figures and members. Returns the group names.
     */
    public synchronized List updateGroups(String entityType, YFCElement groupsElem) {
        List names = new ArrayList();
        if (groupsElem == null)
            return names;
        Map groups = getGroups(entityType);
        for (Iterator i = groupsElem.getChildren(); i.hasNext();) {
            YFCElement groupElem = (YFCElement) i.next();
            // Children of another tag are skipped and not returned.
            if (!entityType.equals(groupElem.getNodeName()))
                continue;
            // If a name appears twice, the second element overwrites the same model, and the name
            // is listed twice.
            String name = groupElem.getAttribute("Name");
            YHMGroupModel group = (YHMGroupModel) groups.get(name);
            if (group == null) {
                group = new YHMGroupModel(entityType, name);
                groups.put(name, group);
            }
            group.setNumberInGroup(groupElem.getIntAttribute(
                    groupElem.hasAttribute("NumInGroup") ? "NumInGroup" : "NumberInGroup", 0));
            group.setActiveInGroup(groupElem.getIntAttribute("ActiveInGroup", 0));
            // When the attribute is absent, the group keeps its earlier percentage.
            if (groupElem.hasAttribute("PercentCacheUsed"))
                group.setPercentage(groupElem.getIntAttribute("PercentCacheUsed"));
            // Members are updated before the group's state is set and its listeners are told, so
            // the listeners see the new member data. Members no longer listed are not removed.
            updateMembers(group, groupElem);
            group.setState(getStateOf(groupElem));
            group.fireDataChanged();
            names.add(name);
        }
        return names;
    }

    private void updateMembers(YHMGroupModel group, YFCElement groupElem) {
        String entityType = group.getEntityType();
        if ("ApiGroup".equals(entityType)) {
            for (Iterator i = groupElem.getChildren(); i.hasNext();) {
                YFCElement e = (YFCElement) i.next();
                if ("Api".equals(e.getNodeName()))
                    updateAPIMonitorable(group, e);
            }
        } else if ("AppServerGroup".equals(entityType)) {
            for (Iterator i = groupElem.getChildren(); i.hasNext();) {
                YFCElement e = (YFCElement) i.next();
                if ("AppServer".equals(e.getNodeName()))
                    updateAppServerMonitorable(group, e);
            }
        } else if ("JMSGroup".equals(entityType)) {
            for (Iterator i = groupElem.getChildren(); i.hasNext();) {
                YFCElement e = (YFCElement) i.next();
                if ("JMS".equals(e.getNodeName()))
                    updateJmsMonitorable(group, e);
            }
        } else {
            // Unlike the other types, members are found with getElementsByTagName rather than as
            // direct children, and all Agent elements are taken before any IntegrationServer.
            String[] tags = {"Agent", "IntegrationServer"};
            for (int t = 0; t < tags.length; t++) {
                YFCNodeList list = groupElem.getElementsByTagName(tags[t]);
                for (int i = 0; i < list.getLength(); i++)
                    updateAgentServerMonitorable(group, (YFCElement) list.item(i));
            }
        }
    }

    /**
     * Creates an unknown group, so detail data can add a group the summary has not named. The next
     * system summary drops it unless that summary names it.
     */
    private YHMGroupModel getGroup(String entityType, String groupName) {
        Map groups = getGroups(entityType);
        YHMGroupModel group = (YHMGroupModel) groups.get(groupName);
        if (group == null) {
            group = new YHMGroupModel(entityType, groupName);
            groups.put(groupName, group);
        }
        return group;
    }

    /** Takes an Api element (getAPIStats) of an API of the group; returns its model. */
    public synchronized YHMApiModel updateAPIMonitorable(String groupName, YFCElement apiElem) {
        return updateAPIMonitorable(getGroup("ApiGroup", groupName), apiElem);
    }

    private YHMApiModel updateAPIMonitorable(YHMGroupModel group, YFCElement apiElem) {
        YHMApiModel model = (YHMApiModel) group.getMonitorableChild(apiElem.getAttribute("Name"));
        if (model == null) {
            model = new YHMApiModel(apiElem.getAttribute("Name"));
            group.addMonitorableChild(model);
        }
        model.update(apiElem);
        return model;
    }

    /** Takes an AppServer element (getAppServerDetails) of a server of the group; returns its model. */
    public synchronized YHMAppServerModel updateAppServerMonitorable(String groupName, YFCElement serverElem) {
        return updateAppServerMonitorable(getGroup("AppServerGroup", groupName), serverElem);
    }

    private YHMAppServerModel updateAppServerMonitorable(YHMGroupModel group, YFCElement serverElem) {
        // Application servers are matched by ServerName; the other members are matched by Name.
        YHMAppServerModel model = (YHMAppServerModel) group.getMonitorableChild(serverElem.getAttribute("ServerName"));
        if (model == null) {
            model = new YHMAppServerModel(serverElem.getAttribute("ServerName"));
            group.addMonitorableChild(model);
        }
        model.update(serverElem);
        return model;
    }

    /** Takes an Agent element (getAgentServerStats) of an agent or integration server of the group. */
    public synchronized YHMAgentIntegrationServerModel updateAgentServerMonitorable(String groupName, YFCElement agentElem) {
        return updateAgentServerMonitorable(getGroup("AgentIntegrationServerGroup", groupName), agentElem);
    }

    private YHMAgentIntegrationServerModel updateAgentServerMonitorable(YHMGroupModel group, YFCElement agentElem) {
        YHMAgentIntegrationServerModel model =
                (YHMAgentIntegrationServerModel) group.getMonitorableChild(agentElem.getAttribute("Name"));
        if (model == null) {
            // The model type is fixed when the model is made; later elements do not change it.
            model = new YHMAgentIntegrationServerModel(agentElem.getAttribute("Name"),
                    YHMAgentIntegrationServerModel.getModelTypeOf(agentElem));
            group.addMonitorableChild(model);
        }
        model.update(agentElem);
        return model;
    }

    /** Takes a JMS element (getJMSStats) of a queue of the group; returns its model. */
    public synchronized YHMJmsModel updateJmsMonitorable(String groupName, YFCElement jmsElem) {
        return updateJmsMonitorable(getGroup("JMSGroup", groupName), jmsElem);
    }

    private YHMJmsModel updateJmsMonitorable(YHMGroupModel group, YFCElement jmsElem) {
        YHMJmsModel model = (YHMJmsModel) group.getMonitorableChild(jmsElem.getAttribute("Name"));
        if (model == null) {
            model = new YHMJmsModel(jmsElem.getAttribute("Name"));
            group.addMonitorableChild(model);
        }
        model.update(jmsElem);
        return model;
    }

    /** A detail screen shows the data of this type (Api, AppServer, AgentIntegrationServer, JMS), name and group. */
    public synchronized void registerDataLoaded(String type, String name, String groupName) {
        registerDataLoaded(type, name, groupName, null, null);
    }

    /** As registerDataLoaded, with one more attribute of the detail call's input (IsService, IsBP, RuntimeID). */
    public synchronized void registerDataLoaded(String type, String name, String groupName, String attrName, String attrValue) {
        YFCElement input = YFCDocument.createDocument(type).getDocumentElement();
        input.setAttribute("Name", name);
        input.setAttribute("GroupName", groupName);
        // The extra attribute is set only when its name is not void.
        if (!YFCCommon.isVoid(attrName))
            input.setAttribute(attrName, attrValue);
        // For example, type Api, name X and group G give the key "Api/X/G".
        loadedData.put(type + "/" + name + "/" + groupName, input);
    }

    public synchronized void registerDataUnLoaded(String type, String name, String groupName) {
        loadedData.remove(type + "/" + name + "/" + groupName);
    }

    /** The inputs of the data the open detail screens show (Name, GroupName and the extra attribute). */
    public synchronized List getLoadedData() {
        // A copy, so callers can iterate while screens register or unregister.
        return new ArrayList(loadedData.values());
    }

    /**
     * The state of a monitored thing from the server's element: "4" when it is not running
     * (IsAlive N), else "2" for Status Bad, "1" for Warn and "0" for Good.
     */
    public static String getStateOf(YFCElement elem) {
        // IsAlive N wins over any Status. A missing or unknown Status gives "0".
        if ("N".equals(elem.getAttribute("IsAlive")))
            return "4";
        String status = elem.getAttribute("Status");
        if ("Bad".equals(status))
            return "2";
        if ("Warn".equals(status))
            return "1";
        return "0";
    }

    /** Takes the Stats children of the element into the monitorable's graphable data. */
    public static void updateGraphableData(YHMMonitorable monitorable, YFCElement elem) {
        for (Iterator i = elem.getChildren(); i.hasNext();) {
            YFCElement statsElem = (YFCElement) i.next();
            if (!"Stats".equals(statsElem.getNodeName()))
                continue;
            // Stats are matched by Type. The first Stats element of a type creates the data, and
            // later ones add its Stat points to that data.
            YHMGraphableData data = monitorable.getGraphableData(statsElem.getAttribute("Type"));
            if (data == null) {
                monitorable.addGraphableData(new YHMGraphableData(statsElem));
            } else {
                data.updateDataPoints(statsElem.getElementsByTagName("Stat"));
            }
        }
    }
}
