package com.obbenor.woodstock.util.frame.file.base;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves file downloads for the download servlet: checks the request, streams the file, and
 * reports a failure to the client.
 */
public interface IFileDownloadProvider {

	/**
	 * Given the servlet context once, before any request is served.
	 */
	public void init(ServletContext context) throws Exception;

	/**
	 * Checks the request; download streams the file.
	 */
	public void preDownload(HttpServletRequest request, HttpServletResponse response) throws Exception;

	public void download(HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * Declares no checked exception, since it is the last step of reporting a failure.
	 */
	public void sendException(HttpServletRequest request, HttpServletResponse response, Exception e);
}
