/*
 * Runs the rest of the filter chain and swallows a FileNotFoundException, whether thrown directly
 * or carried as the direct cause of a ServletException. It does so only when the servlet context
 * init parameter suppress-file-not-found-during-filter-resource-lookups equals "true"; every other
 * exception is rethrown unchanged.
 */
package com.obbenor.woodstock.security;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class FileNotFoundSuppressor {

	protected void doFileNotFoundSuppressedFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		try {
			filterChain.doFilter(request, response);
			return;
		}
		catch (ServletException e) {
			// getSession() creates a session if the request has none, so the parameter is read
			// through a session even on a first request.
			String suppress = ((HttpServletRequest)request).getSession().getServletContext().getInitParameter("suppress-file-not-found-during-filter-resource-lookups");
			if ("true".equals(suppress)) {
				// Only the immediate cause is checked; a FileNotFoundException nested deeper is
				// rethrown.
				Throwable t = e.getCause();
				if (t instanceof FileNotFoundException) {
				    // ignored
				} else {
					throw e;
				}
			} else {
				throw e;
			}
		}
		catch (IOException e) {
			String suppress = ((HttpServletRequest)request).getSession().getServletContext().getInitParameter("suppress-file-not-found-during-filter-resource-lookups");
			if ("true".equals(suppress)) {
				if (e instanceof FileNotFoundException) {
				    // ignored
				} else {
					throw e;
				}
			} else {
				throw e;
			}
		}
	}
}
