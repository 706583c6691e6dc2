/*
 * Concrete PLT_Index_Config class that adds only an empty public constructor.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Index_Config;

/**
 * @yfs.object name=PLT_Index_Config
 */
public class PLT_Index_ConfigImpl extends PLT_Index_Config {

	public PLT_Index_ConfigImpl() {
	}
}
