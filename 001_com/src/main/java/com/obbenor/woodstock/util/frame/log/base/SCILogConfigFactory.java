package com.obbenor.woodstock.util.frame.log.base;

/**
 * Chooses the log configuration: the log4j-backed configurator of the platform when it is on the
 * classpath, otherwise the base configuration with its plain file loggers.
 */
public class SCILogConfigFactory {

	static final String LOG4J_CONFIG_CLASS = "com.obbenor.woodstock.util.frame.logex.SCILoggingConfigurator";

	private SCILogConfigFactory() {
	}

	public static ISCILogConfig newConfig() {
		// Loaded by name, so the log4j configurator is optional both at build time and at run
		// time.
		try {
			return (ISCILogConfig) Class.forName(LOG4J_CONFIG_CLASS).getDeclaredConstructor().newInstance();
		} catch (Throwable t) {
			return new SCILogBaseConfig();
		}
	}
}
