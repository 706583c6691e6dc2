package com.obbenor.woodstock.util.frame.colony;

import java.util.List;

/**
 * A colony: a set of database pools, one per table type, whose generated primary keys start
 * with the colony's key prefix (the default colony's prefix is "20").
 */
public interface Colony {

	public String getColonyKey();

	public String getColonyId();

	public String getPkPrefix();

	/**
	 * The colony's pool for the table type, or null when it has none.
	 */
	public ColonyPool getColonyPool(String tableType);

	/**
	 * Every pool of the colony, one per table type.
	 */
	public List<ColonyPool> getColonyPoolList();

	/** False when the colony's status marks it disabled; its pools are then not handed out. */
	public boolean isEnabled();

	/**
	 * Null while the colony is enabled; otherwise the text saying why its pools are withheld.
	 */
	public String getDisabledReason();
}
