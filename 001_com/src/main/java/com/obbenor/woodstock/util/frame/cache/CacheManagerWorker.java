package com.obbenor.woodstock.util.frame.cache;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * Background task that periodically asks every registered cache to drop expired objects; it never
 * stops on its own once started.
 */
public class CacheManagerWorker implements Runnable {
    //default time interval for the CacheManagerWorker
    private long cacheManagerWorkerInterval = 60000;  //1 min

	//Logger
	private static Logger LOG = null;
    
	//Classname for debugging
	private static final String CLASS_NAME = "CacheManagerWorker";
	
    /**
     * Sets up the logger and reads the worker configuration.
     */
    protected CacheManagerWorker() {
		// The logger is assigned to a static field, so every instance shares the latest default
		// logger at construction time.
		LOG = LogService.defaultLogger();
    	initialize();
    }
    
    /**
     * Reads the worker interval from the cacheManager properties.
     */
    protected void initialize() {
        Properties props = Manager.getProperties("cacheManager");
		String cacheManagerIntervalString = null;
		if (props != null) {
			cacheManagerIntervalString = props.getProperty("cacheManager.cacheManagerWorkerInterval");
		}
		
		// The interval is replaced only when the property is present and parses as a long;
		// otherwise the 60000 ms default stays.
		long newInterval = 0;
		
		if (cacheManagerIntervalString != null) {
			try {
				newInterval = Long.parseLong(cacheManagerIntervalString);
				this.cacheManagerWorkerInterval = newInterval;		
			} catch (NumberFormatException e) {
				// A non-numeric value is logged and ignored, leaving the previous interval in
				// place.
				LOG.logException(CLASS_NAME + ".static - non numeric format in cacheManager property  cacheManagerWorkerInterval", e);
			}
		}		
    }
    
    /**
     * Expires old objects of all caches, then sleeps for the configured interval.
     */
    @Override
    public void run() {
        boolean shouldRun = true;

        // shouldRun is never set to false, so the loop only ends if the thread itself is stopped.
        while (shouldRun) {
            try {
                Hashtable caches = CacheManager.getCacheHash();
				//Only work if there are any caches
				if (caches != null && !caches.isEmpty()) {
					//Go through all of the caches
                    Entry cCache;
					// Iterates a live Hashtable key set; a cache added or removed by another
					// thread during the walk can make the iterator fail, which the catch below
					// absorbs.
					Iterator cacheNames = caches.keySet().iterator();
					while (cacheNames.hasNext()) {
						//Get the specific cache
						cCache = (Entry)caches.get(cacheNames.next());
						cCache.expireObjects();	//Expire any objects that are old still in the cache	
					}
                }
            } catch (Throwable t) {
                // Catching Throwable keeps the worker alive through any failure; only the
                // message is logged, not the stack trace.
                LOG.logError("CacheManagerWorker worker thread caught a Throwable - " + t.toString());
            }
            // Sleep happens after the try, so an exception while expiring still waits for the
            // interval before the next pass; an interrupt during sleep is logged and ignored.
            try {
                Thread.sleep(this.cacheManagerWorkerInterval);
            } catch (Throwable t) {
                LOG.logError("CacheManagerWorker worker thread caught a Throwable - " + t.toString());
            }
        }
    }
}
