/*
 * Keeps one upload provider and one download provider per application id in two static maps. A
 * setter replaces any earlier provider for that id, and a getter returns null when none is set.
 * The request overloads read the id from the request's servlet context and then call the id
 * overloads.
 */
package com.obbenor.woodstock.util.frame.file.base;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * The upload and download providers registered per application id (the servlet context's
 * application id parameter), set by the file servlets when they start.
 */
public class PLTFileUploadDownloadHelper {

	private static final HashMap<String, IFileUploadProvider> uploadProviders = new HashMap<String, IFileUploadProvider>();
	private static final HashMap<String, IFileDownloadProvider> downloadProviders = new HashMap<String, IFileDownloadProvider>();

	public static synchronized IFileUploadProvider getUploadProviderImpl(String applicationId) {
		return uploadProviders.get(applicationId);
	}

	/**
	 * This method is not synchronized; only the map read inside the id overload holds the lock.
	 */
	public static IFileUploadProvider getUploadProviderImpl(HttpServletRequest request) {
		return getUploadProviderImpl(PLTFileAttachmentUtil.getApplicationId(request.getServletContext()));
	}

	public static synchronized void setUploadProviderImpl(String applicationId, IFileUploadProvider provider) {
		// A null provider is stored as given, so later lookups for that id return null.
		uploadProviders.put(applicationId, provider);
	}

	public static synchronized IFileDownloadProvider getDownloadProviderImpl(String applicationId) {
		return downloadProviders.get(applicationId);
	}

	public static IFileDownloadProvider getDownloadProviderImpl(HttpServletRequest request) {
		return getDownloadProviderImpl(PLTFileAttachmentUtil.getApplicationId(request.getServletContext()));
	}

	public static synchronized void setDownloadProviderImpl(String applicationId, IFileDownloadProvider provider) {
		downloadProviders.put(applicationId, provider);
	}
}
