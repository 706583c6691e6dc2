package com.pelmevel.tools.ydk.config.bucket;

import java.util.Iterator;
import java.util.Map;

/**
 * A list of items, keyed by their unique ids, that is spread over buckets (spilled to files) so
 * that large tables can be compared without holding them in memory.
 */
public interface BucketList<T extends BucketData> extends Iterable<T> {

	void add(BucketItem<T> item);

	boolean contains(String key);

	/**
	 * Looks the item up under the same unique id it was added with, in the bucket that id selects.
	 */
	T get(String key);

	boolean isEmpty();

	int size();

	/**
	 * Unlike iterator(), which yields only the data, this yields each item with its unique id.
	 */
	Iterator<BucketItem<T>> itemIterator();

	/** The bucket that the item of this unique id is kept in. */
	int getBucketId(String id);

	/** The items whose values equal the child values of the list, keyed by unique id. */
	Map<String, T> matchValues(MatchValueList matchValues);

	/**
	 * A list of the items of this list grouped by the records of the parent list that they
	 * belong to (through the parent and child names of the match values), so that the items of one
	 * parent are found in one bucket.
	 */
	BucketList<T> partition(BucketList<T> parentList, MatchValueList matchValues);
}
