package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A user exit an API implements (a UE element of the API's statistics): its trace level and its
 * statistics.
 */
public class YHMUserExitModel extends YHMMonitorable {

    private String traceStatus;

    /**
     * Unlike the other models, no default statistic type is set.
     */
    public YHMUserExitModel(String name) {
        setId(name);
        setName(name);
    }

    public void update(YFCElement elem) {
        // Overwritten on every update even when the attribute is absent, unlike the API model,
        // which keeps its last trace status.
        traceStatus = elem.getAttribute("TraceStatus");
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
}
