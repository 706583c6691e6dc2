/*
 * Sends GET and POST to the single abstract processRequest, so a subclass handles both methods
 * with one implementation. Other HTTP methods keep HttpServlet's default handling.
 */
package com.obbenor.ui.web.framework.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the framework's servlets: GET and POST both go to processRequest.
 */
public abstract class SCUIBaseServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public abstract void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Exceptions from processRequest propagate unchanged to the container.
		processRequest(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		processRequest(request, response);
	}
}
