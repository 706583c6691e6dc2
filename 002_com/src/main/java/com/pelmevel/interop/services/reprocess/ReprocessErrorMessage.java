package com.pelmevel.interop.services.reprocess;

import com.pelmevel.interop.services.synctransport.SyncServiceMessage;
import com.pelmevel.shared.dbi.InteropErrorDispatch;

/**
 * An integration error read back from the error table to be processed again: its message, flow
 * and sub flow as it failed, and the queue, exception and parent transaction ids that the
 * reprocess updater marks it by.
 */
public class ReprocessErrorMessage extends SyncServiceMessage {
    /**
     * The error record is fixed at construction and kept by reference. The three ids below are
     * null until the caller sets them.
     */
    private final InteropErrorDispatch errorRecord;
    private String queueId;
    private String exceptionId;
    private String parentTxnId;

    public ReprocessErrorMessage(InteropErrorDispatch errorRecord) {
        this.errorRecord = errorRecord;
    }

    public InteropErrorDispatch getErrorRecord() {
        return errorRecord;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public String getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(String exceptionId) {
        this.exceptionId = exceptionId;
    }

    public String getParentTxnId() {
        return parentTxnId;
    }

    public void setParentTxnId(String parentTxnId) {
        this.parentTxnId = parentTxnId;
    }
}
