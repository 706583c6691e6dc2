package com.pelmevel.tools.ydk.config.ie;

import com.pelmevel.tools.ydk.config.ConfigOpProxyForDB;

/**
 * The record operations of a resource table (IEFactory): those of a standard table of the entity
 * layer. Its records have no lock id (IEEntity).
 */
public class ConfigOpProxyForIE extends ConfigOpProxyForDB {
	/** The kind code of a standard entity in ConfigDBUtils. */
	private static final int STANDARD_ENTITY = 2;

	public ConfigOpProxyForIE(String tableName) {
		super(tableName, STANDARD_ENTITY);
	}
}
