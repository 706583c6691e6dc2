package com.pelmevel.shared.dbi;

import com.obbenor.woodstock.util.frame.colony.Colony;
import com.pelmevel.shared.dbclasses.PLT_DbColonyBase;

/**
 * A colony record. The runtime colony built from it (with its pools) comes from the Impl.
 */
public abstract class PLT_DbColony extends PLT_DbColonyBase {
	public PLT_DbColony() {
		super();
	}

	/**
	 * Each subclass builds the runtime colony and its pools from this record.
	 */
	public abstract Colony getColony();
}
