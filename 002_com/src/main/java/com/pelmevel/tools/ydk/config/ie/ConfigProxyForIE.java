package com.pelmevel.tools.ydk.config.ie;

import com.pelmevel.tools.ydk.config.ConfigProxyForDB;

/**
 * The storage of a resource table (IEFactory) on a database side: its records are read and
 * written through the table's entity, as those of a configuration table.
 */
public class ConfigProxyForIE extends ConfigProxyForDB {
	public ConfigProxyForIE(String tableName) {
		super(tableName);
	}
}
