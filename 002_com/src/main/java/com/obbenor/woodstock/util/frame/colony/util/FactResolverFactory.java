package com.obbenor.woodstock.util.frame.colony.util;

/**
 * Hands out the fact resolver the entity APIs use to add their input's colony facts to the
 * context's pool resolver.
 */
public class FactResolverFactory {

	private static final FactResolverFactory instance = new FactResolverFactory();

	/**
	 * One resolver serves all callers; it keeps no per-call state in fields.
	 */
	private final FactResolver resolver = new FactResolver();

	public static FactResolverFactory getInstance() {
		return instance;
	}

	public FactResolver getFactResolver() {
		return resolver;
	}
}
