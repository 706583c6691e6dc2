/*
 * Builds a bucketed view of a base list's items, grouped by the parent record each item links to.
 * partition spreads parent records over numBuckets and records each parent's child-named key and
 * its bucket in parentBucket. It then adds every base item whose child-key data equals a recorded
 * key to that bucket. matchValues finds the bucket for a query's child map, then getPartitionData
 * groups that bucket's entries by a hash of their child-key values and caches the grouping in
 * partMap until requiresLookup asks for a rebuild. partition must run before matchValues, or no
 * bucket is ever found.
 */
package com.pelmevel.tools.ydk.config.bucket;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class PartitionedFileSystemList<T extends BucketData> extends BaseFileSystemList<T> {
	
	/**
	 * Read once per class load; when set, matchValues and getPartitionData print counters to
	 * stdout.
	 */
	private static final boolean printStats = Utils.isTrue(System.getProperty("PartitionedFileSystemList.PrintStats"));
	
	/**
	 * Shared by all instances and bumped per construction, so the second instance built over a
	 * base named "X" is named "X_PART_2".
	 */
	private static int subid=0;
	
	final FileSystemList<T> base;
	
	public PartitionedFileSystemList(FileSystemList<T> base) {
		super(base.baseName + "_PART_" + ++subid, base.numBuckets);
		this.base = base;
	}
	

	/**
	 * Id-based bucket placement is refused; items only enter through partition's add(item,
	 * bucketId) and are found through matchValues.
	 */
	@Override
	protected int getBucketIdForAdd(BucketItem<T> item) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getBucketIdForLookup(String uniqueId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getBucketId(String id) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Starts at -1 so the first lookup is never counted as non-increasing.
	 */
	private int lastBucketId = -1;
	
	/**
	 * Static, so it counts out-of-order lookups across all instances.
	 */
	private static int invalid = 0;
	
	@Override
	public Map<String, T> matchValues(MatchValueList values) {
		Map<String, T> retList = new LinkedHashMap<String, T>();
		// Map keys compare by content, so the query's child map hits when it holds the same
		// entries; no hit returns an empty map.
		Integer destBucketId = parentBucket.get(values.getChildMap());
		if (destBucketId != null) {
			// Only counted and printed; the lookup still goes ahead.
			if (destBucketId.intValue() < lastBucketId) {
				++invalid;
				if (printStats) {
					System.out.println("Non-increasing: "+lastBucketId+" to "+destBucketId+" with "+values);
				}
			}
			List<Map.Entry<String, T>> partitionData = getPartitionData(destBucketId, values);
			if (partitionData != null) {
				for (Entry<String, T> entry : partitionData) {
					// Entries in a partition share only a hash, so each one is rechecked against
					// the query.
					if (entry.getValue().matches(values.getChildMap())) { 
						retList.put(entry.getKey(), entry.getValue());
					}
				}
			}
			lastBucketId = destBucketId;
		}
		return retList;
	}
	
	
	private Map<Map<String,?>, Integer> parentBucket = new HashMap<Map<String,?>, Integer>();

	private Map<Integer,List<Entry<String,T>>> partMap;

	
	@Override
	public BucketList<T> partition(BucketList<T> parentList, MatchValueList attrs) {
		// Integer division; with 10 parents and 3 buckets this is 3, and the bucket advances on
		// the 4th record, giving 4, 4 and 2; with fewer parents than buckets it is 0 and each
		// bucket gets one parent.
		int recordsPerBucket = parentList.size() / numBuckets;
		int recordCount=0;
		int bucketId = 0;
		// spread the parent records evenly over the buckets, the last bucket takes the rest
		Iterator<BucketItem<T>> parentIter = parentList.itemIterator();
		while (parentIter.hasNext()) {
			BucketItem<T> parentItem = parentIter.next();
			// create a parent child key
			Map<String,?> data = parentItem.getData().getData(attrs.getParentKeySet());
			// Convert name according to attrs
			data = attrs.convertToChild(data);
			// A duplicate parent key is overwritten, so it keeps the later bucket.
			parentBucket.put(data, bucketId);
			if (++recordCount > recordsPerBucket && bucketId != (numBuckets-1)) {
				recordCount=0;
				bucketId++;
			}
		}
		
		Iterator<BucketItem<T>> baseIter = base.itemIterator();
		while(baseIter.hasNext()) {
			BucketItem<T> item = baseIter.next();
			Map<String,?> data = item.getData().getData(attrs.getChildKeySet());
			Integer destBucketId = null;
			// Items whose child-key data is void, or matches no parent, are not added anywhere.
			if (!YFCCommon.isVoid(data)) {
				destBucketId = parentBucket.get(data);
			}
			if (destBucketId != null) {
				add(item, destBucketId);
			}
		}
	
		return this;
	}

	private static long hits = 0L;
	private static long requests = 0L;
	private static long lastTS = System.currentTimeMillis();

	private List<Map.Entry<String,T>> getPartitionData(int bucketId, MatchValueList values) {
		// The grouping is rebuilt from the bucket's full map only when requiresLookup(bucketId)
		// says so; otherwise the cached one counts as a hit.
		if (partMap == null || requiresLookup(bucketId)) {
			Map<String, T> map = getList(bucketId);
			partMap = calculatePartitionMap(map, values);
		} else {
			++hits;
		}
		++requests;
		if (printStats) {
			// Prints at most once per second, however many requests arrive.
			if ( (System.currentTimeMillis() - lastTS) > 1000L) {
				System.out.println("Matched: "+hits+" / "+requests+" = "+(1000*hits/requests)+"/1000");
				System.out.println("Invalid: "+invalid+" / "+requests+" = "+((1000*invalid)/requests)+"/1000");
				lastTS = System.currentTimeMillis();
			}
		}
		// Returns null when no entry in the bucket has this hash.
		return partMap.get(getKey(values.getChildMap()));
	}
	
	private Map<Integer,List<Entry<String,T>>> calculatePartitionMap(Map<String, T> full, MatchValueList attrs) {
		Map<Integer,List<Entry<String,T>>> partMap = new HashMap<Integer, List<Entry<String,T>>>();
		Iterator<Entry<String,T>> iter = full.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, T> entry = iter.next();
			Map<String,Object> data = entry.getValue().getData(attrs.getChildKeySet());
			int key = getKey(data);
			List<Entry<String,T>> list = partMap.get(key);
			if (list == null) {
				list = new LinkedList<Map.Entry<String,T>>();
				partMap.put(key, list);
			}
			list.add(entry);
		}
		return partMap;
	}

	private int getKey(Map<String,? extends Object>dataMap) {
		// The key is the map's hashCode, a sum over entries, so different contents can collide; a
		// null key in dataMap makes the TreeMap copy throw.
		TreeMap<String,Object> tmpMap = new TreeMap<String, Object>(dataMap);
		return tmpMap.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return base.isEmpty();
	}

	@Override
	public int size() {
		return base.size();
	}

}
