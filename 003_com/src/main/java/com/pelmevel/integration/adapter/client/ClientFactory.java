package com.pelmevel.integration.adapter.client;

import com.pelmevel.integration.adapter.AdapterException;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.cache.YFCCacheable;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class is responsible for the creation of adapters. It keeps a global
 * cache of currently instantiated clients hashed by the adapter name/ system
 * name combination key.
 * 
 * As the term "Adapter" is used interchangeably within adapter infrastructure
 * to mean the notion of the client and server, there can be only one instance
 * of an adapter with any (adapterName, systemName) combination.
 * 
 */
public class ClientFactory implements YFCCacheable, YIFJAPILiterals {
	/** Static Logger */
	private static YFCLogCategory cat = YFCLogCategory
			.instance(ClientFactory.class);

	protected ClientFactory() {
	}

	protected static ClientFactory instance = null;

	/** Map of all clients that are created through this factory */
	private static Map clientMap = Collections
			.synchronizedMap(new HashMap());
	
	private static Map pushClientMap = Collections.synchronizedMap(new HashMap());
	
	public void init(Map properties) {
	}
	
	/**
	 * Return the singleton instance of this factory.
	 * 
	 * @return instance in the JVM
	 */
	public synchronized static ClientFactory instance() {
		if (null == instance) {
			instance = new ClientFactory();
			// Registering with the cache manager lets a cache refresh reach refresh() and empty
			// both client maps.
			YFCCacheManager.getInstance().register(
					"com.pelmevel.integration.adapter.client.ClientFactory",
					"IntegrationAdapterGroup", instance);
		}

		return instance;
	}

	/**
	 * Function to refresh the factory cache
	 * 
	 * @see com.pelmevel.yfc.cache.YFCCacheable#refresh()
	 */
	public synchronized void refresh() {
		cat.info("Received a refresh notification. Will clear cached adapters");
		// After clearing, the next getClient or getPushClient builds a new client; callers still
		// holding an old one keep using it.
		clientMap.clear();
		pushClientMap.clear();
		return;
	}

	/**
	 * Function to return the default client.
	 * 
	 * @return GenericClient default adapter-system client
	 * @throws AdapterException
	 */
	public GenericClient getDefaultClient() throws AdapterException {
		ClientKey ck = new ClientKey("DefaultAdapter", "DefaultSystem");
		// Lock the synchronized map itself so the lookup and insert happen as one step; the map's
		// own per-call locking would let two threads both miss and create separate default
		// clients.
		synchronized(clientMap) {
			if (clientMap.containsKey(ck)) {
				return (GenericClient) clientMap.get(ck);
			}
			GenericClient c = new SynchronousClient("DefaultAdapter", "DefaultSystem");
			clientMap.put(ck, c);
			return c;
		}
	}

	/**
	 * Function to get the specific Adapter-System's client. If the client for
	 * the Adapter-System has not yet been created, it will be instantiated and
	 * stored for future use.
	 * 
	 * @param adapterName
	 *            Adapter Name
	 * @param systemName
	 *            System Name
	 * @return GenericClient that is connected to the external system
	 * @throws AdapterException
	 */
	public synchronized GenericClient getClient(String adapterName, String systemName)
	throws AdapterException {
		
		ClientKey ck = new ClientKey(adapterName,systemName);
		// Keys compare without case, so "ERP"/"Main" and "erp"/"main" share one cached client.
		if (clientMap.containsKey(ck)) {
			return (GenericClient) clientMap.get(ck);
		}

		GenericClient c = null;
		// A failed construction leaves no map entry, so the next call tries to build the client
		// again.
		try {			
			c = new SynchronousClient(adapterName, systemName);
			clientMap.put(ck, c);
		} catch (InvalidConfigurationException e) {
			// The configuration error is rethrown unchecked as YFCException, not as the declared
			// AdapterException.
			throw new YFCException(e);
		}

		return c;
	}
	
	/**
	 * Function to get the specific Adapter-System's client. If the client for
	 * the Adapter-System has not yet been created, it will be instantiated and
	 * stored for future use.
	 * 
	 * @param adapterName
	 *            Adapter Name
	 * @param systemName
	 *            System Name
	 * @return PushClient that is connected to the external system
	 * @throws AdapterException
	 */
	public synchronized PushClient getPushClient(String adapterName, String systemName) throws AdapterException {
		
		// Push clients are cached apart from synchronous ones, so one (adapterName, systemName)
		// pair can hold one client in each map.
		ClientKey ck = new ClientKey(adapterName,systemName);
		if (pushClientMap.containsKey(ck)) {
			return (PushClient) pushClientMap.get(ck);
		}

		PushClient c = null;
		c = new PushClient(adapterName, systemName);
		pushClientMap.put(ck, c);
		
		return c;
	}
	
	/**
	 * Map key for one (adapterName, systemName) pair, compared without regard to case.
	 */
	private class ClientKey {
	    
	    public ClientKey(String adapterName,String systemName) {
	        this.adapterName = adapterName;
	        this.systemName = systemName;
	    }
	    
	    private String adapterName;
	    private String systemName;
	    
	    /**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (null == obj)
				return false;

			if (!(obj instanceof ClientKey))
				return false;

			ClientKey that = (ClientKey) obj;

			// A key with either name null equals only a key whose two names are both null.
			if((null == adapterName) || (null == systemName))
			    return ((null == that.adapterName) && (null == that.systemName));
			return 
				this.adapterName.equalsIgnoreCase(that.adapterName) && this.systemName.equalsIgnoreCase(that.systemName);
		}

		/**
		 * Case-insensitive, consistent with equals.
		 * 
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Matches equals: any key with a null name hashes to 0, and lowercasing makes "A","B"
			// and "a","b" hash the same.
			if(adapterName == null || systemName == null)
				return 0;
			// Locale.ROOT keeps the lowercasing the same on every default locale, so the hash
			// always agrees with equalsIgnoreCase.
			return adapterName.toLowerCase(Locale.ROOT).hashCode() + systemName.toLowerCase(Locale.ROOT).hashCode();
		}
	}

	/** Internal Cache Statistics published to cache manager
	 * @see com.pelmevel.yfc.cache.YFCCacheable#getAccessCount()
	 */
	public long getAccessCount() {		
		return 1;
	}

	/** Internal Cache Statistics published to cache manager
	 * @see com.pelmevel.yfc.cache.YFCCacheable#getCachedCount()
	 */
	public long getCachedCount() {		
		// Counts synchronous clients only; push clients are not included.
		if (clientMap != null)
			return clientMap.size();
		return 0;
	}

	/** Internal Cache Statistics published to cache manager
	 * @see com.pelmevel.yfc.cache.YFCCacheable#getCachedSize()
	 */
	public long getCachedSize() {
		return 0;
	}

	/** Internal Cache Statistics published to cache manager
	 * @see com.pelmevel.yfc.cache.YFCCacheable#getHitCount()
	 */
	public long getHitCount() {
		return 1;
	}

	/** Internal Cache Statistics published to cache manager
	 * @see com.pelmevel.yfc.cache.YFCCacheable#clearCounts()
	 */
	public void clearCounts() {	}
}
