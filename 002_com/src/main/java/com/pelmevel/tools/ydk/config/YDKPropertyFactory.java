package com.pelmevel.tools.ydk.config;

import com.obbenor.woodstock.util.frame.PropertyFactory;
import com.pelmevel.ycp.propmgmt.helper.PLTPropertyHelper;

/**
 * The property factory of the configuration deployment tool: database properties are read
 * through YDKPropertyHelper (the tool's shared context, only while enabled). init() puts it in
 * place before the tool's first property lookup.
 */
public class YDKPropertyFactory extends PropertyFactory {
	private final YDKPropertyHelper helper = new YDKPropertyHelper();

	public static void init() {
		// setInstance is static, so this factory answers every later property lookup. Each init
		// brings a new helper.
		PropertyFactory.setInstance(new YDKPropertyFactory());
	}

	@Override
	public PLTPropertyHelper getPropertyImpl() {
		return helper;
	}
}
