package com.pelmevel.ycp.core;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A singleton registry of the APIs whose names end in "List" but that list no entity: ApiHelper
 * gives such an API neither the entity list record cap nor the list isolation level. A module
 * registers its own.
 */
public class PLTNonEntityListAPIRegistry {

	private static final PLTNonEntityListAPIRegistry instance = new PLTNonEntityListAPIRegistry();

	/**
	 * Lookups take no lock and each registration copies the whole set, which suits a set filled
	 * early and read often. A duplicate name is kept once.
	 */
	private final Set<String> apiNames = new CopyOnWriteArraySet<String>();

	private PLTNonEntityListAPIRegistry() {
	}

	public static PLTNonEntityListAPIRegistry getInstance() {
		return instance;
	}

	public void registerNonEntityListAPI(String apiName) {
		apiNames.add(apiName);
	}

	public boolean isNonEntityListAPI(String apiName) {
		return apiNames.contains(apiName);
	}
}
