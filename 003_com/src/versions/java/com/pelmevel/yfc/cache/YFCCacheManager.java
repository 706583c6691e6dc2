/*
 * Keeps a process-wide registry of cacheable objects, grouped by group name and keyed by class
 * name, with a settings record for each entry, and drives refresh, statistics and external cache
 * handlers across a cluster. register adds an object and its settings record, and init then
 * applies a property map to both. Refresh can run for one entry, a set, a group or everything; the
 * Everywhere variants run it locally first and then broadcast the same method by name through
 * YFCRemoteManager. All maps are static, so every instance shares them, including one installed by
 * setInstance.
 */
package com.pelmevel.yfc.cache;

import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.cache.CacheHandlerStruct;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.cache.Entry;
import com.obbenor.woodstock.util.frame.cache.ICacheHandler;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCHttpConnector;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class YFCCacheManager {

	private static YFCLogCategory cat = YFCLogCategory.instance(YFCCacheManager.class.getName());
	public static final String JNDI_NAME = "CacheManager";
	/**
	 * Maps a group name to a map of class name to YFCCacheable; the one-argument getCachedForGroup
	 * creates groups on demand.
	 */
	protected static final Map cacheGroups = new HashMap();
	/**
	 * Maps a group name to a map of class name to CachedProperties, filled on demand by
	 * getPropertiesForGroup and getPropertiesForCached.
	 */
	protected static final Map groupProps = new HashMap();
	protected static List clusteredServers = null;
	protected static String refreshJSP = null;
	protected static String thisName;
	/**
	 * Singleton returned by getInstance; replacing it through setInstance leaves the static maps
	 * untouched.
	 */
	protected static YFCCacheManager _instance = new YFCCacheManager();

	public static void setInstance(YFCCacheManager val) {
		_instance = val;
	}

	public static YFCCacheManager getInstance() {
		return _instance;
	}

	protected YFCCacheManager() {
	}

	public static void setName(String name) {
		YFCCacheManager.thisName = name;

	}

	public static String getName() {
		return YFCCacheManager.thisName;
	}

	private void setClusteredServers(List servers) {
		YFCCacheManager.clusteredServers = servers;
	}

	private void setClusteredServers(String csvServers) {
		YFCCacheManager.clusteredServers = this.getServers(csvServers);
	}

	private List getServers() {
		return YFCCacheManager.clusteredServers;
	}

	/**
	 * Splits on commas and trims each token, so "a, b" gives [a, b]. StringTokenizer skips empty
	 * tokens, so "a,,b" gives [a, b], and null gives an empty list.
	 */
	private List getServers(String csvServers) {
		List l = new ArrayList();
		if (csvServers != null) {
			StringTokenizer st = new StringTokenizer(csvServers, ",");
			while (st.hasMoreTokens())
				l.add(st.nextToken().trim());
		}
		return l;
	}

	private void setRefreshJSP(String s) {
		YFCCacheManager.refreshJSP = s;
	}

	/**
	 * Settings for one cached class. The limits start at -1, and init replaces them only when the
	 * property map supplies usable values.
	 */
	public static class CachedProperties {
		private boolean enabled = true;
		private String className;
		private int limitRows = -1;
		private int limitSize = -1;
		private Map propertyMap;
		private boolean sizeBasedAlgo = false;

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public int getLimitRows() {
			return limitRows;
		}

		public void setLimitRows(int limitRows) {
			this.limitRows = limitRows;
		}

		public Map getPropertyMap() {
			return propertyMap;
		}

		public void setPropertyMap(Map propertyMap) {
			this.propertyMap = propertyMap;
		}

		public int getLimitSize() {
			return limitSize;
		}

		public void setLimitSize(int limitSize) {
			this.limitSize = limitSize;
		}

		public boolean isSizeBasedAlgo() {
			return sizeBasedAlgo;
		}

		public void setSizeBasedAlgo(boolean sizeBasedAlgo) {
			this.sizeBasedAlgo = sizeBasedAlgo;
		}
	}

	/**
	 * With create false, an unknown group yields null and is not added, which lets refreshGroup
	 * pass over unknown names.
	 */
	private Map getCachedForGroup(String groupName, boolean create) {
		if (!YFCCacheManager.cacheGroups.containsKey(groupName) && create) {
			YFCCacheManager.cacheGroups.put(groupName, new HashMap());
		}
		return (Map) YFCCacheManager.cacheGroups.get(groupName);
	}

	/**
	 * Adds an empty group as a side effect, so this lookup never returns null.
	 */
	public Map getCachedForGroup(String groupName) {
		return this.getCachedForGroup(groupName, true);
	}

	public Map getPropertiesForGroup(String groupName) {
		if (!YFCCacheManager.groupProps.containsKey(groupName)) {
			YFCCacheManager.groupProps.put(groupName, new HashMap());
		}
		return (Map) YFCCacheManager.groupProps.get(groupName);
	}

	/**
	 * Counts settings records, which register and getPropertiesForCached create, not the cacheable
	 * objects themselves.
	 */
	public int getNumberCachedForGroup(String groupName) {
		return this.getPropertiesForGroup(groupName).size();
	}

	public int getNumberEnabledForGroup(String groupName) {
		Map m = this.getPropertiesForGroup(groupName);
		int c = 0;
		for (Iterator i = m.values().iterator(); i.hasNext();) {
			if (((CachedProperties) i.next()).isEnabled())
				c++;
		}
		return c;
	}

	/**
	 * Does nothing unless a map is given and the class is registered in the group. The cacheable
	 * gets the raw map first, and then the settings are derived from it. enabled holds unless
	 * "enabled" is "false". limit.rows is used only when above 1, so "1" keeps the previous value,
	 * initially -1. limit.maxsize replaces the size limit when present, and a resulting limit of 0
	 * or less turns the size-based flag off. A non-numeric limit throws NumberFormatException.
	 */
	public void init(String classname, String groupName, Map m) {
		YFCCacheable c = (YFCCacheable) this.getCachedForGroup(groupName).get(classname);
		if (m != null && c != null) {
			c.init(m);
			CachedProperties gp = this.getPropertiesForCached(classname, groupName);
			gp.setEnabled(!"false".equalsIgnoreCase((String) m.get("enabled")));
			String sizeBased = (String) m.get("sizedBasedAlgo");
			if (YFCCommon.isVoid(sizeBased)) {
				gp.setSizeBasedAlgo(gp.isSizeBasedAlgo());
			} else {
				gp.setSizeBasedAlgo(!"false".equalsIgnoreCase(sizeBased));
			}
			String s = (String) m.get("limit.rows");
			int cacheLimit = (s != null && Integer.valueOf(s).intValue() > 1) ? Integer.valueOf(s).intValue()
					: gp.getLimitRows();
			String size = (String) m.get("limit.maxsize");
			int cacheSizeLimit = (size == null) ? gp.getLimitSize() : Integer.valueOf(size).intValue();
			if (cacheSizeLimit <= 0) {
				gp.setSizeBasedAlgo(false);
			}
			gp.setLimitRows(cacheLimit);
			gp.setLimitSize(cacheSizeLimit);
			gp.setClassName(classname);
			gp.setPropertyMap(m);
		}
	}

	/**
	 * Creates the settings record on first access, so reading settings for an unregistered class
	 * still adds it to the group's counts.
	 */
	public CachedProperties getPropertiesForCached(String classname, String groupName) {
		Map m = this.getPropertiesForGroup(groupName);
		if (!m.containsKey(classname))
			m.put(classname, new CachedProperties());
		return (CachedProperties) m.get(classname);
	}

	/**
	 * Replaces any cacheable already registered under the same class name in that group.
	 */
	public void register(String classname, String groupName, YFCCacheable cable) {
		this.getCachedForGroup(groupName).put(classname, cable);
		CachedProperties gp = this.getPropertiesForCached(classname, groupName);
		gp.setClassName(classname);
	}

	public void refresh() {
		Set oSet = this.getCachedGroups();
		if (oSet == null)
			return;

		for (Iterator i = oSet.iterator(); i.hasNext();) {
			String grpName = (String) i.next();
			this.refreshGroup(grpName);
		}
	}

	public Set getCachedGroups() {
		return YFCCacheManager.cacheGroups.keySet();
	}

	public void refreshGroup(String groupName) {
		this.refresh(this.getCachedForGroup(groupName, false));
	}

	public void refreshGroups(List groupNames) {
		for (Iterator i = groupNames.iterator(); i.hasNext();) {
			this.refreshGroup((String) i.next());
		}
	}

	public void refresh(Map m) {
		if (m != null) {
			Iterator i = m.values().iterator();
			while (i.hasNext()) {
				((YFCCacheable) i.next()).refresh();
			}
		}
	}

	/**
	 * Asks another server to refresh by posting cacheName and cacheGroupName to the page formed
	 * from url plus refreshJSP. A failure is only logged.
	 */
	public void refresh(String url, String name, String group) {
		String fullUrl = "http://" + url + YFCCacheManager.refreshJSP;
		Map m = new HashMap();
		m.put("cacheName", name);
		m.put("cacheGroupName", group);
		try {
			YFCHttpConnector.post(fullUrl, m);
		} catch (Exception ex) {
			this.trace("Error in YFCCacheManager.refresh, URL: " + fullUrl);
			ex.printStackTrace();
		}
	}

	/**
	 * Refreshes the listed classes here first, then broadcasts refresh(Set, String) to all
	 * servers. A null or empty set does neither. A RemoteException is logged and not rethrown.
	 */
	public void refreshEverywhere(Set oSet, String groupName) {
		try {
			if (oSet == null || oSet.isEmpty()) {
				this.trace("Not broadcasting empty refresh");
			} else {
				this.refresh(oSet, groupName);
				YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager", "refresh",
						new Class[] { Set.class, String.class }, new Object[] { oSet, groupName });
			}
		} catch (RemoteException re) {
			re.printStackTrace();
			this.trace("Cache refresh failed for group: " + groupName);
		}
	}

	/**
	 * Runs the local refresh through jspRefresh, so an empty class name refreshes the whole group.
	 * It then broadcasts refresh(String, String) to all servers.
	 */
	public void refreshEverywhere(String classname, String groupname) {
		try {
			this.jspRefresh(classname, groupname);
			YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager", "refresh",
					new Class[] { String.class, String.class }, new Object[] { classname, groupname });
		} catch (RemoteException re) {
			re.printStackTrace();
			this.trace("Cache refresh failed for class: " + classname + ", group: " + groupname);
		}
	}

	private boolean isVoid(String s) {
		return s == null || s.trim().equals("");
	}

	/**
	 * A name plus a group refreshes one entry, and a group alone refreshes the whole group. Any
	 * other combination, including a name without a group, is only traced.
	 */
	private void jspRefresh(String name, String group) {
		if (!this.isVoid(name) && !this.isVoid(group)) {
			this.refresh(name, group);
		} else if (this.isVoid(name) && !this.isVoid(group)) {
			this.refreshGroup(group);
		} else {
			this.trace("Invalid call to jspRefresh");
		}
	}

	/**
	 * Uses the creating lookup, so an unknown group name gets added as an empty group.
	 */
	private YFCCacheable getCacheableObjectForName(String name, String group) {
		return (YFCCacheable) this.getCachedForGroup(group).get(name);
	}

	/**
	 * Returns the match from the first group that holds this class name, following the HashMap's
	 * unordered key iteration.
	 */
	private YFCCacheable getCacheableObjectForName(String name) {
		Set s = YFCCacheManager.cacheGroups.keySet();
		if (s != null) {
			Iterator i = s.iterator();
			while (i.hasNext()) {
				YFCCacheable c = this.getCacheableObjectForName(name, (String) i.next());
				if (c != null)
					return c;
			}
		}
		return null;
	}

	public void refresh(Set oSet, String group) {
		if (oSet == null || oSet.size() == 0)
			return;
		for (Iterator i = oSet.iterator(); i.hasNext();) {
			String clsName = (String) i.next();
			this.refresh(clsName, group);
		}
	}

	/**
	 * Exceptions from the cacheable's refresh are logged and swallowed, so one failing entry does
	 * not stop the loop in refresh(Set, String).
	 */
	public void refresh(String classname, String group) {
		try {
			YFCCacheable c = this.getCacheableObjectForName(classname, group);
			if (c != null) {
				c.refresh();
			} else {
				this.trace("Nothing found for: " + classname + ", group: " + group);
			}
		} catch (Exception ex) {
			YFCCacheManager.cat.verbose("Refresh failed", ex);
			this.trace("YFCCacheManager.refresh()", "Error: " + ex.getMessage());
		}
	}

	public String getCachedDetails() {
		return this.getCachedDetails(new Boolean(false));
	}

	/**
	 * Builds one CachedGroup element per group, with one CachedObject child per settings record.
	 * Sizes are shown in whole kilobytes by integer division, so 10000 bytes gives 9 and the -1
	 * default gives 0. Extra counters are added only when details is true and the group is named
	 * Database. Children are sorted by Class and groups by Name before the document is serialized.
	 */
	public String getCachedDetails(Boolean details) {
		YFCDocument doc = YFCDocument.createDocument("CachedGroups");
		YFCElement de = doc.getDocumentElement();
		Set g = this.getCachedGroups();
		for (Iterator i = g.iterator(); i.hasNext();) {
			YFCElement cge = de.createChild("CachedGroup");
			String s = (String) i.next();
			cge.setAttribute("Name", s);
			cge.setAttribute("NumberCached", this.getNumberCachedForGroup(s));
			cge.setAttribute("NumberEnabled", this.getNumberEnabledForGroup(s));
			Map m = this.getPropertiesForGroup(s);
			for (Iterator i1 = m.entrySet().iterator(); i1.hasNext();) {
				YFCElement coe = cge.createChild("CachedObject");
				Map.Entry me = (Map.Entry) i1.next();
				CachedProperties cp = (CachedProperties) me.getValue();
				coe.setAttribute("Enabled", cp.isEnabled());
				coe.setAttribute("Limit", cp.getLimitRows());
				coe.setAttribute("Class", cp.getClassName());
				coe.setAttribute("SizeLimit", cp.getLimitSize() / 1024);
				coe.setAttribute("isSizeBasedAlgo", cp.isSizeBasedAlgo());

				if (details && "Database".equals(s)) {
					YFCCacheable c = this.getCacheableObjectForName(cp.getClassName(), s);
					this.setOtherCacheProperties(c, coe);
				}
			}
			cge.sortChildren(new String[] { "Class" });

		}
		de.sortChildren(new String[] { "Name" });
		return doc.getString();
	}

	/**
	 * PhysicalReads is accesses minus hits, floored at 0. The clause statistics are read
	 * reflectively from the public String fields SELECT_CACHE, LIST_CACHE and COUNT_CACHE, each
	 * naming a framework cache whose Entry supplies a count and a size. The clear count comes from
	 * a public long field, clearCacheCount. If any lookup throws, such as for a missing field, the
	 * block ends: later attributes stay unset and earlier ones remain.
	 */
	private void setOtherCacheProperties(YFCCacheable c, YFCElement coe) {
		long physicalReadsCount = c.getAccessCount() - c.getHitCount();
		if (physicalReadsCount >= 0) {
			coe.setAttribute("PhysicalReads", physicalReadsCount);
		} else {
			coe.setAttribute("PhysicalReads", 0L);
		}

		coe.setAttribute("CachedCount", c.getCachedCount());
		coe.setAttribute("LogicalReads", c.getHitCount());
		coe.setAttribute("HitRatio", this.getHitRatio(c.getAccessCount(), c.getHitCount()));
		coe.setAttribute("CachedSize", c.getCachedSize() / 1024);
		try {
			Hashtable cacheTable = CacheManager.getCacheHash();
			Field fld = c.getClass().getField("SELECT_CACHE");
			String cacheName = (String) fld.get(c);
			Entry cache = (Entry) cacheTable.get(cacheName);
			if (cache != null) {
				coe.setAttribute("SelectClauseCount", cache.count);
				coe.setAttribute("SelectClauseSize", cache.objectsize / 1024);
			}

			fld = c.getClass().getField("LIST_CACHE");
			cacheName = (String) fld.get(c);
			cache = (Entry) cacheTable.get(cacheName);
			if (cache != null) {
				coe.setAttribute("ListClauseCount", cache.count);
				coe.setAttribute("ListClauseSize", cache.objectsize / 1024);
			}

			fld = c.getClass().getField("COUNT_CACHE");
			cacheName = (String) fld.get(c);
			cache = (Entry) cacheTable.get(cacheName);
			if (cache != null) {
				coe.setAttribute("CountClauseCount", cache.count);
				coe.setAttribute("CountClauseSize", cache.objectsize / 1024);
			}

			fld = c.getClass().getField("clearCacheCount");
			long clearCount = fld.getLong(c);
			coe.setAttribute("CacheClearCount", clearCount);

		} catch (Exception ex) {
			BaseUtil.noop();
		}
	}

	/**
	 * Computes 1 minus misses over accesses, clamped to at most 1. For 200 accesses and 150 hits,
	 * that is 1 - 50/200 = 0.75. Zero accesses gives 0, and the result is formatted by
	 * YFCCommon.stringfromDouble.
	 */
	String getHitRatio(long accessCount, long hitCount) {
		double hitRatio = 0;
		if (accessCount > 0) {
			hitRatio = 1 - (accessCount - hitCount) / (accessCount * 1.0);
		} else {
			hitRatio = 0;
		}
		if (hitRatio > 1) {
			hitRatio = 1;
		}
		return YFCCommon.stringfromDouble(hitRatio, 0, 2);
	}

	protected void trace(String s) {
		YFCCacheManager.cat.debug(s);
	}

	protected void trace(String first, String second) {
		this.trace(first + " " + second);
	}

	protected void trace(Object prefix, String first, String second) {
		this.trace(prefix + " " + first + " " + second);
	}

	/**
	 * Sums accesses and hits over the group's cacheables and returns hits as a percentage from 0
	 * to 100. For example, 30 hits over 40 accesses gives 75.0, and zero accesses gives 0.0. Uses
	 * the creating lookup, so an unknown group is added empty.
	 */
	public double getHitRatioForGroup(String groupName) {
		long access = 0;
		long hit = 0;
		Map m = this.getCachedForGroup(groupName);
		if (m != null) {
			Iterator i = m.values().iterator();
			while (i.hasNext()) {
				YFCCacheable c = (YFCCacheable) i.next();
				access += c.getAccessCount();
				hit += c.getHitCount();
			}
		}
		if (access <= 0)
			return 0.0;
		else if (hit > access)
			return 100.0;
		else
			return (hit * 100.0) / access;
	}

	/**
	 * Returns the summed cached count as a percentage of 100000, so a total of 5000 gives 5.0.
	 */
	public double getPercentUsed(String groupName) {
		long count = 0;
		Map m = this.getCachedForGroup(groupName);
		if (m != null) {
			Iterator i = m.values().iterator();
			while (i.hasNext()) {
				YFCCacheable c = (YFCCacheable) i.next();
				count += c.getCachedCount();
			}
		}

		double percentUsed = (count * 100.0) / 100000.0;
		cat.debug("DB Cache Count = " + count);
		cat.debug("DB Percent calculated " + percentUsed);
		return percentUsed;
	}

	/**
	 * Resets the hit and access counters of every cacheable in the group, and creates the group if
	 * it is absent.
	 */
	public void clearCounts(String groupName) {
		Map m = this.getCachedForGroup(groupName);
		if (m != null) {
			Iterator i = m.values().iterator();
			while (i.hasNext()) {
				YFCCacheable c = (YFCCacheable) i.next();

				c.clearCounts();
			}
		}
	}



	/**
	 * Maps a cache name to its handler. The methods below accept group names, but those play no
	 * part in the lookup.
	 */
	private static final Map<String, ICacheHandler> externalCacheHandlerMap = new HashMap<String, ICacheHandler>();

	/**
	 * Keeps the first handler registered for a cache name and ignores later ones.
	 */
	public void registerExternalCache(String cacheName, String groupName, ICacheHandler obj) {
		if (!YFCCacheManager.externalCacheHandlerMap.containsKey(cacheName))
			YFCCacheManager.externalCacheHandlerMap.put(cacheName, obj);
	}

	private ICacheHandler getCachedHandlerObject(String cacheName, String groupName) {
		return YFCCacheManager.externalCacheHandlerMap.get(cacheName);
	}

	/**
	 * Applies the list locally first, then broadcasts handleLocalCache(List) to all servers with
	 * an extra trailing true argument. A broadcast failure is logged, not thrown, and a null or
	 * empty list does neither.
	 */
	public void handleCacheEverywhere(List<CacheHandlerStruct> cacheHandlerList) {
		if (!(cacheHandlerList == null) && cacheHandlerList.size() > 0) {
			handleLocalCache(cacheHandlerList);

			try {
				YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager",
						"handleLocalCache", new Class[] { List.class }, new Object[] { cacheHandlerList }, true);
			} catch (Exception ex) {
				cat.verbose(" handleLocalCache failed", ex);
				trace(" YFCCacheManager.handleLocalCache ", " Error: " + ex.getMessage());
			}
		} else {
			trace(" Not broadcasting empty cache handler ");
		}
	}

	/**
	 * Passes each struct's cache name, key, value and operation to the five-argument overload, in
	 * list order.
	 */
	public void handleLocalCache(List<CacheHandlerStruct> cacheHandlerList) {
		cat.debug(" Invoking handleLocalCache ");
		if (!(cacheHandlerList == null) && cacheHandlerList.size() > 0) {
			for (CacheHandlerStruct struct : cacheHandlerList) {
				String cacheName = struct.getCacheName();
				String groupName = struct.getGroupName();
				Serializable key = struct.getKey();
				Serializable value = struct.getValue();
				String operation = struct.getOperation();
				handleLocalCache(cacheName, groupName, key, value, operation);
			}
		}
	}

	/**
	 * Returns quietly when no handler is registered for the cache name.
	 */
	public void handleLocalCache(String cacheName, String groupName, Serializable key, Serializable value,
			String operation) {
		cat.debug(" Invoking Cache Handler ");
		ICacheHandler obj = getCachedHandlerObject(cacheName, groupName);
		if (obj == null) {
			cat.debug(" got null object from cache handler map ");
			return;
		}
		obj.handleCache(cacheName, key, value, operation);
	}
}
