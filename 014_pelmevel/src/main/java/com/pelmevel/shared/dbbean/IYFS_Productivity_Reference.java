/*
 * Declares accessors for a YFS_Productivity_Reference row: four String columns (Organization_Code,
 * Productivity_Type, Equipment_Type and Productivity_Reference), plus Lockid and the create and
 * modify columns. It exposes one IYFS_Productivity_Type getter with no setter, the same type
 * IYFS_Productivity returns from getProductivityType.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YTimestamp;

/* =========================================================================================
 * Interface class file for YFS_Productivity_Reference
 *========================================================================================= */
public abstract interface IYFS_Productivity_Reference
{
	/* =========================================================================================
	 * Getter methods for the columns
	 *========================================================================================= */

	public abstract String getProductivity_Reference_Key();
	public abstract String getOrganization_Code();
	/**
	 * This String and the object from getProductivityType are separate accessors. The interface
	 * does not make them agree, so an implementation decides what setProductivity_Type does to the
	 * object.
	 */
	public abstract String getProductivity_Type();
	public abstract String getEquipment_Type();
	public abstract String getProductivity_Reference();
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

	public abstract IYFS_Productivity_Type getProductivityType();

	/* =========================================================================================
	 * Setter methods for the columns
	 *========================================================================================= */

	public abstract void setProductivity_Reference_Key(String value);
	public abstract void setOrganization_Code(String value);
	public abstract void setProductivity_Type(String value);
	public abstract void setEquipment_Type(String value);
	/**
	 * A plain String with no length or format rule at this level.
	 */
	public abstract void setProductivity_Reference(String value);
	public abstract void setLockid(long value);
	public abstract void setCreatets(YTimestamp value);
	public abstract void setModifyts(YTimestamp value);
	public abstract void setCreateuserid(String value);
	public abstract void setModifyuserid(String value);
	public abstract void setCreateprogid(String value);
	public abstract void setModifyprogid(String value);
}
