package com.pelmevel.tools.ydk.config.bucket;

/**
 * One item of a bucket list: its unique id (the key it is stored and looked up under) and its
 * data.
 */
public interface BucketItem<T extends BucketData> {
	/**
	 * FileSystemList also hashes this id to choose the item's bucket.
	 */
	String getUniqueId();

	T getData();
}
