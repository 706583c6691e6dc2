/*
 * Declares a getter and setter for each YFS_Batch_Rule column: the three Max_ limits are primitive
 * long, and the other business columns are String. Getters with no setters return an
 * IYFS_Organization, an IYFS_Equipment_Type and a raw child List whose untyped elements callers
 * must cast. The interface fixes only method signatures, and storage, loading and validation
 * belong to the implementing class.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YTimestamp;

import java.util.List;

/* =========================================================================================
 * Interface class file for YFS_Batch_Rule
 *========================================================================================= */

public abstract interface IYFS_Batch_Rule
{
	/* =========================================================================================
	 * Getter methods for the columns
	 *========================================================================================= */

	public abstract String getBatch_Rule_Key();
	public abstract String getOrganization_Code();
	/**
	 * The three Max_ getters return primitive long, so an implementation cannot report an unset
	 * limit as null. It must return a number, and callers cannot tell that number from a limit
	 * deliberately set to the same value.
	 */
	public abstract long getMax_Transactions();
	public abstract long getMax_Volume();
	public abstract long getMax_Tasks();
	public abstract String getPrimary_Batch_Reference();
	public abstract String getSeparate_Multi_Area_Batches();
	public abstract String getDo_Not_Split_Attribute();
	public abstract String getEquipment_Type();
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

	public abstract IYFS_Organization getOrganization();
	/**
	 * Organization_Code is also available as a plain String through its own getter; the interface
	 * does not require that String and this object to agree.
	 */
	public abstract IYFS_Equipment_Type getEquipmentType();

	/* =========================================================================================
	 * Getter method for the child objects for the child relations
	 *========================================================================================= */

	public abstract List getTaskTypeList();

	/* =========================================================================================
	 * Setter methods for the columns
	 *========================================================================================= */

	public abstract void setBatch_Rule_Key(String value);
	public abstract void setOrganization_Code(String value);
	/**
	 * Takes a primitive long, so a caller holding a nullable Long must unbox it first, which
	 * throws NullPointerException on null.
	 */
	public abstract void setMax_Transactions(long value);
	public abstract void setMax_Volume(long value);
	public abstract void setMax_Tasks(long value);
	public abstract void setPrimary_Batch_Reference(String value);
	public abstract void setSeparate_Multi_Area_Batches(String value);
	public abstract void setDo_Not_Split_Attribute(String value);
	public abstract void setEquipment_Type(String value);
	public abstract void setLockid(long value);
	public abstract void setCreatets(YTimestamp value);
	public abstract void setModifyts(YTimestamp value);
	public abstract void setCreateuserid(String value);
	public abstract void setModifyuserid(String value);
	public abstract void setCreateprogid(String value);
	public abstract void setModifyprogid(String value);
}
