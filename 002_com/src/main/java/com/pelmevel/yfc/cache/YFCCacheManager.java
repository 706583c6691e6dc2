/*
 * Keeps a process-wide registry of cacheable objects, keyed by group name and then class name,
 * plus a parallel map of per-object settings (CachedProperties). It drives refreshes, statistics
 * and an XML summary from these two maps. register adds a cacheable and creates its settings, and
 * init must come after register to apply a configuration map to both. Refreshes can target one
 * object, a set, a group or all groups; the refreshEverywhere and handleCacheEverywhere methods do
 * the local step first and then broadcast the same method name through YFCRemoteManager. External
 * cache handlers live in a separate map keyed only by cache name. Every map is static, so any
 * instance returned by getInstance sees the same state.
 */
package com.pelmevel.yfc.cache;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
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

public class YFCCacheManager {

    private static YFCLogCategory cat = YFCLogCategory.instance(YFCCacheManager.class.getName());
	public static final String JNDI_NAME = "CacheManager";
	
	/**
	 * Maps group name to a map from class name to YFCCacheable. Groups are created lazily by
	 * getCachedForGroup.
	 */
	protected static final Map cacheGroups = new HashMap();
	/**
	 * Maps group name to a map from class name to CachedProperties. getPropertiesForGroup creates
	 * entries on demand, so this map can hold groups that cacheGroups lacks.
	 */
	protected static final Map groupProps = new HashMap();
	
	protected static List  clusteredServers = null;
	protected static String refreshJSP = null;
	protected static String thisName;
	/**
	 * Default instance; because the constructor is protected, setInstance can substitute a
	 * subclass.
	 */
	protected static YFCCacheManager _instance = new YFCCacheManager();
	
	protected YFCCacheManager(){}
	
	public static void setInstance(YFCCacheManager val)
	{
		_instance = val;
	}
	
	public static YFCCacheManager getInstance()
	{
		return _instance;
	}
	
	public static void setName(String name)
	{
		thisName = name;
	}
	public static String getName()
	{
		return thisName;
	}
	
	private void setClusteredServers(List l)
	{
		clusteredServers = l;
	}
	private void setClusteredServers(String csvServers)
	{
		clusteredServers = getServers(csvServers);
	}
	private List getServers()
	{
		return clusteredServers;
	}
	/**
	 * Splits a comma-separated list into trimmed names, so "a, b" gives ["a","b"]. A null input
	 * gives an empty list.
	 */
	private List getServers(String csvServers)
	{
		List l =new ArrayList();
		if(csvServers != null)
		{
			StringTokenizer st = new StringTokenizer(csvServers, ",");
			while(st.hasMoreTokens())
			{
				l.add(st.nextToken().trim());
			}
		}
		return l;
	}
	private void setRefreshJSP(String s)
	{
		refreshJSP = s;
	}
	
	// Properties of a single cached object
	public static class CachedProperties
	{
		private boolean enabled= true;
		private String className;
		/**
		 * A value of -1 means no limit has been configured; init keeps the current value when its
		 * map supplies none.
		 */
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
		/**
		 * @return Returns the limitSize.
		 */
		public int getLimitSize() {
			return limitSize;
		}
		/**
		 * @param limitSize The limitSize to set.
		 */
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
	 * When create is false, an unknown group yields null instead of being added. refreshGroup
	 * relies on this so that refreshing an unknown name leaves the registry unchanged.
	 */
	private Map getCachedForGroup(String groupName, boolean create)
	{
		if(!cacheGroups.containsKey(groupName) && create)
		{
			cacheGroups.put(groupName, new HashMap());
		}
		return (Map)cacheGroups.get(groupName);
	}
	/**
	 * Always creates the group, so it never returns null. A side effect is that a lookup such as
	 * getPercentUsed("X") adds an empty group X.
	 */
	public Map getCachedForGroup(String groupName)
	{
		return getCachedForGroup(groupName, true);
	}
	public Map getPropertiesForGroup(String groupName)
	{
		if(!groupProps.containsKey(groupName))
		{
			groupProps.put(groupName, new HashMap());
		}
		return (Map)groupProps.get(groupName);
	}
	
	/**
	 * Counts settings entries rather than cacheables; register keeps the two in step by creating
	 * both.
	 */
	public int getNumberCachedForGroup(String groupName)
	{
		return getPropertiesForGroup(groupName).size();
	}
	public int getNumberEnabledForGroup(String groupName)
	{
		Map m = getPropertiesForGroup(groupName);
		int c = 0;
		for(Iterator i = m.values().iterator(); i.hasNext();)
		{
			if(((CachedProperties)i.next()).isEnabled())
				c++;
		}
		return c;
	}
	
	/**
	 * Does nothing when the class is not registered in the group or the map is null, so register
	 * must be called first. The map goes to the cacheable's own init before the settings are
	 * updated.
	 */
	public void init(String classname, String groupName, Map m)
	{
		YFCCacheable c = (YFCCacheable)(getCachedForGroup(groupName)).get(classname);
		if(m != null && c != null)
		{
			c.init(m);
			
			CachedProperties gp = getPropertiesForCached(classname, groupName);

			gp.setEnabled(!Utils.isFalse((String)m.get("enabled")));
			
			// The key is read as "sizedBasedAlgo". A blank value keeps the current flag.
			String sizeBased = (String) m.get("sizedBasedAlgo");
			
			if(YFCCommon.isVoid(sizeBased)) {
				gp.setSizeBasedAlgo(gp.isSizeBasedAlgo());
			} else {
				gp.setSizeBasedAlgo(!(Utils.isFalse(sizeBased)));
			}
			
			String s = (String)m.get("limit.rows");
			
			// A row limit is taken only when it parses above 1: "500" gives 500, while "1" or "0"
			// keep the previous limit (-1 by default). A non-numeric value throws
			// NumberFormatException out of init.
			int cacheLimit = (s != null) && (Integer.valueOf(s).intValue() > 1) ? Integer.valueOf(s).intValue() : gp.getLimitRows();
			
			String size = (String)m.get("limit.maxsize");
			
			// Unlike the row limit, the size limit is taken as given, with no lower bound.
			int cacheSizeLimit = (size == null) ? gp.getLimitSize() : Integer.valueOf(size).intValue();
			
			// A size limit of zero or less forces the size-based flag off. For example, the
			// default -1 with sizedBasedAlgo "true" ends as false.
			if(cacheSizeLimit <= 0) {
				gp.setSizeBasedAlgo(false);
			}
							
			gp.setLimitRows(cacheLimit);
			gp.setLimitSize(cacheSizeLimit);
			gp.setClassName(classname);
			
			gp.setPropertyMap(m);
		}
	}
	/**
	 * Creates the settings entry if missing, whereas getCacheProperties below returns null without
	 * creating anything.
	 */
	public CachedProperties getPropertiesForCached(String classname, String groupName)
	{
		Map m = getPropertiesForGroup(groupName);
		if(!m.containsKey(classname))
		{
			m.put(classname, new CachedProperties());
		}
		return  (CachedProperties)m.get(classname);
	}
	public CachedProperties getCacheProperties(String groupName, String classname)
	{
		Map m = (Map) groupProps.get(groupName);
        if(m != null)
        {
        	return (CachedProperties)m.get(classname);
        }
        return null;
	}
	
	/**
	 * Replaces any earlier cacheable with the same class name in the group, but keeps its existing
	 * settings object.
	 */
	public void  register(String classname, String groupName,YFCCacheable cacheable)
	{
		
		getCachedForGroup(groupName).put(classname, cacheable);
		CachedProperties gp = getPropertiesForCached(classname, groupName);
		gp.setClassName(classname);
	}
	
	/**
	 * getCachedGroups returns the live key set. Iterating over it is possible here because
	 * refreshGroup looks groups up without creating them.
	 */
	public void refresh()
	{
		Set oSet = getCachedGroups();
		if(oSet == null)
		{
			return; //Not refreshing cache groups
		}
		Iterator i = (oSet.iterator());
		
		while(i.hasNext())
		{
			String grpName = (String) i.next();
			refreshGroup(grpName);
		}
	}
	public Set  getCachedGroups()
	{
		return cacheGroups.keySet();
	}
	
	public void refreshGroup(String groupName)
	{
		refresh(getCachedForGroup(groupName, false));
	}
	public void refreshGroups(List groupNames)
	{
		for(Iterator i = groupNames.iterator(); i.hasNext();)
		{
			refreshGroup((String)i.next());
		}
	}

	/**
	 * An exception from one cacheable's refresh ends the loop and reaches the caller.
	 * refresh(String, String), by contrast, catches per object.
	 */
	public void refresh(Map m)
	{
		if(m != null)
		{
			for(Iterator i = m.values().iterator(); i.hasNext();)
			{
				((YFCCacheable)i.next()).refresh();
			}
		}
	}
	public void refresh(String url, String name, String group)
	{
		String fullUrl = "http://" + url + refreshJSP;
		Map m = new HashMap();
		m.put("cacheName", name);
		m.put("cacheGroupName", group);
		
		try
		{
			YFCHttpConnector.post(fullUrl, m);
		}
		catch(Exception ex)
		{
			trace("Error in YFCCacheManager.refresh, URL: " + fullUrl);
			ex.printStackTrace();
		}
	}
	/**
	 * Refreshes each named class locally and then asks every server to run refresh(Set, String). A
	 * RemoteException is only logged, and the local refresh has already happened by then.
	 */
	public void refreshEverywhere(Set oSet, String groupName){
		
		   try
		    {
		    	if((oSet == null) || (oSet.isEmpty()))
		    	{
		    		trace("Not broadcasting empty refresh");
		    	}
		    	else
		    	{
	               refresh(oSet, groupName);   // local refresh
				   YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager","refresh", new Class[]{Set.class, String.class},new Object[]{oSet, groupName});
		    	}
				
				
			}
			catch(RemoteException re)
			{
				re.printStackTrace();
				trace("Cache refresh failed for group: " + groupName);
			}
	
	}
	/**
	 * jspRefresh runs the local step, which refreshes one object or, if the class name is blank,
	 * the whole group. The broadcast asks remote servers to run refresh(String, String) with the
	 * same arguments.
	 */
	public void refreshEverywhere(String classname, String groupname)
	{
		
		try
		
		{
			 jspRefresh(classname, groupname);   // local refresh   	
		    YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager","refresh", new Class[]{String.class, String.class},new Object[]{classname,groupname});
		    }
		catch(RemoteException re)
		{
			re.printStackTrace();
			trace("Cache refresh failed for class: " + classname + ", group: " + groupname);
		} 
		
	}

	private boolean isVoid(String s)
	{
		return s == null || s.trim().equals("");
	}
	
	private void jspRefresh(String name, String group)
	{
		// A non-blank name and group refresh one object. A blank name with a non-blank group
		// refreshes the whole group. A blank group only logs a trace.
		if(isVoid(name) == false && isVoid(group) == false)
			refresh(name, group);
		else if(isVoid(name) && isVoid(group) == false)
			refreshGroup(group);
		else
			trace("Invalid call to jspRefresh");
	}
	
	/**
	 * @param name
	 * @param group
	 * @return YFCCacheable object with the corresponding class name and group name
	 */
	private YFCCacheable getCacheableObjectForName(String name, String group)
	{
		return (YFCCacheable)getCachedForGroup(group).get(name);
	}
	
	/**
	 * @param name
	 * @return YFCCacheable object from any group in cacheGroups
	 */
	private YFCCacheable getCacheableObjectForName(String name)
	{
		Set s = cacheGroups.keySet();
		if(s != null)
		{
			Iterator i = s.iterator();
			while(i.hasNext())
			{
				YFCCacheable c = getCacheableObjectForName(name, (String)i.next());
				if(c != null)
					return c;
			}
		}
		return null;
	}
	
	public void refresh(Set oSet, String group)
	{
	
		if(oSet == null || oSet.size() == 0)
		{
		  return;
		}
		
		Iterator i = oSet.iterator();
		while(i.hasNext())
		{
			String clsName = (String)i.next();
			refresh(clsName, group);
		}
	}
	
/**
 * Exceptions are caught and logged, so one failing class does not stop the refresh(Set, String)
 * loop.
 */
public void refresh(String classname, String group)
	{
		try
		{ 
			YFCCacheable c = getCacheableObjectForName(classname, group);
			
			if(c != null)
			{
				c.refresh();
			}
			else
			{
				trace("Nothing found for: " + classname + ", group: " + group);
			}
		}
		catch(Exception ex)
		{
			cat.verbose("Refresh failed",ex);
			trace("YFCCacheManager.refresh()", "Error: " + ex.getMessage());
			
		}
	}
	
	public String getCachedDetails()
	{
		return getCachedDetails(new Boolean(false));
	}
	/**
	 * Builds a CachedGroups document with one CachedGroup per registered group and one
	 * CachedObject per settings entry. Objects are sorted by Class and groups by Name.
	 */
	public String getCachedDetails(Boolean details)
	{
		YFCDocument doc = YFCDocument.createDocument("CachedGroups");
		YFCElement de = doc.getDocumentElement();
		Set g = getCachedGroups();
		for(Iterator i = g.iterator(); i.hasNext();)
		{
			YFCElement cge = de.createChild("CachedGroup");
			String s = (String)i.next();
			cge.setAttribute("Name", s);
			cge.setAttribute("NumberCached",getNumberCachedForGroup(s));
			cge.setAttribute("NumberEnabled",getNumberEnabledForGroup(s));
			Map m = getPropertiesForGroup(s);
			for(Iterator i1 = m.entrySet().iterator(); i1.hasNext();)
			{
				YFCElement coe = cge.createChild("CachedObject");
				Map.Entry me = (Map.Entry)i1.next();
				CachedProperties cp = (CachedProperties)me.getValue();
				coe.setAttribute("Enabled", cp.isEnabled());
				coe.setAttribute("Limit", cp.getLimitRows());
				coe.setAttribute("Class", cp.getClassName());
				// Integer division reports the size in units of 1024: a limit of 2048 shows as 2,
				// and -1 shows as 0.
				coe.setAttribute("SizeLimit",cp.getLimitSize()/1024);
				coe.setAttribute("isSizeBasedAlgo",cp.isSizeBasedAlgo());
				// Runtime statistics are added only when details is requested and the group is
				// named "Database". The details value is unboxed here.
				if(details && "Database".equals(s))
				{
					YFCCacheable c = getCacheableObjectForName(cp.getClassName(), s);
					setOtherCacheProperties(c,coe);
				}
				
				

			}
			cge.sortChildren(new String[]{"Class"});
		}
		de.sortChildren(new String[]{"Name"});
		return doc.getString();
	}
	
	private void setOtherCacheProperties(YFCCacheable c, YFCElement coe)
	{		
	    
		// Physical reads are requests minus hits, clamped at 0; for example, 100 accesses and 80
		// hits give 20.
		long physicalReadsCount = c.getAccessCount()- c.getHitCount();
		if (physicalReadsCount >=0)
		{	
		  coe.setAttribute("PhysicalReads",physicalReadsCount);
		} else
		{
		  coe.setAttribute("PhysicalReads",0L);
		}
		coe.setAttribute("CachedCount",c.getCachedCount());
		coe.setAttribute("LogicalReads",c.getHitCount());
		coe.setAttribute("HitRatio",getHitRatio(c.getAccessCount(),c.getHitCount()));
		coe.setAttribute("CachedSize",c.getCachedSize()/1024);
		
		// The per-clause cache names are read by reflection from the cacheable's public fields
		try{
		Hashtable cacheTable = CacheManager.getCacheHash();  
		
		// If any field is missing or a value cannot be read, control jumps to the catch. The
		// remaining attributes are then skipped without notice, while those already set stay.
		Field fld = c.getClass().getField("SELECT_CACHE");
		String cacheName = (String) fld.get(c);
		Entry cache = (Entry) cacheTable.get(cacheName);
		if (cache != null){
		  coe.setAttribute("SelectClauseCount",cache.count);
		  coe.setAttribute("SelectClauseSize",cache.objectsize/1024);
		}
		
		fld = c.getClass().getField("LIST_CACHE");
		cacheName = (String) fld.get(c);
		cache = (Entry) cacheTable.get(cacheName);
		if (cache != null){
		  coe.setAttribute("ListClauseCount",cache.count);
		  coe.setAttribute("ListClauseSize",cache.objectsize/1024);
		}
		
		fld = c.getClass().getField("COUNT_CACHE");
		cacheName = (String) fld.get(c);
		cache = (Entry) cacheTable.get(cacheName);
		if (cache != null){
		  coe.setAttribute("CountClauseCount",cache.count);
		  coe.setAttribute("CountClauseSize",cache.objectsize/1024);
		}
		
		fld = c.getClass().getField("clearCacheCount");
		long cacheClearCount = fld.getLong(c);
		coe.setAttribute("CacheClearCount",cacheClearCount);
	
	 } catch(Exception ex){
		BaseUtil.noop();	 
	 }
	 
	}
	/**
	 * Computes 1 - misses/accesses: 100 accesses and 80 hits give 1 - 20/100 = 0.8. It returns 0
	 * when there are no accesses and caps the result at 1 when hits exceed accesses, then formats
	 * it with YFCCommon.stringfromDouble.
	 */
	String getHitRatio(long accessCount, long hitCount) {
		double hitRatio = 0;
		if(accessCount > 0) {
			hitRatio = 1- ((accessCount-hitCount)/(accessCount*1.0));
		} else {
			hitRatio = 0;
		}
		if(hitRatio > 1) {
			hitRatio = 1;
		}
		return YFCCommon.stringfromDouble(hitRatio,0,2);
	}
	protected void trace(String s)
	{		
       cat.debug(s);
	}
	protected void trace(String first, String second)
	{
		trace(first + " " + second);
	}
	protected void trace(Object source, String first, String second)
	{
		trace(source + " " + first + " " + second);
	}
		
	/**
	 * Sums counts across all cacheables in the group and returns a percentage rather than a
	 * fraction: 200 accesses and 150 hits give 75.0. It returns 0.0 when there are no accesses and
	 * 100.0 when hits exceed accesses.
	 */
	public double getHitRatioForGroup(String groupName){
		
		long access =0;
		long hit =0;
		
		Map m = getCachedForGroup(groupName);
		if(m != null)
		{
			for(Iterator i = m.values().iterator(); i.hasNext();)
			{
				YFCCacheable c = (YFCCacheable)i.next();
				access += c.getAccessCount();
				hit += c.getHitCount();
			}
		}
		if (access <= 0) {
			return 0.0;
		} else if (hit > access) {
			return 100.0;
		} else {
			return (hit * 100.0) / (access);
		}
	}
	
	public double getPercentUsed(String groupName) {
		long count = 0;
		Map m = getCachedForGroup(groupName);
		if(m != null)
		{
			for(Iterator i = m.values().iterator(); i.hasNext();)
			{
				YFCCacheable c = (YFCCacheable)i.next();
				count += c.getCachedCount();
			}
		}
		// The cached count is scaled by 100 and divided by 100000, so 25000 cached entries give
		// 25.0.
		double percentUsed = (count*100.0)/(100000.0);
		cat.debug("DB Cache Count = " +count);
		cat.debug("DB Percent calculated " + percentUsed);
		return percentUsed;
	}
	
	
	/**
	 * Method to clear counts for a group
	 */
	public void clearCounts(String groupName)
	{
		Map m = getCachedForGroup(groupName);
		if(m != null)
		{
			for(Iterator i = m.values().iterator(); i.hasNext();)
			{
				YFCCacheable c = (YFCCacheable)i.next();
				c.clearCounts();
			}
		}
		
	}
	/**
	 * Keyed only by cache name; the group passed to registration and lookup is not stored.
	 */
	private static final Map<String,ICacheHandler> externalCacheHandlerMap = new HashMap<String,ICacheHandler>();
	
	/**
	 * The first handler registered under a name wins, and later registrations for that name are
	 * ignored.
	 */
	public void registerExternalCache(String cacheName, String groupName ,  ICacheHandler obj ) {
		  
		if (!externalCacheHandlerMap.containsKey(cacheName)){
		  externalCacheHandlerMap.put(cacheName,obj);	
		}
	} 
	
	private ICacheHandler getCachedHandlerObject(String cacheName, String groupName){
		ICacheHandler obj = externalCacheHandlerMap.get(cacheName);
		return (obj);
	}
	
	/**
	 * Handles the list locally first, then broadcasts handleLocalCache with the same list. Any
	 * exception from the broadcast is logged and does not undo the local handling.
	 */
	public void handleCacheEverywhere(List<CacheHandlerStruct> cacheHandlerList){
		
		if (cacheHandlerList != null && cacheHandlerList.size() > 0){
			// local handle
			handleLocalCache(cacheHandlerList);
		   try {
	         YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager","handleLocalCache", new Class[]{List.class},new Object[]{cacheHandlerList},true);
		   } catch (Exception ex){
			 cat.verbose(" handleLocalCache failed",ex);
		     trace(" YFCCacheManager.handleLocalCache "," Error: " + ex.getMessage());
		   }		
		} else
		{
			trace(" Not broadcasting empty cache handler ");
		}
		
		
	}
	
	public void handleLocalCache(List<CacheHandlerStruct> cacheHandlerList ) {
		cat.debug(" Invoking handleLocalCache ");
		if (cacheHandlerList != null && cacheHandlerList.size() > 0){
		   for(CacheHandlerStruct struct : cacheHandlerList){			
				String cacheName = struct.getCacheName();
				String groupName = struct.getGroupName();
				Serializable key = struct.getKey();
				Serializable value = struct.getValue();
				String operation = struct.getOperation();
				handleLocalCache(cacheName,groupName, key,value, operation);
		  }	
		}
	}
	
	/**
	 * Looks up the handler by cache name alone. An unregistered name only logs at debug level, so
	 * the operation is dropped.
	 */
	public void handleLocalCache(String cacheName, String groupName , 
			                    Serializable key,
			                    Serializable value,
			                    String operation) {
		cat.debug(" Invoking Cache Handler ");
		
		ICacheHandler obj = getCachedHandlerObject(cacheName,groupName);		
		
		if (obj == null) {
			cat.debug(" got null object from cache handler map ");
		   return;
		}
		obj.handleCache(cacheName, key, value, operation);		

	} 

}
