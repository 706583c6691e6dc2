package com.pelmevel.interop.services.security.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The APIs and services that only pass calls on to others (multiApi, getPage, ...): the calls
 * they make are still checked as outer API calls, not trusted as internal ones.
 */
public class ApiRegistry {
	/**
	 * Created eagerly once per class loader, so every caller shares the same registrations.
	 */
	private static final ApiRegistry instance = new ApiRegistry();

	/**
	 * Synchronized sets make each single add or contains atomic, so threads can register and check
	 * without an outer lock.
	 */
	private final Set<String> delegatingApis = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> delegatingServices = Collections.synchronizedSet(new HashSet<String>());

	public static ApiRegistry getInstance() {
		return instance;
	}

	public void addDelegatingApi(String apiName) {
		delegatingApis.add(apiName);
	}

	public boolean isDelegatingApi(String apiName) {
		return delegatingApis.contains(apiName);
	}

	public void addDelegatingService(String flowName) {
		delegatingServices.add(flowName);
	}

	public boolean isDelegatingService(String flowName) {
		return delegatingServices.contains(flowName);
	}
}
