/*
 * Exposes cache administration operations through the CacheAdminMBean interface and renders cache
 * state as HTML tables. Each operation broadcasts a reflective call to a "CacheManager" target on
 * "ALL" servers via YFCRemoteManager, passing the argument types and values as parallel Class and
 * Object arrays. The init calls carry a one-entry settings map. Both read methods go through
 * getCacheElement, which broadcasts getCachedDetails and parses one server's reply as XML. Every
 * failure is printed and swallowed, so callers get no exception and the read methods return null.
 */
package com.pelmevel.ycp.sys.management;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CacheAdmin implements CacheAdminMBean {

	
	// Accepts a cacheGroup string
	public void clearCache(String cacheGroup) {		
		try {
			YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager", "refreshGroup", new Class[]{String.class}, new Object[]{cacheGroup});
		}
		catch(Exception ex) 
		{			
			ex.printStackTrace();
		}		
	}
	
	// Accepts cachegroup string and a class string
	public void clearCache(String cacheGroup, String cacheClass) {
		
		try {
			// The argument array puts the class first and the group second, which is the reverse
			// of this method's parameter order.
			YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager", "refresh", new Class[]{String.class,String.class}, new Object[]{cacheClass,cacheGroup});
		}
		catch(Exception ex) 
		{			
			ex.printStackTrace();
		}		
		
	}

	
	public void disableCacheClass(String cacheGroup,String cacheClass) {
		
		try {
			Map oMap = new HashMap();
			oMap.put("enabled","false");
			
			// Only the "enabled" = "false" setting is sent to init; enableCacheClass sends the
			// same call with "true".
			YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager", "init", new Class[]{String.class,String.class,Map.class}, new Object[]{cacheClass,cacheGroup,oMap});
		}
		catch(Exception ex) 
		{			
			ex.printStackTrace();
		}		
		
	}

	
	public void enableCacheClass(String cacheGroup,String cacheClass) {

		try {
			Map oMap = new HashMap();
			oMap.put("enabled","true");

			YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager", "init", new Class[]{String.class,String.class,Map.class}, new Object[]{cacheClass,cacheGroup,oMap});
		}
		catch(Exception ex) 
		{			
			ex.printStackTrace();
		}		
		
	}

	
	public void setCacheClassLimit(String cacheGroup, String cacheClass, int limit) {

		try {
			Map oMap = new HashMap();
			// The limit is sent as a string, so 500 becomes "500" under the key "limit.rows".
			oMap.put("limit.rows",String.valueOf(limit));

			YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager", "init", new Class[]{String.class,String.class,Map.class}, new Object[]{cacheClass,cacheGroup,oMap});
		}
		catch(Exception ex) 
		{			
			ex.printStackTrace();
		}		
		
	}

	
	public String getCacheGroups() {

		
		YFCElement root = getCacheElement();
		
		if (root == null)
			return null;
		
		StringBuffer oBuf = new StringBuffer();
		
		Iterator i = root.getChildren();
		while(i.hasNext()) {
			YFCElement e = (YFCElement) i.next();
			// Adds one row per child of the root, holding its Name, NumberCached and NumberEnabled
			// attributes.
			oBuf.append("<TR><TD>" + e.getAttribute("Name") + "</TD><TD>" + e.getAttribute("NumberCached") + "</TD><TD>" + e.getAttribute("NumberEnabled") + "</TD></TR>");
		}
		
		return "<Table border=\"2\">" + oBuf.toString() + "</Table>";
		
	}

	
	public String getCacheGroupDetails(String cacheGroup) {

		YFCElement root = getCacheElement();
		
		if (root == null)
			return null;
		
		YFCElement child = null;
		
		Iterator i = root.getChildren();
		
		while(i.hasNext()) {
			YFCElement e = (YFCElement) i.next();
			// Group names are matched against element names ignoring case, and the first match
			// wins; if nothing matches, the method returns null.
			if (cacheGroup.equalsIgnoreCase(e.getNodeName())) {
				child = e;
				break;
			}
		}
		
		if (child == null)
			return null;

		StringBuffer oBuf = new StringBuffer();
		
		Iterator j = child.getChildren();
		while(j.hasNext()) {
			YFCElement e = (YFCElement) j.next();
			oBuf.append("<TR><TD>" + e.getAttribute("Class") + "</TD><TD>" + e.getAttribute("Enabled") + "</TD><TD>" + e.getAttribute("Limit") + "</TD></TR>");
		}
		
		return "<Table border=\"2\">" + oBuf.toString() + "</Table>";

	}	
	
	private YFCElement getCacheElement() {
		
		try {
			Map oMap = YFCRemoteManager.broadcastUnRegistered("ALL", "CacheManager", "getCachedDetails", null, null);
						
			// Only the first key the map's iterator yields is read, so with several servers the
			// other replies are ignored; an empty map gives null.
			Iterator i = oMap.keySet().iterator();
			if (i.hasNext() == false)
				return null;
			
			String server = (String) i.next();
			Object obj = oMap.get(server);
			
			// The reply value is cast to String and parsed; a non-string value or bad XML lands in
			// the catch and returns null.
			YFCDocument oDoc = YFCDocument.getDocumentFor((String)obj);
			
			return oDoc.getDocumentElement();
			
		} catch(Exception ex) {ex.printStackTrace(); return null;}				
	}
	
}
