package com.pelmevel.yfc.rcp;

/**
 * Holds the update type of an update.
 */
public class YRCUpdateObj {
	/**
	 * Null until set.
	 */
	private String updateType = null;

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}
}
