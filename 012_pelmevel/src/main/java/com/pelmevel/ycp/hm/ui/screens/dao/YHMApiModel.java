package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An API, service or business process as the server's Api element gives it: its trace level, its
 * statistics, the response time by JVM and the user exits it implements.
 */
public class YHMApiModel extends YHMMonitorable {

    private String traceStatus;
    private boolean isService;
    private boolean isBp;
    private YFCElement responseByJVMElement;
    /**
     * Insertion order keeps user exits in the order the server first listed them. Entries are
     * never removed, so a user exit missing from later updates stays in the map.
     */
    private Map userExits = new LinkedHashMap();

    public YHMApiModel(String name) {
        setId(name);
        setName(name);
        setDefaultStatType("Average");
    }

    /** Takes the Api element of getAPIStats or of a group summary. */
    public void update(YFCElement elem) {
        // Trace status, the two flags and the JVMs element keep their last values when the new
        // element lacks them; the flags use the current value as the default.
        if (elem.hasAttribute("TraceStatus"))
            traceStatus = elem.getAttribute("TraceStatus");
        isService = elem.getBooleanAttribute("IsService", isService);
        isBp = elem.getBooleanAttribute("IsBP", isBp);
        if (elem.getChildElement("JVMs") != null)
            responseByJVMElement = elem.getChildElement("JVMs");
        YFCElement ues = elem.getChildElement("UEs");
        if (ues != null) {
            for (Iterator i = ues.getChildren(); i.hasNext();) {
                YFCElement ue = (YFCElement) i.next();
                YHMUserExitModel ueModel = (YHMUserExitModel) userExits.get(ue.getAttribute("Name"));
                if (ueModel == null) {
                    ueModel = new YHMUserExitModel(ue.getAttribute("Name"));
                    userExits.put(ueModel.getName(), ueModel);
                }
                ueModel.update(ue);
            }
        }
        YHMMonitorRepository.updateGraphableData(this, elem);
        setState(YHMMonitorRepository.getStateOf(elem));
        fireDataChanged();
    }

    public String getTraceStatus() {
        return traceStatus;
    }

    public void setTraceStatus(String traceStatus) {
        this.traceStatus = traceStatus;
    }

    public boolean isCustomService() {
        return isService;
    }

    public boolean isBp() {
        return isBp;
    }

    /** The JVMs element: the API's response time in each JVM that ran it. */
    public YFCElement getResponseByJVMElement() {
        // Null until an element with a JVMs child arrives.
        return responseByJVMElement;
    }

    /** The user exits by name. */
    public Map getUserExits() {
        return userExits;
    }
}
