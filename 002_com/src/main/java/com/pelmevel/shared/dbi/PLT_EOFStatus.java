/*
 * Abstract extension of PLT_EOFStatusBase adding only a no-argument constructor.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.PLT_EOFStatusBase;

public abstract class PLT_EOFStatus extends PLT_EOFStatusBase {

	/**
	 * defaultConstructor
	 */
	public PLT_EOFStatus() {
		super();
	}
}
