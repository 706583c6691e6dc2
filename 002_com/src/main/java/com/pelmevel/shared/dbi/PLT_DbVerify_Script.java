/*
 * Abstract extension of PLT_DbVerify_ScriptBase adding only a no-argument constructor.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.PLT_DbVerify_ScriptBase;

public abstract class PLT_DbVerify_Script extends PLT_DbVerify_ScriptBase {
	public PLT_DbVerify_Script() {
		super();
	}
}
