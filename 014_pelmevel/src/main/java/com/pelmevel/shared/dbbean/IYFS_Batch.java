/*
 * Declares a getter and setter for each YFS_Batch column, typed by how the value is held: most are
 * String, Remaining_Minutes is a boxed Long and Lockid a primitive long. It also declares getters
 * with no matching setters for two related objects and for a raw child List, whose elements come
 * back as Object and must be cast. Callers can read these relations through the interface but
 * cannot replace them through it. Any implementing class must supply every method and decides how
 * values are stored, loaded and kept consistent.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YTimestamp;

import java.util.List;

/* =========================================================================================
 * Interface class file for YFS_Batch
 *========================================================================================= */

public abstract interface IYFS_Batch
{
	/* =========================================================================================
	 * Getter methods for the columns
	 *========================================================================================= */

	public abstract String getBatch_Key();
	public abstract String getOrganization_Code();
	public abstract String getBatch_No();
	public abstract String getTask_Type();
	public abstract String getShipment_No();
	public abstract String getStatus();
	public abstract String getRequested_Batch_Completion_XML();
	public abstract String getManually_Created();
	/**
	 * Boxed Long, so it can return null, unlike the primitive long getters; unboxing the result
	 * straight into a long throws NullPointerException when it is null.
	 */
	public abstract Long getRemaining_Minutes();
	public abstract String getEquipment_Type();
	/**
	 * Primitive long, so it always yields a number and cannot signal absence with null.
	 */
	public abstract long getLockid();
	public abstract YTimestamp getCreatets();
	public abstract YTimestamp getModifyts();
	public abstract String getCreateuserid();
	public abstract String getModifyuserid();
	public abstract String getCreateprogid();
	public abstract String getModifyprogid();

	/* =========================================================================================
	 * Getter method for the FK objects for the foreign key relations
	 *========================================================================================= */

	public abstract IYFS_Task_Type getTaskType();
	/**
	 * Only getters exist for these objects; the interface does not tie them to the String values
	 * from getTask_Type and getEquipment_Type, nor say whether they may return null.
	 */
	public abstract IYFS_Equipment_Type getEquipmentType();

	/* =========================================================================================
	 * Getter method for the child objects for the child relations
	 *========================================================================================= */

	public abstract List getTaskList();

	/* =========================================================================================
	 * Setter methods for the columns
	 *========================================================================================= */

	public abstract void setBatch_Key(String value);
	public abstract void setOrganization_Code(String value);
	public abstract void setBatch_No(String value);
	public abstract void setTask_Type(String value);
	public abstract void setShipment_No(String value);
	public abstract void setStatus(String value);
	public abstract void setRequested_Batch_Completion_XML(String value);
	public abstract void setManually_Created(String value);
	/**
	 * Accepts null because the parameter is a boxed Long; a primitive long passed here is
	 * autoboxed.
	 */
	public abstract void setRemaining_Minutes(Long value);
	public abstract void setEquipment_Type(String value);
	public abstract void setLockid(long value);
	public abstract void setCreatets(YTimestamp value);
	public abstract void setModifyts(YTimestamp value);
	public abstract void setCreateuserid(String value);
	public abstract void setModifyuserid(String value);
	public abstract void setCreateprogid(String value);
	public abstract void setModifyprogid(String value);
}
