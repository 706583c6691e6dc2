/*
 * Declares accessors for a YFS_Node_Service_Pickup_Dow row: an effective YDate range and one YTime
 * per weekday. The row is identified by a String Shipnode_Key and a String Carrier_Service_Code
 * rather than by a carrier-service key column. Getters with no setters return an IYFS_Ship_Node
 * and an IYFS_Carrier_Service. How those objects relate to the String columns is left to the
 * implementation.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;

/* =========================================================================================
 * Interface class file for YFS_Node_Service_Pickup_Dow
 *========================================================================================= */

public abstract interface IYFS_Node_Service_Pickup_Dow
{
	/* =========================================================================================
	 * Getter methods for the columns
	 *========================================================================================= */

	public abstract String getNode_Service_Pickup_Dow_Key();
	public abstract String getShipnode_Key();
	public abstract String getCarrier_Service_Code();
	public abstract YDate getEffective_From_Date();
	public abstract YDate getEffective_To_Date();
	/**
	 * These return YTime values, not the String flags of IYFS_Carrier_Service_Dow, so each day
	 * carries a time of day. The interface does not say whether null marks a day without one.
	 */
	public abstract YTime getSunday_Pickup_Time();
	public abstract YTime getMonday_Pickup_Time();
	public abstract YTime getTuesday_Pickup_Time();
	public abstract YTime getWednesday_Pickup_Time();
	public abstract YTime getThursday_Pickup_Time();
	public abstract YTime getFriday_Pickup_Time();
	public abstract YTime getSaturday_Pickup_Time();
	/**
	 * These getters are spelled getCreateUserId, getModifyUserId, getCreateProgId and
	 * getModifyProgId, unlike getCreateuserid and its siblings in most interfaces here, and they
	 * come before the timestamps and Lockid. Code that matches methods by name must handle both
	 * spellings.
	 */
	public abstract String getCreateUserId();
	public abstract String getModifyUserId();
	public abstract String getCreateProgId();
	public abstract String getModifyProgId();
	public abstract YTimestamp getCreatets();
	public abstract YTimestamp getModifyts();
	public abstract long getLockid();

	/* =========================================================================================
	 * Getter method for the FK objects for the foreign key relations
	 *========================================================================================= */

	public abstract IYFS_Ship_Node getShip_Node();
	public abstract IYFS_Carrier_Service getCarrier_Service();

	/* =========================================================================================
	 * Setter methods for the columns
	 *========================================================================================= */

	public abstract void setNode_Service_Pickup_Dow_Key(String value);
	public abstract void setShipnode_Key(String value);
	public abstract void setCarrier_Service_Code(String value);
	public abstract void setEffective_From_Date(YDate value);
	public abstract void setEffective_To_Date(YDate value);
	public abstract void setSunday_Pickup_Time(YTime value);
	public abstract void setMonday_Pickup_Time(YTime value);
	public abstract void setTuesday_Pickup_Time(YTime value);
	public abstract void setWednesday_Pickup_Time(YTime value);
	public abstract void setThursday_Pickup_Time(YTime value);
	public abstract void setFriday_Pickup_Time(YTime value);
	public abstract void setSaturday_Pickup_Time(YTime value);
	/**
	 * The setters use the same capitalised spelling as the getters above, so getter and setter
	 * names still pair up within this interface.
	 */
	public abstract void setCreateUserId(String value);
	public abstract void setModifyUserId(String value);
	public abstract void setCreateProgId(String value);
	public abstract void setModifyProgId(String value);
	public abstract void setCreatets(YTimestamp value);
	public abstract void setModifyts(YTimestamp value);
	public abstract void setLockid(long value);
}
