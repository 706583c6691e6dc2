/*
 * Abstract extension of PLT_Index_ConfigBase adding only a no-argument constructor.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.PLT_Index_ConfigBase;

public abstract class PLT_Index_Config extends PLT_Index_ConfigBase {
	public PLT_Index_Config() {
		super();
	}

}
