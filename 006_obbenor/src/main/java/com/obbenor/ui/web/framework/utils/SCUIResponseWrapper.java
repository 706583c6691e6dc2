package com.obbenor.ui.web.framework.utils;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * SCUIResponseWrapper.java
 *
 * <pre>
 *  This is a "wrapper" class that will be used when a HttpResponse needs
 *  to be modified either in its headers or URL.
 * </pre>
 */
public class SCUIResponseWrapper extends HttpServletResponseWrapper {

	private HttpServletRequest request;
    /**
     * Constructor Will also call the base class.
     *
     * @param inRequest
     * @param inResponse
     */
	public SCUIResponseWrapper(HttpServletRequest inRequest, HttpServletResponse inResponse) {
		// The request is kept so that every later redirect, URL encoding and cookie write can be
		// tied back to the request that produced this response.
		super(inResponse);
		setRequest(inRequest);
	}
	
	/**
     * Sets HttpServletRequest
     *
     * @param inRequest
     */
	public void setRequest(HttpServletRequest inRequest) {
        this.request = inRequest;
    }

    /**
     * Returns the request object
     *
     * @return HttpServletRequest object
     */
    public HttpServletRequest getRequest() {
        return this.request;
    }
    
    /**
     * Logs the redirect location if request logging is enabled and redirects
     * to the location with the additional params added.
     *
     * @param inLoc
     *            the String representing the relative or absolute URL
     * @exception IllegalStateException
     *                If the response was already committed
     * @exception java.io.IOException
     *                If an input or output exception occurs
     */
    @Override
    public void sendRedirect(String inLoc) throws IOException {
    	// Logging happens before the params are added, so the log shows the location exactly as
    	// the caller passed it.
    	if (SCUIUtils.isRequestLogEnabled(getRequest())){
    		SCUIUtils.setRequestLogMessage(getRequest(), "Inside sendRedirect " + inLoc);
    	}
    	// Params are added before the container sees the location, so any relative-to-absolute
    	// conversion done by the container applies to the extended URL.
    	super.sendRedirect(addAdditionalParams(inLoc));
    }
    
    /**
     * Adds additional parameters to the param String which need to be requested
     * 
     * @param inParam
     *            the line to add additional parameters to 
     * @return the line with the added additional parameters.
     */   
    private String addAdditionalParams(String inParam){    	
    	// All four URL encoders and sendRedirect route through here, so every URL this response
    	// hands out gets the same added params.
    	return SCUIUtils.addAdditionalParams(inParam, request);
    	
    }
    
    /**
     * Overrides the setHeader method so that we can add custom logic for
     * storing the header values for cookies in a map.
     * 
     * @param inName the name of the header
     * @param inValue the header value
     */
    @Override
    public void setHeader(String inName, String inValue) {
    	// The header name is compared case-insensitively because HTTP header names are
    	// case-insensitive; a cookie set through setHeader would otherwise escape the map.
    	if ("Set-Cookie".equalsIgnoreCase(inName)) {
            SCUIUtils.setHeaderCookieInMap(request, inValue);
        }
        // The cookie is recorded in the map before the header reaches the wrapped response, so the
        // map is updated even if the underlying call then fails.
        super.setHeader(inName, inValue); 
    }

    /**
     * Overrides the addHeader method so that we can add custom logic for
     * storing the header values for cookies in a map.
     * 
     * @param inName the name of the header
     * @param inValue the header value
     */
    @Override
    public void addHeader(String inName, String inValue) {
        // Same Set-Cookie capture as setHeader, so that cookies added as raw headers are tracked
        // too.
        if ("Set-Cookie".equalsIgnoreCase(inName)) {
            SCUIUtils.setHeaderCookieInMap(request, inValue);
        }
        super.addHeader(inName, inValue);
    }

    /**
     * Overrides the addCookie method so that we can add custom logic for
     * storing a cookie in a map.
     * 
     * @param inCookie the cookie that need to be added.
     */
    @Override
    public void addCookie(Cookie inCookie) {
        // Cookies added as objects are tracked through a separate path from raw Set-Cookie header
        // strings.
        SCUIUtils.setCookieInMap(request, inCookie);
        super.addCookie(inCookie);
    }

    /**
    * Adds the additional params to the URL and encodes it by including the
    * session ID, or, if encoding is not needed, returns it unchanged.
    * 
    * @param inUrl
    *            the url to be encoded.
    * @return the encoded URL if encoding is needed; the unchanged URL
    *         otherwise.
    */
    @Override
    public String encodeURL(String inUrl) {
    	// Params are added first so that the session ID the container may append lands after them,
    	// on the final URL.
    	return super.encodeURL(addAdditionalParams(inUrl));
    }

    /**
    * Adds the additional params to the URL and encodes it for use in the
    * <code>sendRedirect</code> method or, if encoding is not needed, returns
    * it unchanged.
    *
    * @param inUrl
    *            the url to be encoded.
    * @return the encoded URL if encoding is needed; the unchanged URL
    *         otherwise.
    */
    @Override
    public String encodeRedirectURL(String inUrl) {
    		return super.encodeRedirectURL(addAdditionalParams(inUrl));
    }


    /**
    * Adds the additional params to the URL and encodes it.
    *
    * @param inUrl
    *            the url to be encoded.
    * @return the encoded URL if encoding is needed; the unchanged URL
    *         otherwise.
    */
    @SuppressWarnings("deprecation")
	@Override
    public String encodeUrl(String inUrl) {
    		// The deprecated variants are overridden too, so older callers still get the added
    		// params.
    		return super.encodeUrl(addAdditionalParams(inUrl));
    }


    /**
    * Adds the additional params to the URL and encodes it for redirects.
    *
    * @param inUrl
    *            the url to be encoded.
    * @return the encoded URL if encoding is needed; the unchanged URL
    *         otherwise.
    */
    @SuppressWarnings("deprecation")
	@Override
    public String encodeRedirectUrl(String inUrl) {
    		return super.encodeRedirectUrl(addAdditionalParams(inUrl));

    }

    

}
