/*
 * Declares accessors for a YFS_Carrier_Service_Override row, which pairs one YDate with two String
 * flags, Can_Transit and Can_Deliver, rather than the weekly range declared in
 * IYFS_Carrier_Service_Dow. Like that interface, it offers both a String Carrier_Service_Key and a
 * getCarrier_Service object getter with no setter.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;

/* =========================================================================================
 * Interface class file for YFS_Carrier_Service_Override
 *========================================================================================= */

public abstract interface IYFS_Carrier_Service_Override
{
	/* =========================================================================================
	 * Getter methods for the columns
	 *========================================================================================= */

	public abstract String getCarrier_Service_Override_Key();
	public abstract String getCarrier_Service_Key();
	/**
	 * One YDate rather than a from and to pair. The interface leaves null handling for it to the
	 * implementation.
	 */
	public abstract YDate getOverride_Date();
	public abstract String getCan_Transit();
	public abstract String getCan_Deliver();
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

	public abstract IYFS_Carrier_Service getCarrier_Service();

	/* =========================================================================================
	 * Setter methods for the columns
	 *========================================================================================= */

	public abstract void setCarrier_Service_Override_Key(String value);
	public abstract void setCarrier_Service_Key(String value);
	public abstract void setOverride_Date(YDate value);
	/**
	 * Plain String flags with no limit on their values at this level, so any validation sits in
	 * the implementing class.
	 */
	public abstract void setCan_Transit(String value);
	public abstract void setCan_Deliver(String value);
	public abstract void setLockid(long value);
	public abstract void setCreatets(YTimestamp value);
	public abstract void setModifyts(YTimestamp value);
	public abstract void setCreateuserid(String value);
	public abstract void setModifyuserid(String value);
	public abstract void setCreateprogid(String value);
	public abstract void setModifyprogid(String value);
}
