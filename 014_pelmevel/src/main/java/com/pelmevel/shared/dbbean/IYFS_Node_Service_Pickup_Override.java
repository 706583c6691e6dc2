/*
 * Declares accessors for a YFS_Node_Service_Pickup_Override row. The row attaches a String
 * Can_Pickup flag and a YTime to one YDate for a given Shipnode_Key and Carrier_Service_Code. It
 * shares its identifying columns, its capitalised getCreateUserId-style names and its two object
 * getters with IYFS_Node_Service_Pickup_Dow.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;

/* =========================================================================================
 * Interface class file for YFS_Node_Service_Pickup_Override
 *========================================================================================= */

public abstract interface IYFS_Node_Service_Pickup_Override
{
	/* =========================================================================================
	 * Getter methods for the columns
	 *========================================================================================= */

	public abstract String getNode_Service_Pickup_Override_Key();
	public abstract String getShipnode_Key();
	public abstract String getCarrier_Service_Code();
	public abstract YDate getOverride_Date();
	/**
	 * Can_Pickup and Pickup_Time are separate accessors and the interface does not link them. Any
	 * rule between the flag and the time, including whether the time may be null, lies with the
	 * implementation.
	 */
	public abstract String getCan_Pickup();
	public abstract YTime getPickup_Time();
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

	public abstract void setNode_Service_Pickup_Override_Key(String value);
	public abstract void setShipnode_Key(String value);
	public abstract void setCarrier_Service_Code(String value);
	public abstract void setOverride_Date(YDate value);
	public abstract void setCan_Pickup(String value);
	/**
	 * Takes a YTime, matching getPickup_Time, so a value read can be written back unchanged.
	 */
	public abstract void setPickup_Time(YTime value);
	public abstract void setCreateUserId(String value);
	public abstract void setModifyUserId(String value);
	public abstract void setCreateProgId(String value);
	public abstract void setModifyProgId(String value);
	public abstract void setCreatets(YTimestamp value);
	public abstract void setModifyts(YTimestamp value);
	public abstract void setLockid(long value);
}
