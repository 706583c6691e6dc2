package com.pelmevel.tools.ydk.config.bucket;

/**
 * A bucket item made of a unique id and its data.
 */
public class BucketItemImpl<T extends BucketData> implements BucketItem<T> {
	private final String uniqueId;
	private final T data;

	/**
	 * Neither value is checked here. A null id fails only when a list hashes it.
	 */
	public BucketItemImpl(String uniqueId, T data) {
		this.uniqueId = uniqueId;
		this.data = data;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public T getData() {
		return data;
	}
}
