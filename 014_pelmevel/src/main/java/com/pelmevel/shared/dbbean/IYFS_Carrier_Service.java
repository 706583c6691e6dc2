/*
 * Declares accessors for the YFS_Carrier_Service columns, mixing String codes, a double distance
 * and long and Long day counts. It adds a getter for an IYFS_Organization and four raw List
 * getters for child records, all with no setters. Several other interfaces in this package declare
 * getCarrier_Service returning this type. The Lists here carry no element type, though, so callers
 * must cast each element and know which type to expect from the name of the getter.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YTimestamp;

import java.util.List;

/* =========================================================================================
 * Interface class file for YFS_Carrier_Service
 *========================================================================================= */

public abstract interface IYFS_Carrier_Service
{
	/* =========================================================================================
	 * Getter methods for the columns
	 *========================================================================================= */

	public abstract String getCarrier_Service_Key();
	public abstract String getCarrier_Service_Code();
	public abstract String getCarrier_Service_Desc();
	public abstract String getOrganization_Code();
	/**
	 * Returned as a double, so values may be fractional and carry floating-point rounding; compare
	 * them with a tolerance rather than exact equality.
	 */
	public abstract double getDistance_Per_Day();
	public abstract String getDistance_Uom();
	public abstract long getFixed_Transit_Days();
	public abstract String getCarrier_Type();
	public abstract String getUsed_For_Ordering();
	public abstract long getMaximum_Transit_Days();
	/**
	 * getMaximum_Transit_Days returns a primitive long but this getter returns a boxed Long, so
	 * only this one can be null and it must be checked before unboxing.
	 */
	public abstract Long getMax_Nontransit_Days();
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

	/* =========================================================================================
	 * Getter method for the child objects for the child relations
	 *========================================================================================= */

	public abstract List getCarrier_Service_ScheduleList();
	/**
	 * Like the schedule list above it, each child getter returns a raw List of Object. The
	 * interface says nothing about ordering, emptiness or whether null may come back.
	 */
	public abstract List getNode_Service_Pickup_OverrideList();
	public abstract List getNode_Service_Pickup_DowList();
	public abstract List getCarrier_Service_OverrideList();

	/* =========================================================================================
	 * Setter methods for the columns
	 *========================================================================================= */

	public abstract void setCarrier_Service_Key(String value);
	public abstract void setCarrier_Service_Code(String value);
	public abstract void setCarrier_Service_Desc(String value);
	public abstract void setOrganization_Code(String value);
	public abstract void setDistance_Per_Day(double value);
	public abstract void setDistance_Uom(String value);
	public abstract void setFixed_Transit_Days(long value);
	public abstract void setCarrier_Type(String value);
	public abstract void setUsed_For_Ordering(String value);
	public abstract void setMaximum_Transit_Days(long value);
	/**
	 * Boxed Long parameter, so null is accepted here, while setMaximum_Transit_Days only takes a
	 * primitive.
	 */
	public abstract void setMax_Nontransit_Days(Long value);
	public abstract void setLockid(long value);
	public abstract void setCreatets(YTimestamp value);
	public abstract void setModifyts(YTimestamp value);
	public abstract void setCreateuserid(String value);
	public abstract void setModifyuserid(String value);
	public abstract void setCreateprogid(String value);
	public abstract void setModifyprogid(String value);
}
