package com.pelmevel.ycp.sys.management;

/**
 * The JMX management interface of CacheAdmin: clears, enables, disables and limits the caches of
 * every server, and shows the cache groups as HTML tables.
 */
public interface CacheAdminMBean {
	void clearCache(String cacheGroup);

	/**
	 * Clears only the named cache class within the group; the one-argument form covers the whole
	 * group.
	 */
	void clearCache(String cacheGroup, String cacheClass);

	void disableCacheClass(String cacheGroup, String cacheClass);

	void enableCacheClass(String cacheGroup, String cacheClass);

	void setCacheClassLimit(String cacheGroup, String cacheClass, int limit);

	String getCacheGroups();

	String getCacheGroupDetails(String cacheGroup);
}
