/*
 * Declares one record of a task status change: the task key, the old and new status Strings, an
 * optional reason code and text, the user id, and the common audit columns. getTask returns the
 * related IYFS_Task object, with no setter for it. Nothing here requires the old and new status to
 * differ.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YTimestamp;

public interface IYFS_Task_Status_Audit{

    public String getTask_Status_Audit_Key();

    public void setTask_Status_Audit_Key(String taskStatusAuditKey);

    public String getTask_Key();

    public void setTask_Key(String taskKey);

    public String getOld_Status();

    public void setOld_Status(String oldStatus);

    public String getNew_Status();

    public void setNew_Status(String newStatus);

    public String getReason_Code();

    public void setReason_Code(String reasonCode);

    public String getReason_Text();

    public void setReason_Text(String reasonText);

    public String getUser_Id();

    public void setUser_Id(String userId);

    public long getLockid();

    public void setLockid(long lockid);

    public YTimestamp getCreatets();

    public void setCreatets(YTimestamp createts);

    public YTimestamp getModifyts();

    public void setModifyts(YTimestamp modifyts);

    public String getCreateuserid();

    public void setCreateuserid(String createuserid);

    public String getModifyuserid();

    public void setModifyuserid(String modifyuserid);

    public String getCreateprogid();

    public void setCreateprogid(String createprogid);

    public String getModifyprogid();

    public void setModifyprogid(String modifyprogid);

    /**
     * There is no setter for the related task, only setTask_Key, which takes a String.
     */
    public IYFS_Task getTask();

}
