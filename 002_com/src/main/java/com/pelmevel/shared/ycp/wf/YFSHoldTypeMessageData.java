package com.pelmevel.shared.ycp.wf;

import java.util.List;
import java.util.Map;

/**
 * The hold types now applied to one piece of data (data type and key), with the status each hold
 * type moved to ("1100" processed, "1200" rejected), for the task queue to follow.
 */
public class YFSHoldTypeMessageData {

	private final String sDataType;
	private final String sDataKey;
	private final List colCurrentHoldTypes;
	private final Map mapHoldTypeStatus;

	/**
	 * The list and the map are kept as given, not copied, so the caller's later changes show
	 * through the getters.
	 */
	public YFSHoldTypeMessageData(String sDataType, String sDataKey, List colCurrentHoldTypes, Map mapHoldTypeStatus) {
		this.sDataType = sDataType;
		this.sDataKey = sDataKey;
		this.colCurrentHoldTypes = colCurrentHoldTypes;
		this.mapHoldTypeStatus = mapHoldTypeStatus;
	}

	public String getDataType() {
		return sDataType;
	}

	public String getDataKey() {
		return sDataKey;
	}

	/**
	 * The YFS_Hold_Type objects applied to the data.
	 */
	public List getCurrentHoldTypeList() {
		return colCurrentHoldTypes;
	}

	/**
	 * Hold type to its new status.
	 */
	public Map getHoldTypeStatusMap() {
		// Returns the map held since construction; changes made through it are seen by every
		// holder of this object.
		return mapHoldTypeStatus;
	}
}
