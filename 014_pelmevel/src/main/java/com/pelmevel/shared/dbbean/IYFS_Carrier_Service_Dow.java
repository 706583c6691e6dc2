/*
 * Declares accessors for a YFS_Carrier_Service_Dow row. The row holds a date range as two YDate
 * values and two String flags for each weekday, one in a _Transit set and one in a _Deliver set,
 * fourteen in all. A getter with no setter returns an IYFS_Carrier_Service, and
 * getCarrier_Service_Key returns a String; nothing in the interface ties the two together. Every
 * column getter has a setter of the same type, so a value read can be written back unchanged.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;

/* =========================================================================================
 * Interface class file for YFS_Carrier_Service_Dow
 *========================================================================================= */

public abstract interface IYFS_Carrier_Service_Dow
{
	/* =========================================================================================
	 * Getter methods for the columns
	 *========================================================================================= */

	public abstract String getCarrier_Service_Dow_Key();
	public abstract String getCarrier_Service_Key();
	/**
	 * A YDate, not the YTimestamp used by getCreatets and getModifyts. The interface does not say
	 * whether either end of the range may be null or whether the range is inclusive.
	 */
	public abstract YDate getEffective_From_Date();
	public abstract YDate getEffective_To_Date();
	/**
	 * Each day has its own getter rather than one indexed by day. Code that walks the week must
	 * call all seven Transit getters, Sunday through Saturday, and likewise the seven Deliver
	 * getters.
	 */
	public abstract String getSunday_Transit();
	public abstract String getMonday_Transit();
	public abstract String getTuesday_Transit();
	public abstract String getWednesday_Transit();
	public abstract String getThursday_Transit();
	public abstract String getFriday_Transit();
	public abstract String getSaturday_Transit();
	public abstract String getSunday_Deliver();
	public abstract String getMonday_Deliver();
	public abstract String getTuesday_Deliver();
	public abstract String getWednesday_Deliver();
	public abstract String getThursday_Deliver();
	public abstract String getFriday_Deliver();
	public abstract String getSaturday_Deliver();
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

	public abstract void setCarrier_Service_Dow_Key(String value);
	public abstract void setCarrier_Service_Key(String value);
	public abstract void setEffective_From_Date(YDate value);
	public abstract void setEffective_To_Date(YDate value);
	/**
	 * The per-day setters mirror the getters. The flags are plain Strings at this level, so any
	 * rule about which values are allowed sits, if anywhere, in the implementation.
	 */
	public abstract void setSunday_Transit(String value);
	public abstract void setMonday_Transit(String value);
	public abstract void setTuesday_Transit(String value);
	public abstract void setWednesday_Transit(String value);
	public abstract void setThursday_Transit(String value);
	public abstract void setFriday_Transit(String value);
	public abstract void setSaturday_Transit(String value);
	public abstract void setSunday_Deliver(String value);
	public abstract void setMonday_Deliver(String value);
	public abstract void setTuesday_Deliver(String value);
	public abstract void setWednesday_Deliver(String value);
	public abstract void setThursday_Deliver(String value);
	public abstract void setFriday_Deliver(String value);
	public abstract void setSaturday_Deliver(String value);
	public abstract void setLockid(long value);
	public abstract void setCreatets(YTimestamp value);
	public abstract void setModifyts(YTimestamp value);
	public abstract void setCreateuserid(String value);
	public abstract void setModifyuserid(String value);
	public abstract void setCreateprogid(String value);
	public abstract void setModifyprogid(String value);
}
