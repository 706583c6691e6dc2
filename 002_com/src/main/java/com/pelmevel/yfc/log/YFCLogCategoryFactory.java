package com.pelmevel.yfc.log;

import com.obbenor.baseutil.log.ISCILogFactory;
import com.obbenor.woodstock.util.frame.log.base.ISCILogger;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Makes log4j create YFCLogCategory loggers, and hands them out as ISCILogger to
 * SCILogFactoryService, which loads this class by name.
 */
public class YFCLogCategoryFactory implements LoggerFactory, ISCILogFactory {

	/**
	 * Loaded by class name, so it needs a public no-argument constructor.
	 */
	public YFCLogCategoryFactory() {
	}

	/**
	 * log4j calls this only for a name that has no logger yet.
	 */
	public Logger makeNewLoggerInstance(String name) {
		return new YFCLogCategory(name);
	}

	public ISCILogger getLogger(String categoryName) {
		return YFCLogCategory.instance(categoryName);
	}
}
