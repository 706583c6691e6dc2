package com.pelmevel.ycp.core;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A singleton registry of the APIs that may authorize a file download, per console application id.
 * An API is registered together with its output template (template/filedownloadapi/&lt;api&gt;.xml,
 * read by YCPTemplateManager.getFileDownloadAPITemplate). A module registers its own.
 */
public class PLTFileDownloadAPIRegistry {

	private static final PLTFileDownloadAPIRegistry instance = new PLTFileDownloadAPIRegistry();

	private final Map<String, Set<String>> apiNamesByApplication = new ConcurrentHashMap<String, Set<String>>();

	private PLTFileDownloadAPIRegistry() {
	}

	public static PLTFileDownloadAPIRegistry getInstance() {
		return instance;
	}

	public void registerAPI(String applicationId, String apiName) {
		// computeIfAbsent makes one set per application atomically, so two modules registering for
		// the same new application at once both keep their API. A name registered twice is kept
		// once.
		apiNamesByApplication.computeIfAbsent(applicationId, k -> new CopyOnWriteArraySet<String>()).add(apiName);
	}

	public boolean isAPIRegistered(String applicationId, String apiName) {
		Set<String> apiNames = apiNamesByApplication.get(applicationId);
		// An application with no registrations has no set, so all its APIs are refused. The id
		// must not be null, since ConcurrentHashMap rejects null keys.
		return apiNames != null && apiNames.contains(apiName);
	}
}
