package com.pelmevel.ycp.uom;

import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * The units-of-measure set-up that YFSInitializer runs once at start. Plainest working form: the
 * UOM conversions themselves are read from YFS_UOM_CONVERSION when a rate is asked for
 * (YFSBaseRuleManager), so the start only records that it ran.
 */
public class UOMBuilder {

	private static final YFCLogCategory cat = YFCLogCategory.instance(UOMBuilder.class);

	private static final UOMBuilder instance = new UOMBuilder();

	private volatile boolean initialized = false;

	public static UOMBuilder getInstance() {
		return instance;
	}

	/**
	 * The check and the set happen under one lock, so the start runs once however many threads
	 * call it. Later calls do nothing.
	 */
	public synchronized void initialize() {
		if (!initialized) {
			initialized = true;
			cat.debug("UOM builder initialized");
		}
	}
}
