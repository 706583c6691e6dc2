package com.pelmevel.ycp.greex.cache;

import com.pelmevel.ycp.greex.model.GreexRuleFactory;
import com.pelmevel.yfc.cache.CacheChangeEvent;
import com.pelmevel.yfc.cache.CacheChangeListener;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Registered on the condition cache at start: when the cached conditions change, the compiled
 * greex rules are dropped, so each rule is built again from its condition when next used.
 */
public class GreexCacheChangeListener implements CacheChangeListener {

	private static YFCLogCategory cat = YFCLogCategory.instance(GreexCacheChangeListener.class);

	public void cacheChanged(CacheChangeEvent e) {
		// Every compiled rule is dropped, whichever condition changed; the next use of a rule
		// builds it again from its condition.
		GreexRuleFactory.getInstance().clearRules();
		cat.debug("Condition cache changed: greex rules cleared");
	}
}
