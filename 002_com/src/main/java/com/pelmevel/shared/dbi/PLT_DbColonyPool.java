package com.pelmevel.shared.dbi;

import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.pelmevel.shared.dbclasses.PLT_DbColonyPoolBase;

/**
 * Database entity that resolves which ColonyPool serves a colony.
 */
public abstract class PLT_DbColonyPool extends PLT_DbColonyPoolBase {

	public PLT_DbColonyPool() {
		super();
	}
	/**
	 * Method to retrieve the ColonyPool to use for this operation
	 * @return the ColonyPool for the given colony
	 */
	public abstract ColonyPool getColonyPool(Colony colony);

}
