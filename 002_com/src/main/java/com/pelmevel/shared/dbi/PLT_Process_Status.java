/*
 * Abstract extension of PLT_Process_StatusBase adding only a no-argument constructor.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.PLT_Process_StatusBase;

public abstract class PLT_Process_Status extends PLT_Process_StatusBase {
	public PLT_Process_Status() {
		super();
	}
}
