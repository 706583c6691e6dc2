/*
 * A value object tying a table type and a connection pool id to an optional owning colony. The
 * constructor fixes all three, and only the shared flag can change afterwards. Whether the key
 * identifies the colony is looked up from table-type metadata on each call.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.yfc.dblayer.YFCTableTypeLookup;

public class ColonyPoolImpl implements ColonyPool {

	private final Colony colony;
	private final String poolId;
	private final String tableType;
	/**
	 * False unless setIsShared is called after construction.
	 */
	private boolean isShared = false;
	
	public ColonyPoolImpl(Colony parent, String tableType, String poolId) {
		this.colony = parent;
		this.poolId = poolId;
		this.tableType = tableType;
	}
	
	public String getPoolId() {
		return poolId;
	}
	
	public String getTableType() {
		return tableType;
	}
	
	public String toString() {
		return tableType + "=>" + poolId;
	}

	@Override
	public Colony getColony() {
		return colony;
	}

	@Override
	public boolean keyDeterminesColony() {
		// Not cached; each call reads the metadata registered for this pool's table type.
		return YFCTableTypeLookup.getInstance()
				.getTableTypeMetadata(tableType).isKeyColonyIdentifier();
	}

	@Override
	public boolean isShared() {
		return isShared;
	}
	public void setIsShared(boolean b) {
		this.isShared = b;
	}
}
