package com.pelmevel.interop.client;

import java.util.Map;

/**
 * An environment that holds output templates per API name, handed on to the context that runs
 * the APIs.
 */
public interface InteropTemplateContainer {
	/**
	 * Templates are kept per API name, so one environment can carry several.
	 */
	public Object getApiTemplate(String apiName);

	public Map<String, ?> getApiTemplates();
}
