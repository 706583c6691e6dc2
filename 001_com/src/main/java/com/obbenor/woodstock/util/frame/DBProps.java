package com.obbenor.woodstock.util.frame;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * The JDBC pool properties ("jdbcService"). Keys are "&lt;poolId&gt;.&lt;name&gt;". The default
 * pool of a database vendor is "&lt;vendor&gt;.default" (keys "&lt;vendor&gt;.default.&lt;name&gt;"), and a
 * pool whose "dbvendor" names a vendor inherits from that vendor's default pool. Keys without a
 * dot are global settings.
 */
public class DBProps extends Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * Includes the leading dot, so "mysql" plus DEFAULT is the pool id "mysql.default".
	 */
	static final String DEFAULT = ".default";
	static final String DBVENDOR = "dbvendor";

	public DBProps() {
		super();
	}

	public DBProps(Properties props) {
		super();
		if (props != null) {
			putAll(props);
		}
	}

	/**
	 * The pool a property belongs to: "mysqlPool.url" gives "mysqlPool", "mysql.default.url" gives
	 * "mysql.default". A name without a dot is global and gives null.
	 */
	public static String getPoolId(String propertyName) {
		if (propertyName == null) {
			return null;
		}
		int ind = propertyName.indexOf('.');
		// A leading dot (ind 0) also makes the name global.
		if (ind <= 0) {
			return null;
		}
		// For example, "mysql.default.url" has ".default.url" after the first dot and gives
		// "mysql.default". "mysql.defaultx" does not match.
		if (propertyName.substring(ind).startsWith(DEFAULT + ".")) {
			return propertyName.substring(0, ind + DEFAULT.length());
		}
		return propertyName.substring(0, ind);
	}

	/**
	 * The parent declared by one property of a pool: "&lt;poolId&gt;.dbvendor=&lt;vendor&gt;" makes
	 * "&lt;vendor&gt;.default" the parent. Any other property, and the default pools themselves, give
	 * null.
	 */
	public static String getParentPoolId(String key, String val, String poolId) {
		// Default pools never get a parent, so vendor defaults do not chain.
		if (poolId == null || val == null || poolId.endsWith(DEFAULT)) {
			return null;
		}
		if (!key.equals(poolId + "." + DBVENDOR)) {
			return null;
		}
		String parent = val.trim() + DEFAULT;
		return parent.equals(poolId) ? null : parent;
	}

	/**
	 * The parent pool of poolId in props, or null when it has none.
	 */
	public static String getParentPoolId(Properties props, String poolId) {
		if (props == null || poolId == null) {
			return null;
		}
		String key = poolId + "." + DBVENDOR;
		return getParentPoolId(key, props.getProperty(key), poolId);
	}

	/**
	 * The properties of a vendor's default pool, with the "&lt;vendor&gt;.default." prefix removed, or
	 * null when the vendor has none.
	 */
	public Properties getDefaultProperties(String vendor) {
		if (vendor == null) {
			return null;
		}
		// Keys match without regard to case, and the returned names keep the key's own case after
		// the prefix.
		String prefix = vendor.toLowerCase() + DEFAULT + ".";
		Properties ret = null;
		for (Enumeration<?> e = propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.toLowerCase().startsWith(prefix)) {
				if (ret == null) {
					ret = new Properties();
				}
				// For example, vendor "oracle" and key "Oracle.default.url" give the name "url".
				ret.setProperty(key.substring(prefix.length()), getProperty(key));
			}
		}
		// Null rather than empty when no key matches.
		return ret;
	}

	/**
	 * The vendors that have a default pool, e.g. "mysql" and "oracle".
	 */
	public Set<String> getDBVendors() {
		// A TreeSet, so the vendors come sorted and without duplicates; names keep the case of
		// their keys.
		Set<String> ret = new TreeSet<String>();
		for (Enumeration<?> e = propertyNames(); e.hasMoreElements();) {
			String poolId = getPoolId((String) e.nextElement());
			if (poolId != null && poolId.endsWith(DEFAULT)) {
				ret.add(poolId.substring(0, poolId.length() - DEFAULT.length()));
			}
		}
		return ret;
	}
}
