package com.obbenor.ui.web.framework.context;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIAttributeExistsException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.helpers.SCUILocalSessionHelper;
import com.obbenor.ui.web.framework.helpers.SCUITransactionContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;

/**
 * Context of a request. Attributes set on it are stored on the request; the security context,
 * user preferences, application security context and transaction data map are stored on the http session,
 * and the transaction context is stored on the request.
 */
public class SCUIContext implements Serializable {    
	private static final long serialVersionUID = -9049807733658893442L;
	/**
	 * The web context is transient and is not restored on deserialization. After that, methods
	 * that check for null skip their work, and the others throw.
	 */
	private transient SCUIWebContext webContext = null;

	public SCUIContext(HttpServletRequest request, HttpServletResponse response){		
		setWebContext(new SCUIWebContext(request, response));
	}
	
	/**
	 * Gets the given attribute
	 * @param key
	 * @return
	 */
	public Object getAttribute(java.lang.String key){
		return getRequest().getAttribute(key);
	}

	/**
	 * Returns the names of the attributes in this context. 
	 */
	public Enumeration getAttributesMap()
    {
        return getRequest().getAttributeNames();
    }
	
	public SCUILocalSession getLocalSession(){
        // The local session is resolved per application id, and getSession() creates an HTTP
        // session if none exists.
        return SCUILocalSessionHelper.getInstance(SCUIUtils.getApplicationId(getServletContext())).getLocalSession(getSession());
	}
	
	/**
	 * Returns the HttpServletRequest object.
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getRequest(){
		return getWebContext().getRequest();
	}	 

	/**
	 * Returns the HttpServletResponse object.
	 * @return HttpServletResponse
	 */
	public HttpServletResponse getResponse(){
		return getWebContext().getResponse();
	}
	
	/**
	 * Gets the SCUISecurityContext for the current user from the session.
	 * 
	 * @return The SCUISecurityContext or null if not set previously or if there is no session
	 */
	public SCUISecurityContext getSecurityContext(){
		SCUISecurityContext securityContext = null;
		if(getWebContext()!=null){
			HttpServletRequest request = getWebContext().getRequest();
			// The session is looked up with create set to false, so reading the security context
			// never starts a session. Contrast this with getUserPreferences, which does create
			// one.
			HttpSession session = request.getSession(false);
			if (session == null) {
				return null;
			}
			securityContext = (SCUISecurityContext) session.getAttribute("SCUI_SECURITY_CONTEXT");
		}
		return securityContext;
	}
	
	/**
	 * Gets the servlet context
	 * @return
	 */
	public ServletContext getServletContext(){
		// This calls getSession(), which creates a session as a side effect if the request has
		// none.
		return getWebContext().getRequest().getSession().getServletContext();
	}
	
	/**
	 * Gets the ServletSession
	 * 
	 * @return ServletSession
	 */
	public HttpSession getSession(){
		return getWebContext().getRequest().getSession();
	}
	
	public HttpSession getSession(boolean create){
		return getWebContext().getRequest().getSession(create);
	}
	
	/**
	 * Returns the CURRENT transaction context for the request.
	 * 
	 * @return ISCUITransactionContext
	 */
	public ISCUITransactionContext getTransactionContext(){
		return this.getTransactionContext(false);
	}
	
	/**
	 * Returns the CURRENT transaction context for the request.
	 * @param create creates and sets a new transaction context if none exists
	 * @return ISCUITransactionContext
	 */
	public ISCUITransactionContext getTransactionContext(boolean create){
		// A transaction context is created only when create is true and none is stored yet.
		// Otherwise the stored value, possibly null, is returned.
		ISCUITransactionContext tranContext =  (ISCUITransactionContext)getRequest().getAttribute("SCUI_TRANSACTION_CONTEXT");
		if (tranContext == null && create) {
			tranContext = SCUITransactionContextHelper.getTransactionContext(this);
			// Storing the new context on the request means later calls in the same request reuse
			// it.
			setTransactionContext(tranContext);
			return tranContext;
		}
		else
			return tranContext;
	}	

	/**
	 * Returns the user preferences for the given user.
	 * 
	 *  @return The SCUIUserPreferences or null if not set prevously
	 */
	public SCUIUserPreferences getUserPreferences(){
		SCUIUserPreferences userPreference = null;
		if(getWebContext()!=null){

			HttpServletRequest request = getWebContext().getRequest();

			// getSession() creates a session if needed, so a missing session yields null
			// preferences rather than a null session.
			HttpSession session  = request.getSession();
			userPreference = (SCUIUserPreferences)session.getAttribute("SCUI_USER_PREFERENCE");            
		}
		return userPreference;
	}		

	/**
	 * @return webContext of type com.obbenor.ui.web.framework.context.SCUIWebContext
	 */
	public SCUIWebContext getWebContext() {
		return webContext;
	}

	/**
	 * forces-ably set a SCUI transactional context on the request.
	 * @param transactionContext transactionContext of type com.obbenor.ui.web.framework.extensions.ISCUITransactionContext
	 * @param override not used; the context is always overridden
	 */
	public void overrideTransactionContext(ISCUITransactionContext transactionContext, boolean override){
		// The override argument is ignored, and replacement is always forced.
		setTransactionContext(transactionContext, true);
	}

	/**
	 * Removes an attribute from this context
	 * @param key
	 */
	public void removeAttribute(java.lang.String key){
		getRequest().removeAttribute(key);
	}

	/**
	 * removes the current transaction context from the request
	 *  
	 */
	public void removeTransactionContext(){

		if(getWebContext()!=null){

			HttpServletRequest request = getWebContext().getRequest();

			request.removeAttribute("SCUI_TRANSACTION_CONTEXT");
		}
	}	

	/**
	 * Replaces an attribute in this context
	 * @param key
	 */
	public void replaceAttribute(java.lang.String key, Object value){
		// Unlike setAttribute, this overwrites any existing value without checking.
		getRequest().setAttribute(key, value);
	}

	/**
	 * Sets an attribute on this context.
	 * @param key
	 * @param value
	 * @throws SCUIAttributeExistsException
	 */
	public void setAttribute(java.lang.String key, Object value){
		Logger logger = SCUILoggerHelper.getLogger(SCUIContext.class);
		// The check is against a non-null value, so a key that is present but null can be set
		// again. Passing a null value removes the attribute under standard servlet semantics.
		if(getRequest().getAttribute(key)!=null){
			if(logger.isErrorEnabled()){
				// The key is concatenated directly after the message text with no separator.
				logger.error("SCUIContext: request_attribute_with_same_key_already_exists" + key); 
				logger.error("SCUIContext: throwing Exception.");
			}

			throw new SCUIAttributeExistsException();
		}
		getRequest().setAttribute(key, value);
	}	

	/**
	 * Sets the SCUISecurityContext for the current user on the session.
	 * 
	 * @param securityContext The security context for the current user
	 */
	public void setSecurityContext(SCUISecurityContext securityContext){		
		if(getWebContext()!=null){

			HttpServletRequest request = getWebContext().getRequest();

			HttpSession session  = request.getSession();
			session.setAttribute("SCUI_SECURITY_CONTEXT", securityContext);
		}
	}

	/**
	 * Sets as the SCUI transactional context on the request.
	 * @param transactionContext of type com.obbenor.ui.web.framework.extensions.ISCUITransactionContext
	 */
	public void setTransactionContext(ISCUITransactionContext transactionContext){
		setTransactionContext(transactionContext, false);
	}

	/**
	 * Sets a SCUI transactional context on the request.
	 * @param transactionContext of type com.obbenor.ui.web.framework.extensions.ISCUITransactionContext
	 * @param override 
	 * @throws SCUIException if a transactional context already exists and <code>override</code> is false
	 */
	private void setTransactionContext(ISCUITransactionContext transactionContext, boolean override) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIContext.class);
		if(getWebContext()!=null){

			HttpServletRequest request = getWebContext().getRequest();
			// Without override, a second context set on the same request is rejected instead of
			// silently replacing the first.
			if(!override && request.getAttribute("SCUI_TRANSACTION_CONTEXT")!=null){
				if(logger.isErrorEnabled()){
					logger.error("SCUIContext: There is already one transaction context set on the request.");
					logger.error("SCUIContext: throwing Exception.");
				}
				
				throw new SCUIException("There is already one transaction context set on the request.");
			}	
			// When the web context is null, nothing is stored and no exception is thrown.
			request.setAttribute("SCUI_TRANSACTION_CONTEXT", transactionContext);
		}
		
	}

	/**
	 * Sets the user preferences for the given user.
	 * @param userPreference userPreference of type com.obbenor.ui.web.framework.context.SCUIUserPreferences
	 */
	public void setUserPreferences(SCUIUserPreferences userPreference){		
		if(getWebContext()!=null){
			HttpServletRequest request = getWebContext().getRequest();
			HttpSession session  = request.getSession();
			session.setAttribute("SCUI_USER_PREFERENCE", userPreference);
		}
	}

	/**
	 * Sets the WebContext
	 * @param webContext 
	 */
	public void setWebContext(SCUIWebContext webContext) {
		this.webContext = webContext;
	}

	/**
	 * Gets the application security context
	 * @return
	 */
	public Serializable getApplicationSecurityContext(){
		Serializable appSecurityContext = null;
		if(getWebContext()!=null){
			HttpServletRequest request = getWebContext().getRequest();
			HttpSession session  = request.getSession();
			appSecurityContext = (Serializable)session.getAttribute("SCUI_APP_SECURITY_CONTEXT");
		}
		return appSecurityContext;	
	}
	
	/**
	 * Sets the application security context
	 * 
	 * @param appSecurityContext
	 */
	public void setApplicationSecurityContext(Serializable appSecurityContext) {
		if (getWebContext() != null) {
			HttpServletRequest request = getWebContext().getRequest();
			HttpSession session = request.getSession();
			session.setAttribute("SCUI_APP_SECURITY_CONTEXT", appSecurityContext);
		}
	}
	
    public void setRequestLogMessage(String message)
    {
        SCUIUtils.setRequestLogMessage(this,message);        
    }
    
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("SCUIContext");
		// The text "/n" is a literal slash and n, not a line break.
		buf.append("/nSCUISecurityContext : " + getSecurityContext());
		buf.append("/nSCUIUserPreferences : " + getUserPreferences());
		buf.append("/nISCUITransactionalContext : " + getTransactionContext());
		buf.append("/nSCUIWebContext : " + getWebContext());
		// This calls getTransactionDataMap(true), so converting the context to a string can create
		// both the session and the map.
		buf.append("/ntransactionMap : " + this.getTransactionDataMap());

		return buf.toString();
	}
	
	public Map getTransactionDataMap() {
		return getTransactionDataMap(true);
	}
	
	/**Returns the transaction data map
	 * 
	 * @return
	 */
	public Map getTransactionDataMap(boolean createIfNotExist) {
		// The map is kept on the session under "transactionDataMap", so it is shared by every
		// request in that session.
		Map tdm = (Map) getSession().getAttribute("transactionDataMap");
		if (tdm == null && createIfNotExist) {
			// The map is created only when requested, so passing false may return null.
			tdm = new HashMap();
			getSession().setAttribute("transactionDataMap", tdm);
		}
		return tdm;
	}
}
