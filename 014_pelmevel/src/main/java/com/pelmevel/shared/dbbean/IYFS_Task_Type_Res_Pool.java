/*
 * Declares a link record between a task type and a resource pool: its own key, the two foreign key
 * Strings, the common audit columns, and getters for both related objects. There are setters only
 * for the keys, not for the related objects.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YTimestamp;

public interface IYFS_Task_Type_Res_Pool{

    public String getTask_Type_Res_Pool_Key();

    public void setTask_Type_Res_Pool_Key(String taskTypeResPoolKey);

    public String getResource_Pool_Key();

    public void setResource_Pool_Key(String resourcePoolKey);

    public String getTask_Type_Key();

    public void setTask_Type_Key(String taskTypeKey);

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

    public IYFS_Res_Pool getRes_Pool();

    /**
     * getTask_Type here returns an IYFS_Task_Type object. In IYFS_User_Task_Type, the same name
     * returns a String.
     */
    public IYFS_Task_Type getTask_Type();

}
