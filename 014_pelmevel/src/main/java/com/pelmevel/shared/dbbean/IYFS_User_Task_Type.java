/*
 * Declares a record that gives a task type its own priority for an organization and data security
 * group. It carries the String codes, a long Task_Type_Priority, audit columns, and read-only
 * getters for the organization, data security group and task type objects.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YTimestamp;

public interface IYFS_User_Task_Type{

    public String getUser_Task_Type_Key();

    public void setUser_Task_Type_Key(String userTaskTypeKey);

    public String getOrganization_Code();

    public void setOrganization_Code(String organizationCode);

    public String getData_Security_Group_Id();

    public void setData_Security_Group_Id(String dataSecurityGroupId);

    /**
     * getTask_Type returns the String code, and getTaskType at 1097 returns the IYFS_Task_Type
     * object. The same name returns an object in IYFS_Task_Type_Res_Pool.
     */
    public String getTask_Type();

    public void setTask_Type(String taskType);

    /**
     * This long priority is separate from the Task_Type_Priority on IYFS_Task_Type, and nothing
     * here keeps the two in step.
     */
    public long getTask_Type_Priority();

    public void setTask_Type_Priority(long taskTypePriority);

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

    public IYFS_Organization getOrganization();

    public IYFS_Data_Security_Group getData_Security_Group();

    public IYFS_Task_Type getTaskType();

}
