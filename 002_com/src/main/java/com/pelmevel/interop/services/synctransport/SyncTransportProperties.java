package com.pelmevel.interop.services.synctransport;

import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.TransportProperties;

/**
 * The transport properties of a message handed on in the same thread (as the reprocessing
 * of an error hands its message to the sub flow it failed in): only the flow and sub flow names.
 */
public class SyncTransportProperties extends TransportProperties {
    private String flowName;
    private String subFlowName;

    /**
     * Messages are handled on the handing thread itself, never on a pool.
     */
    public int getNumThreads() {
        return 1;
    }

    public String getSubFlowName() {
        return subFlowName;
    }

    public void setSubFlowName(String subFlowName) {
        this.subFlowName = subFlowName;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getType() {
        return "SYNC";
    }

    /**
     * Null because this transport has no exception handling of its own, so a caller must accept
     * null here.
     */
    public ExceptionProperties getExceptionProperties() {
        return null;
    }
}
