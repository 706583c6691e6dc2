package com.obbenor.woodstock.util.frame.colony;

public interface ColonyPool {

	/**
	 * Table type this pool serves, such as METADATA.
	 */
	public String getTableType();

	public String getPoolId();
	
	public Colony getColony();
	
	public boolean keyDeterminesColony();
	
	/**
	 * Whether the pool is marked as shared.
	 */
	public boolean isShared();
}
