package com.pelmevel.tools.ydk.config.bucket;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * The data of one item of a bucket list. It is written to the bucket files, so it is
 * serializable; it gives the values of the named attributes and tells whether its values equal
 * the given ones.
 */
public interface BucketData extends Serializable {

	/** The values of the given attribute names, keyed by name. */
	Map<String, Object> getData(Set<String> names);

	/** True when each given attribute of this data has the given value. */
	boolean matches(Map<String, ?> values);
}
