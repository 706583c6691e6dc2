package com.pelmevel.tools.ydk.config.bucket;

import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.Map;

/**
 * A record list kept in buckets that answers the lookups of ConfigRecordList itself: all its
 * records, or those of one parent record, keyed by their unique attribute.
 */
public interface BucketCollection {

	/** Every record of the list, keyed by its unique attribute. */
	Map<String, YFCEntity> asMap();

	/** The records whose child values equal the match values of a parent record of parentTable. */
	Map<String, YFCEntity> match(ConfigContext ctx, String parentTable, MatchValueList matchValues);
}
