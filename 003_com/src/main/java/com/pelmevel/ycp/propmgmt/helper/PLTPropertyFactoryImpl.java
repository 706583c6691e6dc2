package com.pelmevel.ycp.propmgmt.helper;

import com.obbenor.woodstock.util.frame.PropertyFactory;

/**
 * The platform's property factory, which the frame's PropertyFactory loads by name: it hands the
 * property manager the database property store (YFS_PROPERTY rows, read by PLTPropertyHelper).
 */
public class PLTPropertyFactoryImpl extends PropertyFactory {

	private static final PLTPropertyFactoryImpl instance = new PLTPropertyFactoryImpl();

	/**
	 * The factory is a single instance holding one helper, so getPropertyImpl on it always returns
	 * the same PLTPropertyHelper.
	 */
	private final PLTPropertyHelper helper = new PLTPropertyHelper();

	/** The factory as the platform's own classes reach it. */
	public static PLTPropertyFactoryImpl getImplInstance() {
		return instance;
	}

	@Override
	public PLTPropertyHelper getPropertyImpl() {
		return helper;
	}
}
