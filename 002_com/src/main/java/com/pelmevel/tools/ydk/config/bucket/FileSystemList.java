package com.pelmevel.tools.ydk.config.bucket;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bucket list of one table's records: an item goes to the bucket of its unique id's hash.
 */
public class FileSystemList<T extends BucketData> extends BaseFileSystemList<T> {

	public FileSystemList(String baseName, int numBuckets) {
		super(baseName, numBuckets);
	}

	@Override
	protected int getBucketIdForAdd(BucketItem<T> item) {
		return getBucketId(item.getUniqueId());
	}

	@Override
	protected int getBucketIdForLookup(String key) {
		return getBucketId(key);
	}

	public int getBucketId(String id) {
		// Adding and looking up both hash the unique id, so a key is always sought in the bucket
		// it was added to.
		return getBucketId(id.hashCode());
	}

	/** Goes through every item; a partitioned list finds the items of one parent faster. */
	@Override
	public Map<String, T> matchValues(MatchValueList matchValues) {
		// The result keeps the order in which the items are iterated.
		Map<String, T> ret = new LinkedHashMap<String, T>();
		// Only the child names and values are used here; parent names play no part.
		Map<String, Object> childValues = matchValues.getChildMap();
		Iterator<BucketItem<T>> iter = itemIterator();
		while (iter.hasNext()) {
			BucketItem<T> item = iter.next();
			if (item.getData().matches(childValues)) {
				ret.put(item.getUniqueId(), item.getData());
			}
		}
		return ret;
	}

	@Override
	public BucketList<T> partition(BucketList<T> parentList, MatchValueList matchValues) {
		// Each call builds a new partitioned list from this one.
		return new PartitionedFileSystemList<T>(this).partition(parentList, matchValues);
	}
}
