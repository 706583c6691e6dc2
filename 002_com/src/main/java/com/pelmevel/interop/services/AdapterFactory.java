package com.pelmevel.interop.services;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.InteropException;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Factory to Get an Adapter instance.
 *
 * An instance of AdapterFactory has to be obtained from {@link #getInstance()}
 * to return the default adapter or a named adapter
 */
public abstract class AdapterFactory {

	public abstract Adapter getDefaultAdapter() throws InteropException;

	/**
	 * The adapter type and the adapter name select which adapter the implementation returns.
	 */
	public abstract Adapter getAdapter(String adapterType, String adapterName) throws InteropException;

	public abstract Adapter getAsynchAdapter(String adapterType, String adapterName) throws InteropException;

	/**
	 * Method to Get a Stateful Adapter
	 */
	public abstract StatefulAdapter getDefaultStatefulAdapter() throws InteropException;

	/**
	 * The implementation is loaded reflectively by this fixed name and needs a public no-argument
	 * constructor.
	 */
	private static final String IMPLCLASS = "com.pelmevel.integration.adapter.AdapterFactoryImpl";

	private static AdapterFactory impl = null;

	private static YFCLogCategory cat = YFCLogCategory.instance(AdapterFactory.class);

	/**
	 * Method to get an instance of this factory. If this is the first time
	 * called then a new instance will be returned, or else the factory instance
	 * will be returned
	 *
	 * @return Returns the default instance of the AdapterFactoryImpl
	 */
	public synchronized static AdapterFactory getInstance() {
		// The method is synchronized, so the implementation is created at most once after a
		// successful load.
		if (null != impl) {
			return impl;
		}

		try {
			impl = (AdapterFactory) Class.forName(IMPLCLASS).newInstance();
			return impl;
		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc", "Could not instantiate the adapter Factory"));
			cat.fatal(G11N.getString("resources/afc", "Will return a null factory"));
			// Callers must check for null.
			return null;
		}
	}
}
