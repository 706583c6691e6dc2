package com.pelmevel.yfc.cache;

import com.ibm.sterling.G11N;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * There are two ways to store data into this manager. The put and get for a
 * Data object is the way if only single objects are put and retrieved. If a
 * list is to be put and retrieved too, then put with a List and getList need
 * to be used.
 * 
 */
public class CachedDataManager {
	protected static final int MIN_CACHE_ROWS = 1;
	protected static final String LIMIT_ROWS_PROP_NAME = "limit.rows";

	/**
	 * A value of -1 means no limit. isCacheLimitSet treats any value below MIN_CACHE_ROWS as
	 * unset.
	 */
	protected static int cacheLimit = -1;
	private boolean cleanupInProcess = false;

	protected Hashtable mainDBCacheDataTbl = new Hashtable();

	protected Hashtable selectWithWhereHashTbl = new Hashtable();
	protected Hashtable listWithWhereHashTbl = new Hashtable();

	// Makes LRU easier
	private Set sortSet = Collections.synchronizedSet(new HashSet());

	private String name;

	/**
	 * Constructor which takes in a name. The name is useful for printing
	 * purposes
	 * 
	 * @param name
	 *            name of this CachedDataManager object. Useful for printing
	 *            behaviour
	 */
	public CachedDataManager(String name) {
		this.name = name;
	}

	/**
	 * Default constructor
	 */
	public CachedDataManager() {
		this("");
	}

	private List getListFromSet(Set s) {
		List l = new ArrayList();
		for (Iterator i = s.iterator(); i.hasNext();) {
			l.add(i.next());
		}
		return l;
	}

	/**
	 * Puts the list of Data specified into the cache
	 * 
	 * @param key
	 *            key for the list in the cache
	 * @param list
	 *            the list of Data objects to be cached
	 */
	public void put(String key, List list) {
		// While a cleanup pass runs, puts are ignored and gets return null, so readers and writers
		// do not see maps that are half pruned.
		if (cleanupInProcess)
			return;
		if (list == null)
			return;
		if (!withinLimit(list.size()))
			return;

		CacheAwareFactory adf = new CacheAwareFactory();
		CacheAwareDataList cadl = adf.getAwareDataList(list);
		// The list is stored under its key, and each element also goes into the main table.
		// Element lookups and list lookups then share one eviction pool.
		listWithWhereHashTbl.put(adf.getAwareData(key), cadl);
		for (Iterator i = cadl.getObjects().iterator(); i.hasNext();) {
			AwareData data = (AwareData) i.next();
			addToSorter(data);
			mainDBCacheDataTbl.put(data, data);
		}
	}

	/**
	 * Removing before adding refreshes an entry that is already present. The set stays a set, not
	 * an ordering; LRU and LFU order comes from sorting a copy.
	 */
	private void addToSorter(Object data) {
		sortSet.remove(data);
		sortSet.add(data);
	}

	/**
	 * Puts the data specified into the cache
	 * 
	 * @param key
	 *            key for the Data in the cache
	 * @param data
	 *            the Data object to be cached
	 */
	public void put(String key, Object data) {
		if (cleanupInProcess)
			return;
		if (!withinLimit(1))
			return;
		CacheAwareFactory adf = new CacheAwareFactory();
		AwareData adata = adf.getAwareData(data);
		selectWithWhereHashTbl.put(adf.getAwareData(key), adata);
		addToSorter(adata);
		mainDBCacheDataTbl.put(adata, adata);
	}

	/**
	 * Initializes the manager and sets the properties for the cache
	 * 
	 * @param props
	 *            the properties for the manager
	 */
	public void init(Map props) {
		String s = (String) props.get(LIMIT_ROWS_PROP_NAME);
		// The limit changes only for a value above MIN_CACHE_ROWS, so "1" or "0" leave it as it
		// was. A non-numeric value throws NumberFormatException. cacheLimit is static, so one init
		// call resets the limit for every manager.
		cacheLimit = ((s != null)
				&& (Integer.valueOf(s).intValue() > MIN_CACHE_ROWS)) ? Integer
				.valueOf(s).intValue() : cacheLimit;
	}

	private boolean isCacheLimitSet() {
		return (cacheLimit >= MIN_CACHE_ROWS);
	}

	/**
	 * Returns false only when one batch alone exceeds the limit. Otherwise it may evict rows
	 * first. With limit 100, 95 cached rows and a batch of 5, 95+5 >= 100, so dropLRU(5) runs
	 * before the insert.
	 */
	protected boolean withinLimit(int rows) {
		if (isCacheLimitSet() && rows > cacheLimit)
			return false;
		if (isCacheLimitSet() && this.mainDBCacheDataTbl.size() + rows >= cacheLimit)
			this.dropLRU(rows);
		return true;
	}

	/**
	 * Gets the data corresponding to the key from the cache
	 * 
	 * @param key
	 *            the key of the Data that is to be got from the cache
	 * @return the Data corresponding to the key
	 */
	public Object get(String key) {
		if (cleanupInProcess)
			return null;
		CacheAwareData d = (CacheAwareData) selectWithWhereHashTbl
				.get(new CacheAwareData(key));
		return (d != null) ? d.get() : null;
	}

	/**
	 * Gets the List corresponding the the key from the cache
	 * 
	 * @param key
	 *            the key of the List that is to be got from the cache
	 * @return the List corresponding to the key
	 */
	public List getList(String key) {
		if (cleanupInProcess)
			return null;
		CacheAwareDataList cadl = (CacheAwareDataList) listWithWhereHashTbl
				.get(new CacheAwareData(key));
		if (cadl != null) {
			return (List) cadl.get();
		} else {
			return null;
		}
	}

	/**
	 * Drops all objects that have expired from the cache
	 */
	public void dropExpired() {
		// The flag surrounds all three passes. It is only a plain boolean, so it gives no locking.
		this.cleanupInProcess = true;
		this.dropExpired(this.selectWithWhereHashTbl);
		this.dropExpired(this.listWithWhereHashTbl);
		this.dropExpired(this.mainDBCacheDataTbl);
		this.cleanupInProcess = false;
	}

	/**
	 * Keys are expected to be CacheAwareData; any other key type throws ClassCastException.
	 */
	public void dropExpired(Map m) {
		for (Iterator i = m.keySet().iterator(); i.hasNext();) {
			if (((CacheAwareData) i.next()).hasExpired())
				i.remove();
		}
	}

	/**
	 * Drops the least recently used object from the cache
	 * 
	 * @param numRows
	 *            the number of objects to be dropped from the cache
	 */
	public void dropLRU(int numRows) {
		if (numRows <= 0)
			return;
		if (sortSet.size() <= 0)
			return;
		// Dropping as many rows as exist, or more, clears everything directly and skips the sort.
		if (numRows >= sortSet.size()) {
			this.dropAll();
			return;
		}
		G11N.printString("resources/afc", "Sorting LRU...");
		List l = getListFromSet(sortSet);
		Collections.sort(l, new CacheAwareData.CacheAwareDataTimeComparator());
		// The time of the numRows-th oldest entry becomes the cutoff. Every entry at or before it
		// is removed from the maps, so entries sharing that time are also dropped, possibly more
		// than numRows.
		Date d = ((CacheAwareData) l.get(numRows - 1)).getLastAccessedTime();

		for (int i=0; i< numRows; i++) {
			sortSet.remove(l.get(i));
		}
		this.dropCachedTillTime(d);
		if (!isCacheConsistent()) {
			G11N.printString("resources/afc", "Cache in inconsistent state for:{1}", new Object[] { name });
			this.dropAll();
		}
	}

	private int getCountForFrequency(int f) {
		int c = 0;
		for (Iterator i = sortSet.iterator(); i.hasNext();) {
			CacheAwareData d = (CacheAwareData) i.next();
			if (d.getAccessedCount() <= f)
				c++;
		}
		return c;
	}

	private void dropCachedForFrequency(Map m, int f) {
		for (Iterator i = m.keySet().iterator(); i.hasNext();) {
			CacheAwareData d = (CacheAwareData) m.get(i.next());
			if (d.getAccessedCount() <= f)
				i.remove();
		}
	}

	private void dropCachedForFrequency(int f) {
		this.cleanupInProcess = true;
		this.dropCachedForFrequency(this.selectWithWhereHashTbl, f);
		this.dropCachedForFrequency(this.listWithWhereHashTbl, f);
		this.dropCachedForFrequency(this.mainDBCacheDataTbl, f);
		this.cleanupInProcess = false;
	}

	/**
	 * Drops the least frequently used object from the cache
	 * 
	 * @param numRows
	 *            the number of objects to be dropped from the cache
	 */
	public void dropLFU(int numRows) {
		if (numRows <= 0)
			return;
		if (sortSet.size() <= 0)
			return;
		if (numRows >= sortSet.size()) {
			this.dropAll();
			return;
		}
		System.out.println("Sorting LFU...");
		List l = getListFromSet(sortSet);
		Collections.sort(l, new CacheAwareData.CacheAwareDataFrequencyComparator());
		// f is the access count of the numRows-th least used entry. Every entry with a count of f
		// or less goes, so ties can push the number dropped above numRows.
		int f = ((CacheAwareData) l.get(numRows - 1)).getAccessedCount();
		// c counts every entry at or below f, which can exceed numRows. That is why the sort set
		// is trimmed by c and not by numRows.
		int c = getCountForFrequency(f);
		// If every entry falls at or below f, clearing everything matches what dropping by
		// frequency would do.
		if (c >= sortSet.size()) {
			this.dropAll();
			return;
		}
		for (int i=0; i< c; i++) {
			sortSet.remove(l.get(i));
		}
		this.dropCachedForFrequency(f);
		if (!isCacheConsistent()) {
			G11N.printString("resources/afc", "Cache in inconsistent state for:{1}", 
					new Object[] { name });
			this.dropAll();
		}
	}

	/**
	 * Clears all four structures together so the key tables never point at data that has been
	 * evicted.
	 */
	protected void dropAll() {
		this.cleanupInProcess = true;
		this.selectWithWhereHashTbl.clear();
		this.listWithWhereHashTbl.clear();
		this.mainDBCacheDataTbl.clear();
		this.sortSet.clear();
		this.cleanupInProcess = false;
	}

	protected void dropCachedTillTime(Map m, Date d) {
		for (Iterator i = m.keySet().iterator(); i.hasNext();) {
			if (((CacheAwareData) m.get(i.next())).getLastAccessedTime().compareTo(d) <= 0)
				i.remove();
		}
	}

	protected void dropCachedTillTime(Date d) {
		this.cleanupInProcess = true;
		this.dropCachedTillTime(this.selectWithWhereHashTbl, d);
		this.dropCachedTillTime(this.listWithWhereHashTbl, d);
		this.dropCachedTillTime(this.mainDBCacheDataTbl, d);
		this.cleanupInProcess = false;
	}

	/**
	 * Checks if the cache is in a consistent state
	 * 
	 * @return true if the cache is in a consistent state
	 */
	protected boolean isCacheConsistent() {
		//TODO: Check the hashtables for consistency
		return true;
	}

	/**
	 * Returns the name of the CacheManager
	 * 
	 * @return name of the CacheManager
	 */
	public String getName() {
		return name;
	}

	/**
	 * Does nothing; the name is only set through the constructor
	 * 
	 * @param name
	 *            name of the CacheManager
	 */
	public void setName(String name) {
	}

	/**
	 * Main function. Used only for testing.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			CachedDataManager cdm = new CachedDataManager();
			// The loop stores keys 0, 7, 2, 5, 4 and 3 with pauses between them, so their access
			// times differ. Reading "7" then moves it out of the two oldest dropped by dropLRU(2).
			for (int i = 0; i < 6; i += 2) {

				cdm.put(String.valueOf(i), new Date());
				Thread.sleep(1000);
				cdm.put(String.valueOf(6 - i + 1), new Date());

				Thread.sleep(1000);
			}

			cdm.dump();

			cdm.get("7");
			cdm.dropLRU(2);
			System.out.println("-------------------");
			cdm.dump();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void dump() {
		for (Iterator i = this.mainDBCacheDataTbl.values().iterator(); i
				.hasNext();) {
			((CacheAwareData) i.next()).print();
		}
	}
}
