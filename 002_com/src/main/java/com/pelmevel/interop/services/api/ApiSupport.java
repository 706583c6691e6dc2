package com.pelmevel.interop.services.api;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The APIs that support rollback-only mode (an environment marked rollback-only may call only
 * these; ApiHelper rejects any other with YCP75_00019). A module registers its own.
 */
public class ApiSupport {

	private static final ApiSupport instance = new ApiSupport();

	/**
	 * Copy-on-write set, so lookups need no lock and a registration does not disturb a check in
	 * progress.
	 */
	private final Set<String> rollbackOnlyApis = new CopyOnWriteArraySet<String>();

	private ApiSupport() {
	}

	public static ApiSupport getInstance() {
		return instance;
	}

	public void registerRollbackOnlySupported(String apiName) {
		// Adding a name twice changes nothing.
		rollbackOnlyApis.add(apiName);
	}

	public boolean isRollbackOnlySupported(String apiName) {
		return rollbackOnlyApis.contains(apiName);
	}
}
