/*
 * Declares the getter and setter pairs of a user transaction constraint record: its key,
 * organization, assigned user, enterprise, task type, the batch, shipment, container, receipt and
 * work order numbers, and an active flag. It also covers the lock id and the create and modify
 * timestamp, user id and program id columns, plus a read of the related IYFS_User.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YTimestamp;

public interface IYFS_User_Tran_Constraints{
  
  public String getUser_Tran_Constraints_Key();

  public void setUser_Tran_Constraints_Key(String val);

  public String getOrganization_Code();

  public void setOrganization_Code(String val);

  public String getAssigned_To_User_Id();

  public void setAssigned_To_User_Id(String val);

  public String getEnterprise_Key();

  public void setEnterprise_Key(String val);

  public String getTask_Type();

  public void setTask_Type(String val);

  public String getBatch_No();

  public void setBatch_No(String val);

  public String getShipment_No();

  public void setShipment_No(String val);

  public String getContainer_No();

  public void setContainer_No(String val);

  public String getReceipt_No();

  public void setReceipt_No(String val);

  public String getWork_Order_No();

  public void setWork_Order_No(String val);

  public String getActive_Flag();

  public void setActive_Flag(String val);

  /**
   * The only numeric property; the rest are strings or YTimestamp values.
   */
  public long getLockid();

  public void setLockid(long val);

  public YTimestamp getCreatets();

  public void setCreatets(YTimestamp val);

  public YTimestamp getModifyts();

  public void setModifyts(YTimestamp val);

  public String getCreateuserid();

  public void setCreateuserid(String val);

  public String getModifyuserid();

  public void setModifyuserid(String val);

  public String getCreateprogid();

  public void setCreateprogid(String val);

  public String getModifyprogid();

  public void setModifyprogid(String val);

  /**
   * No setter is paired with this getter.
   */
  public IYFS_User getUser() ;

  
}
