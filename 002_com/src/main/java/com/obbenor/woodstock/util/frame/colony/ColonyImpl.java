package com.obbenor.woodstock.util.frame.colony;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A colony built from its PLT_DB_COLONY record (or the single default colony), holding its pools
 * by table type.
 */
public class ColonyImpl implements Colony {

	private final String colonyKey;
	private final String colonyId;
	private final String pkPrefix;
	private final String status;
	/**
	 * LinkedHashMap keeps pools in the order they were added, which is the order getColonyPoolList
	 * returns; a replaced pool keeps its first position.
	 */
	private final Map<String, ColonyPool> pools = new LinkedHashMap<String, ColonyPool>();

	public ColonyImpl(String colonyKey, String colonyId, String pkPrefix, String status) {
		this.colonyKey = colonyKey;
		this.colonyId = colonyId;
		this.pkPrefix = pkPrefix;
		this.status = status;
	}

	/**
	 * Adds the pool under its table type; a second pool for the same table type replaces the first.
	 */
	public void addColonyPool(ColonyPool pool) {
		pools.put(pool.getTableType(), pool);
	}

	public String getColonyKey() {
		return colonyKey;
	}

	public String getColonyId() {
		return colonyId;
	}

	public String getPkPrefix() {
		return pkPrefix;
	}

	public String getStatus() {
		return status;
	}

	public boolean isEnabled() {
		// Only "DISABLED", in any case and with surrounding blanks, disables the colony; null or
		// any other status counts as enabled.
		return status == null || !"DISABLED".equalsIgnoreCase(status.trim());
	}

	public String getDisabledReason() {
		return isEnabled() ? null : "Colony " + colonyId + " has status " + status;
	}

	public ColonyPool getColonyPool(String tableType) {
		return pools.get(tableType);
	}

	public List<ColonyPool> getColonyPoolList() {
		// A copy, so pools added later do not appear in a list already returned, and callers
		// cannot change the colony through it.
		return Collections.unmodifiableList(new ArrayList<ColonyPool>(pools.values()));
	}

	public String toString() {
		return "Colony[" + colonyId + ", key=" + colonyKey + ", prefix=" + pkPrefix + ", pools=" + pools.keySet() + "]";
	}
}
