package com.obbenor.woodstock.util.frame;

import com.obbenor.woodstock.util.frame.interfaces.IProperty;

/**
 * Supplies the database property store to Manager. The implementation lives with the platform
 * services and is loaded by name, so the frame runs without it (no database properties then).
 */
public abstract class PropertyFactory {

	/** The platform's implementation of this factory. */
	static final String IMPL_CLASS = "com.pelmevel.ycp.propmgmt.helper.PLTPropertyFactoryImpl";

	private static PropertyFactory instance = null;
	/**
	 * Set on the first lookup, so a failed load is not retried.
	 */
	private static boolean looked = false;

	/**
	 * The factory implementation, or null when it is not on the classpath or cannot be created.
	 */
	public static synchronized PropertyFactory getInstance() {
		if (!looked) {
			looked = true;
			try {
				instance = (PropertyFactory) Class.forName(IMPL_CLASS).getDeclaredConstructor().newInstance();
			} catch (Throwable t) {
				instance = null;
			}
		}
		return instance;
	}

	/** Puts a tool's own factory in place of the platform's. */
	public static synchronized void setInstance(PropertyFactory factory) {
		// Marks the lookup as done, so getInstance never loads the platform class over this
		// factory.
		looked = true;
		instance = factory;
	}

	/**
	 * The property store that reads the database.
	 */
	public abstract IProperty getPropertyImpl();
}
