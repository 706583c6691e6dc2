package com.pelmevel.interop.services;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.HashMap;
import java.util.Map;

public class ServiceContextFactory {

	/**
	 * Lazily created singleton; it is separate from the subclass factories stored in factoryMap.
	 */
	private static ServiceContextFactory instance = null;

	private static YFCLogCategory cat = YFCLogCategory.instance(ServiceContextFactory.class);

	protected ServiceContextFactory() {
	}

	/**
	 * Contains all the factory objects for services Keyed by Service ID
	 */
	private static Map factoryMap = new HashMap();

	/**
	 * Caches contexts keyed by descriptor, so it depends on ConfigurationDescriptor's equals and
	 * hashCode.
	 */
	private static Map configMap = new HashMap();

	/**
	 * A later factory registered with the same id replaces the earlier one.
	 */
	synchronized public void addFactory(String id, ServiceContextFactory factory) {
		cat.debug("Adding Factory: " + id);
		factoryMap.put(id, factory);
	}

	/**
	 * Static synchronized, so it locks the class, while the instance methods lock the singleton
	 * object.
	 */
	synchronized public static ServiceContextFactory instance() {
		if (null == instance) {
			instance = new ServiceContextFactory();
			return instance;
		}
		return instance;
	}

	public synchronized ServiceContext createContext(ConfigurationDescriptor cfg) throws ServiceException {
		ServiceContext ctx = null;

		String id = cfg.getServiceName();

		// If no factory is registered under this id yet, loading the class
		// named by the id is expected to register it through addFactory().
		if (!factoryMap.containsKey(id)) {
			try {
				// Class.forName initializes the class, so its static code can call addFactory and
				// register a factory under this id.
				Class.forName(id);
			} catch (ClassNotFoundException e) {
				cat.fatal(G11N.getString("resources/afc", "Could not Find Class"), e);
				throw new ServiceNotFoundException(id);
			}
			// Throws NullPointerException when the loaded class did not register a factory under
			// exactly this id.
			ctx = ((ServiceContextFactory) factoryMap.get(id)).createContext(cfg);
			configMap.put(cfg, ctx);
		} else {
			// Reuse a context already created for this configuration
			// descriptor, otherwise create a new context for it
			ctx = (ServiceContext) configMap.get(cfg);
			if (null == ctx) {
				ctx = ((ServiceContextFactory) factoryMap.get(id)).createContext(cfg);
				configMap.put(cfg, ctx);
			}
		}

		cat.assertLog(null != ctx, "Service Context should not be null here");

		return ctx;
	}

	/**
	 * Returns null for a descriptor that has not yet gone through createContext.
	 */
	synchronized public static ServiceContext getContext(ConfigurationDescriptor cfg) {
		cat.assertLog(null != cfg, "Configuration Descriptor cannot be null here");
		return (ServiceContext) configMap.get(cfg);
	}

}
