package com.obbenor.ui.web.framework.utils;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * The SCUIRequestWrapper class is a wrapper for the HttpServlet Request. This
 * class over ride the getRequestDispatcher() method so that any request with
 * request specific parameters can be forwarded with the parameters retained.
 */
public class SCUIRequestWrapper extends HttpServletRequestWrapper
{
	/**
	 * Kept so code holding only the wrapper can reach the response.
	 */
	private HttpServletResponse response = null;

	/**
	 * 
	 * @param request
	 * @param response
	 */
	public SCUIRequestWrapper(HttpServletRequest request,
			HttpServletResponse response)
	{
		super(request);
		setResponse(response);
	}
	
	/**
     * Adds additional request specific parameters to the passed in path and then
     * performs the default behavior of the getRequestDispatcher method.
     */
	public RequestDispatcher getRequestDispatcher(String path) 
	{
		// Logging reads the wrapped request, since this wrapper does not hold request log state
		// itself.
		if(SCUIUtils.isRequestLogEnabled((HttpServletRequest)this.getRequest()))
		{
			SCUIUtils.setRequestLogMessage(
				(HttpServletRequest)this.getRequest(), 
				"Getting Request dispatcher " + path);
		}
		
		// Request-scoped parameters are added to the path before dispatch so a forward keeps them.
		return super.getRequestDispatcher(addAdditionalParams(path));
	}
	
	/**
     * This ensures that any request specific parameters that are in request
     * scope are not lost.
     */
	private String addAdditionalParams(String location) {
		return SCUIUtils.addAdditionalParams(location, this);
	}
	
	/**
	 * @return Returns the response.
	 */
	public HttpServletResponse getResponse() {
		return response;
	}
	
	/**
	 * @param response The response to set.
	 */
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}
}
