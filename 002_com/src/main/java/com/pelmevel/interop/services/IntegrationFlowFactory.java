/*
 * Lazily creates one IntegrationFlowFactory by loading a fixed implementation class through
 * reflection and caches it; callers then ask that instance for the default flow, a named flow or a
 * versioned flow.
 */
package com.pelmevel.interop.services;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.InteropException;
import com.pelmevel.yfc.log.YFCLogCategory;

public abstract class IntegrationFlowFactory {

	private static final String IMPLCLASS = "com.pelmevel.integration.adapter.IntegrationFlowFactoryImpl";

	private static IntegrationFlowFactory impl = null;

	private static YFCLogCategory cat = YFCLogCategory.instance(IntegrationFlowFactory.class);

	public abstract IntegrationFlow getDefaultIntegrationFlow() throws InteropException;

	public abstract IntegrationFlow getIntegrationFlow(String flowName) throws InteropException;

	public abstract IntegrationFlow getVersionedFlow(String flowVersionKey);

	/**
	 * Synchronized, so concurrent first calls create only one instance. On any load failure the
	 * method logs the error and returns null without caching anything, so the next call tries the
	 * load again.
	 */
	public synchronized static IntegrationFlowFactory getInstance() {
		if (null != impl) {
			return impl;
		}

		try {
			impl = (IntegrationFlowFactory) Class.forName(IMPLCLASS).newInstance();
			return impl;
		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc", "Could not instantiate the IntegrationFlowFactory"));
			cat.fatal(G11N.getString("resources/afc", "Will return a null factory"));
			return null;
		}
	}
}
