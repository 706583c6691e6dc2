/*
 * Declares accessors for a wide YFS_Productivity row. It holds String identifiers, a YDate with
 * two YTimestamp bounds, primitive long counts, double measures and many String reference numbers
 * and keys. There are no child lists, and the only related object is an IYFS_Productivity_Type
 * returned by a getter with no setter. Every column getter has a setter of identical type. The
 * interface imposes no relation among the columns, so totals, bounds and reference pairs are only
 * as consistent as the implementing class and its callers make them.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;

/* =========================================================================================
 * Interface class file for YFS_Productivity
 *========================================================================================= */
public abstract interface IYFS_Productivity
{
	/* =========================================================================================
	 * Getter methods for the columns
	 *========================================================================================= */

	public abstract String getProductivity_Key();
	public abstract String getOrganization_Code();
	public abstract String getEquipment_Type();
	public abstract String getUser_Id();
	public abstract String getTeam_Lead_Id();
	public abstract String getEnterprise_Key();
	public abstract String getProductivity_Type();
	/**
	 * The day is a YDate while the start and end bounds are YTimestamp, so they are held
	 * separately. The interface does not require the timestamps to fall on that day or the start
	 * to precede the end.
	 */
	public abstract YDate getDate_Of_Execution();
	public abstract YTimestamp getEarliest_Task_Start_Time_Stamp();
	public abstract YTimestamp getLatest_Task_End_Time_Stamp();
	/**
	 * Every count getter returns a primitive long, so an implementation has no null to signal a
	 * missing count and must return a number.
	 */
	public abstract long getNum_Of_Tasks();
	public abstract long getNum_Of_Units();
	public abstract long getNum_Of_Cases();
	/**
	 * Total_Weight and the two distances are double, so values summed across rows accumulate
	 * floating-point rounding and should be compared with a tolerance rather than exactly.
	 */
	public abstract double getTotal_Weight();
	public abstract double getHorizontal_Distance();
	public abstract double getVertical_Distance();
	public abstract long getNum_Of_Pallets();
	public abstract long getNum_Source_Locations_Visited();
	public abstract long getNum_Target_Locations_Visited();
	public abstract long getNum_Source_Aisles_Visited();
	public abstract long getNum_Target_Aisles_Visited();
	public abstract long getNum_Source_Levels_Visited();
	public abstract long getNum_Target_Levels_Visited();
	public abstract long getNum_Of_Items();
	/**
	 * Also a double, so fractional minutes are representable, unlike the long counts above.
	 */
	public abstract double getCredited_Mins();
	public abstract String getOrder_No();
	public abstract String getReceipt_No();
	/**
	 * Release_No, Prime_Line_No and Sub_Line_No are primitive long while Order_No and Receipt_No
	 * are Strings. A row with no release or line value still returns a number for these three.
	 */
	public abstract long getRelease_No();
	public abstract String getDocument_Type();
	public abstract long getPrime_Line_No();
	public abstract long getSub_Line_No();
	public abstract String getOrder_Header_Key();
	public abstract String getOrder_Line_Key();
	public abstract String getOrder_Release_Key();
	public abstract String getWave_No();
	public abstract String getShipment_No();
	public abstract String getContainer_No();
	public abstract String getShipment_Container_Key();
	public abstract String getShipment_Key();
	public abstract String getBatch_No();
	public abstract String getScac();
	public abstract String getLoad_No();
	public abstract String getBol_No();
	public abstract String getTrailer_No();
	public abstract String getManifest_No();
	public abstract String getItem_Classification_Code();
	public abstract String getShipment_Line_Key();
	/**
	 * Several references come as a String key and a String number side by side, such as
	 * Move_Request_Key and Move_Request_No. The interface keeps no such pair consistent.
	 */
	public abstract String getMove_Request_Key();
	public abstract String getMove_Request_No();
	public abstract String getMove_Request_Line_Key();
	public abstract String getCount_Request_Key();
	public abstract String getCount_Request_No();
	public abstract String getWork_Order_No();
	public abstract String getWork_Order_Key();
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

	public abstract void setProductivity_Key(String value);
	public abstract void setOrganization_Code(String value);
	public abstract void setEquipment_Type(String value);
	public abstract void setUser_Id(String value);
	public abstract void setTeam_Lead_Id(String value);
	public abstract void setEnterprise_Key(String value);
	public abstract void setProductivity_Type(String value);
	public abstract void setDate_Of_Execution(YDate value);
	public abstract void setEarliest_Task_Start_Time_Stamp(YTimestamp value);
	public abstract void setLatest_Task_End_Time_Stamp(YTimestamp value);
	/**
	 * The setters take the same primitive long as the getters, so a caller holding a nullable Long
	 * must unbox it first, which throws NullPointerException on null.
	 */
	public abstract void setNum_Of_Tasks(long value);
	public abstract void setNum_Of_Units(long value);
	public abstract void setNum_Of_Cases(long value);
	/**
	 * The type lets these double setters accept NaN and infinities; the interface itself does no
	 * range checking.
	 */
	public abstract void setTotal_Weight(double value);
	public abstract void setHorizontal_Distance(double value);
	public abstract void setVertical_Distance(double value);
	public abstract void setNum_Of_Pallets(long value);
	public abstract void setNum_Source_Locations_Visited(long value);
	public abstract void setNum_Target_Locations_Visited(long value);
	public abstract void setNum_Source_Aisles_Visited(long value);
	public abstract void setNum_Target_Aisles_Visited(long value);
	public abstract void setNum_Source_Levels_Visited(long value);
	public abstract void setNum_Target_Levels_Visited(long value);
	public abstract void setNum_Of_Items(long value);
	public abstract void setCredited_Mins(double value);
	public abstract void setOrder_No(String value);
	public abstract void setReceipt_No(String value);
	public abstract void setRelease_No(long value);
	public abstract void setDocument_Type(String value);
	public abstract void setPrime_Line_No(long value);
	public abstract void setSub_Line_No(long value);
	public abstract void setOrder_Header_Key(String value);
	public abstract void setOrder_Line_Key(String value);
	public abstract void setOrder_Release_Key(String value);
	public abstract void setWave_No(String value);
	public abstract void setShipment_No(String value);
	public abstract void setContainer_No(String value);
	public abstract void setShipment_Container_Key(String value);
	public abstract void setShipment_Key(String value);
	public abstract void setBatch_No(String value);
	public abstract void setScac(String value);
	public abstract void setLoad_No(String value);
	public abstract void setBol_No(String value);
	public abstract void setTrailer_No(String value);
	public abstract void setManifest_No(String value);
	public abstract void setItem_Classification_Code(String value);
	public abstract void setShipment_Line_Key(String value);
	public abstract void setMove_Request_Key(String value);
	public abstract void setMove_Request_No(String value);
	public abstract void setMove_Request_Line_Key(String value);
	public abstract void setCount_Request_Key(String value);
	public abstract void setCount_Request_No(String value);
	public abstract void setWork_Order_No(String value);
	public abstract void setWork_Order_Key(String value);
	public abstract void setLockid(long value);
	public abstract void setCreatets(YTimestamp value);
	public abstract void setModifyts(YTimestamp value);
	public abstract void setCreateuserid(String value);
	public abstract void setModifyuserid(String value);
	public abstract void setCreateprogid(String value);
	public abstract void setModifyprogid(String value);
}
